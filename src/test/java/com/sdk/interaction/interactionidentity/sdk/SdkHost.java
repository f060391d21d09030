package com.sdk.interaction.interactionidentity.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.activity.CameraActivity;
import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;
import com.sdk.interaction.interactionidentity.activity.PasswordActivity;
import com.sdk.interaction.interactionidentity.utils.OpencvUtils;
import com.sdk.interaction.interactionidentity.utils.PictureUtils;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.unionpay.fasteid.activity.OCRPhotographActivity;
import com.unionpay.fasteid.activity.ReadCardActivity;
import com.unionpay.fasteid.widgets.ClipCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import app.ta.bridge.NoOpCallback;
import app.ta.bridge.TaManager;
import app.ta.bridge.VerifyLauncher;
import sdk.config.SdkConstants;
import standin.keystore.AndroidKeyStoreProvider;
import standin.nfc.IdCard;

/**
 * The host side of the SDK under Robolectric: the device (key store, cameras, NFC), the host app's
 * sign-in token, and a user who answers each SDK screen (holds the ID card to the phone, looks into
 * the camera, which the face engine's refused licence closes at once, keys in the PIN). Behind the
 * check ({@link #behindTheCheck}), the face screen's refusal is kept from the job and the screen
 * gets the face picture the detector hands it once the engine has a face.
 */
public final class SdkHost {
    /** One person in front of the camera: where the face is in a 640x480 frame, and how big. */
    public static final class Face {
        final int left, top, width, height;

        public Face(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    public static final Face ALICE = new Face(230, 120, 180, 260);
    public static final Face BOB = new Face(150, 60, 340, 200);
    /** The ID card's two sides as the back camera sees them: Alice's upright portrait, the emblem. */
    public static final Face CARD_PORTRAIT = new Face(190, 150, 260, 180);
    public static final Face CARD_EMBLEM = new Face(120, 100, 400, 280);

    /** What IUPCallback got. */
    public static final class Result implements IUPCallback {
        public String success, code, msg;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        boolean done() {
            return success != null || code != null;
        }

        @Override
        public String toString() {
            return success != null ? "success " + success : "error " + code + " " + msg;
        }
    }

    public IdCard card;
    public Face face = ALICE;
    public String pin = "135790";
    /** How the system's fingerprint prompt ends. */
    public Runnable fingerprint = ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully;
    /** Tests begin behind the face engine's licence check; the example shows the refusal. */
    public boolean behindTheCheck;
    /** Log of the screens answered, for the example's output. */
    public final StringBuilder screens = new StringBuilder();

    private SdkHost() {
    }

    /** The device as the SDK finds it on a phone, and the verification server's key. */
    public static SdkHost setUp() {
        AndroidKeyStoreProvider.install();
        SdkConstants.RequestKeys.publicKeyText = System.getProperty("standin.sdk.publicKey");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        SdkHost host = new SdkHost();
        host.card = new IdCard("张三", "110101199003074518", "北京市东城区", photo(ALICE));
        return host;
    }

    /** The host app's sign-in token (the seeded merchant 13800138000), as its login screen gets it. */
    public static String hostToken() throws Exception {
        String phone = "13800138000";
        String time = String.valueOf(System.currentTimeMillis());
        String random = UUID.randomUUID().toString();
        String sign = AppConfig.getSign(time + phone + random);
        Map<String, String> form = new LinkedHashMap<>();
        form.put("random", random);
        form.put("timestr", time);
        form.put("sign", sign);
        form.put("username", phone);
        form.put("password", AESOperator.getInstance().defaultEcrypt(sign.substring(sign.length() - 6), "abc12345"));
        form.put("ios", "0");
        form.put("LoginLocal", "");
        form.put("DeviceId", "robolectric");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://pos-api.example/api/User/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getString("token");
    }

    /**
     * init behind the face engine's licence check: UPSDKManager.init checks the bundle and is
     * refused (0000024); the steps that follow the check in init then run on that bundle, chained
     * as init chains them: TokenServer.verify, TaManager.runTaCommand, UserServer.init.
     */
    public static Result initBehindTheCheck(Context context, String token) {
        Bundle params = bundle(token, null, null);
        Result result = new Result();
        UPSDKManager.init(context, params, new Result());
        UPSDKManager.TokenServer.verify(params, reply(result, UPSDKManager.TokenServer.STATUS_VERIFIED, verified -> {
            try {
                TaManager.runTaCommand(context, params);
            } catch (Exception e) {
                result.onError("0000018", e.getMessage());
                return;
            }
            UPSDKManager.UserServer.init(params, reply(result, "0000000", done -> result.onSuccess(done.getMsg())));
        }));
        return result;
    }

    /** A server step's reply: with the step's success status the next step runs, else the result gets the error. */
    private static UPSDKManager.Callback reply(Result result, String success, Consumer<Msg> next) {
        return new UPSDKManager.Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (success.equals(msg.getStatus())) next.accept(msg);
                else result.onError(msg.getStatus(), msg.getMsg());
            }

            @Override
            public void onError(String status, String errMsg) {
                result.onError(status, errMsg);
            }
        };
    }

