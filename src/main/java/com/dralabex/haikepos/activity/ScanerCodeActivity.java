/*
 * Scans a code from the camera preview. onResume opens the camera and starts a preview that feeds
 * each frame to onPreviewFrame, surfaceCreated re-attaches the preview once the surface exists,
 * and onPause releases the camera. Frames are decoded until one succeeds. The preview callback is
 * then removed so only one result is used: it is either returned to the caller or, for type 2,
 * sent as a payment code whose receipt screen ends this one.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.HttpUrls;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 扫一扫: decodes the camera's preview frames with zxing and returns the first text read as extra "result".
 * With extra "type" 2 (the QR code screen) the text is the payer's code: it is charged "money" through MicroPay,
 * and the receipt's result code is handed back.
 */
public class ScanerCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.surface_preview)
    SurfaceView surfacePreview;

    Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader is reused for all frames; its hints are set once in initData.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public int getLayoutId() {
        return R.layout.activity_scaner_code;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("扫一扫");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR, Code 128 and EAN-13 codes are looked for.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
        surfacePreview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Open throws when the camera is busy and returns null when there is no back-facing
            // camera; both cases end the screen.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.show(aty, "无法打开相机");
            finish();
            return;
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            // The camera is freed while the screen is hidden.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            // Before the surface exists, the preview runs without a display; surfaceCreated
            // restarts it on the holder.
            if (holder != null) camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (int i = 0; sizes != null && i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            // Picks the largest preview area no wider than 1280. For example, from 1920×1080,
            // 1280×720 and 640×480 it picks 1280×720. If no size qualifies, the camera keeps its
            // default size.
            if (size.width <= 1280 && (best == null || size.width * size.height > best.width * best.height)) best = size;
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        // Rotates only the on-screen preview; the frames passed to onPreviewFrame keep the
        // sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    /**
     * A preview frame is NV21: its first width*height bytes are the luminance that zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (data == null || cam == null || isFinishing()) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        // A frame shorter than its luminance plane is skipped, e.g. one under 921600 bytes at
        // 1280×720.
        if (size == null || data.length < size.width * size.height) return;
        // The whole frame is the scan area, and it is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            // Resets the reader's state after each attempt, whether a code was found or not.
            reader.reset();
        }
        // Stops frame delivery so a second decode cannot start another payment or return.
        cam.setPreviewCallback(null);
        if (getIntent().getIntExtra("type", 0) == 2) {
            microPay(result.getText());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Charges the payer's code, signed like the other collect requests (the amount encrypted with the sign's last
     * six characters), then shows the order's receipt. A refused code is told and the scanning goes on.
     */
    private void microPay(String code) {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        String key = sign.substring(sign.length() - 6);
        map.put("random", uuid.toString());
        map.put("sign", sign);
        // The amount from the "money" extra loses its "￥" sign before encryption, e.g. "￥12.50"
        // becomes "12.50".
        map.put("money", AESOperator.getInstance().encrypt(key, getIntent().getStringExtra("money").replace("￥", "")));
        // The scanned code is sent in plain text.
        map.put("authCode", code);
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("deviceId", SystemUtil.getIMEI(aty));
        PostRequest request = IRequest.post(aty, HttpUrls.MICROPAY, map).loading(true);
        request.execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean bean = response.get();
                if (bean.getStatus().equals("1")) {
                    // The order arrives encrypted in data and is decrypted and parsed before use.
                    NfcrOrderBean.DataBean order = JSON.parseObject(AESOperator.decryptUserData(bean.getData()), NfcrOrderBean.DataBean.class);
                    Intent intent = new Intent(aty, TradeReceiptActivity.class);
                    intent.putExtra("orderId", order.getOrderId());
                    // The receipt gets true only when the order's state is 1.
                    intent.putExtra("state", order.getState() == 1);
                    startActivityForResult(intent, 100);
                } else {
                    Toast.show(aty, bean.getMsg());
                    // Re-enables decoding so the payer can present a code again; this is skipped
                    // if the camera was already released.
                    if (camera != null) camera.setPreviewCallback(ScanerCodeActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The receipt's result code, whatever it is, becomes this screen's result.
            setResult(resultCode);
            finish();
        }
    }
}