    public static Bundle bundle(String token, String userId, String mode) {
        Bundle b = new Bundle();
        b.putString("token", token);
        if (userId != null) b.putString("userId", userId);
        if (mode != null) b.putString("mode", mode);
        return b;
    }

    /** Answers every SDK screen that comes up until the result arrives (at most 60 s). */
    public Result await(Result result) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 60_000;
        while (!result.done() && System.currentTimeMillis() < end) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null) {
                // the clock runs on while waiting: the face screen shows its result 650 ms after its check
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
                continue;
            }
            String screen = intent.getComponent().getClassName();
            screens.append(screen.substring(screen.lastIndexOf('.') + 1)).append(' ');
            if (screen.equals(CameraActivity.class.getName())) {
                VerifyLauncher.ResultCallback job = VerifyLauncher.callback;
                // Behind the check: the refused engine's answer (2024, first in onCreate) is kept from
                // the job, and the screen gets the face the detector hands it once the engine has one.
                if (behindTheCheck) VerifyLauncher.callback = new NoOpCallback();
                CameraActivity a = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
                VerifyLauncher.callback = job;
                if (behindTheCheck) CameraActivity.handleCaptureResult(a, capture(face));
            } else if (screen.equals(PasswordActivity.class.getName())) {
                Activity a = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
                GridView keys = a.findViewById(R.id.sdk_pw_keyboard);
                for (char digit : pin.toCharArray()) {
                    int position = digit == '0' ? 10 : digit - '1';
                    keys.performItemClick(keys.getAdapter().getView(position, null, keys), position, position);
                    idle();
                }
            } else if (screen.equals(FingerprintActivity.class.getName())) {
                Robolectric.buildActivity(FingerprintActivity.class, intent).setup();
                fingerprint.run();
            } else if (screen.equals(ReadCardActivity.class.getName())) {
                Activity a = Robolectric.buildActivity(ReadCardActivity.class, intent).setup().get();
                shadowOf(NfcAdapter.getDefaultAdapter(a)).dispatchTagDiscovered(IdCard.present(card));
            } else if (screen.equals(OCRPhotographActivity.class.getName())) {
                Activity a = Robolectric.buildActivity(OCRPhotographActivity.class, intent).setup().get();
                photograph(a, R.id.image_1, CARD_PORTRAIT);
                photograph(a, R.id.image_2, CARD_EMBLEM);
                a.findViewById(R.id.upload).performClick();
            }
        }
        idle();
        return result;
    }

    /** Takes one side of the ID card on the OCR screen: its photo button, then the shutter. */
    void photograph(Activity ocr, int button, Face side) {
        ocr.findViewById(button).performClick();
        idle();
        Intent intent = shadowOf(ocr).getNextStartedActivity();
        Activity shot = Robolectric.buildActivity(com.unionpay.fasteid.activity.CameraActivity.class, intent).setup().get();
        ClipCamera clip = (ClipCamera) shot.findViewById(R.id.surface_view);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(clip).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        shot.findViewById(R.id.btn_shoot).performClick();
        Camera.Size size = clip.getCamera().getParameters().getPreviewSize();
        shadowOf(clip.getCamera()).invokePreviewCallback(frame(side, size.width, size.height));
        idle();
    }

    /** An NV21 camera frame: dark room, a bright face with dark eyes and mouth. */
    public static byte[] frame(Face f, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 20);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        float sx = width / 640f, sy = height / 480f;
        int left = (int) (f.left * sx), top = (int) (f.top * sy), w = (int) (f.width * sx), h = (int) (f.height * sy);
        fill(nv21, width, left, top, w, h, 200);
        fill(nv21, width, left + w / 5, top + h * 3 / 10, w / 5, h / 10, 30);
        fill(nv21, width, left + w * 3 / 5, top + h * 3 / 10, w / 5, h / 10, 30);
        fill(nv21, width, left + w / 3, top + h * 7 / 10, w / 3, h / 40, 30);
        return nv21;
    }

    private static void fill(byte[] nv21, int width, int left, int top, int w, int h, int luma) {
        for (int y = top; y < top + h; y++) Arrays.fill(nv21, y * width + left, y * width + left + w, (byte) luma);
    }

    /** The person's face picture as the front camera (640x480 preview, display turned 90°) shows it. */
    private static Bitmap crop(Face f) {
        return OpencvUtils.getCroppedImage(OpencvUtils.nv21ToRgbaMatRotateFlip(frame(f, 640, 480), 1, 90, 640, 480), null);
    }

    /** The picture LivenessDetector hands the face screen: its encodeFaceImage of the frame (crop, 480x640, Base64 JPEG). */
    static String capture(Face f) {
        return PictureUtils.bitmaptoString(Bitmap.createScaledBitmap(crop(f), 480, 640, true));
    }

    /** The person's photo (as on the ID card): their face picture as the front camera shows it, JPEG. */
    public static byte[] photo(Face f) {
        Bitmap bitmap = crop(f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
