package com.sdk.interaction.interactionidentity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.sdk.interaction.interactionidentity.R;
import com.unionpay.fasteid.activity.OCRPhotographActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.UUID;

import standin.nfc.ShadowIdCardIsoDep;

/**
 * Each public job through UPSDKManager against the stand-in server, the screens answered by SdkHost.
 * The face engine's licence check refuses every key here, so the tests begin behind it: init's
 * later steps run on the bundle init checked, and the face screen gets the detector's face picture
 * (SdkHost.initBehindTheCheck, SdkHost.behindTheCheck).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowIdCardIsoDep.class)
public class SdkJobsTest {
    private SdkHost host;
    private Context context;
    private String token;
    private final String userId = "u" + UUID.randomUUID().toString().substring(0, 8);

    @Before
    public void setUp() throws Exception {
        host = SdkHost.setUp();
        host.behindTheCheck = true;
        context = RuntimeEnvironment.getApplication();
        token = SdkHost.hostToken();
    }

    /** A public job of UPSDKManager. */
    private interface Job {
        int start(Context context, Bundle params, IUPCallback callback);
    }

    private SdkHost.Result run(int started, SdkHost.Result result) throws Exception {
        assertEquals(0, started);
        return host.await(result);
    }

    private String init() throws Exception {
        return host.await(SdkHost.initBehindTheCheck(context, token)).toString();
    }

    private SdkHost.Result call(Job job, Bundle params) throws Exception {
        SdkHost.Result r = new SdkHost.Result();
        return run(job.start(context, params, r), r);
    }

    private Bundle bundle(String mode) {
        return SdkHost.bundle(token, userId, mode);
    }

    private String getInfo() throws Exception {
        return call(UPSDKManager::getInfo, bundle(null)).toString();
    }

    /** Registers userId with NFC card, face and PIN (mode 101010 = 42). */
    private void register() throws Exception {
        init();
        assertEquals("success 人脸注册成功", call(UPSDKManager::register, bundle("42")).toString());
    }

    @Test
    public void initIsRefusedAtTheFaceEngineLicence() throws Exception {
        SdkHost.Result r = new SdkHost.Result();
        assertEquals("0000024", run(UPSDKManager.init(context, SdkHost.bundle(token, null, null), r), r).code);
    }

    @Test
    public void initBehindTheCheckInitsTheDeviceForGetInfo() throws Exception {
        assertEquals("success 设备初始化成功", init());
        assertEquals("success {\"mode\":\"-2\"}", getInfo());
    }

    @Test
    public void registerKeepsTheModeAndRefusesASecondRegistration() throws Exception {
        register();
        assertEquals("ReadCardActivity CameraActivity PasswordActivity", host.screens.toString().trim());
        assertEquals("success {\"mode\":\"42\"}", getInfo());
        assertEquals("0000009", call(UPSDKManager::register, bundle("42")).code);
    }

    @Test
    public void authenticateChecksTheFaceAndThePin() throws Exception {
        register();
        assertEquals("1.00", JSON.parseObject(call(UPSDKManager::authenticate, bundle("40")).success).getString("similarity"));
        host.pin = "111111";
        assertEquals("0000006", call(UPSDKManager::authenticate, bundle("8")).code);
        host.face = SdkHost.BOB;
        assertEquals("0000005", call(UPSDKManager::authenticate, bundle("32")).code);
    }

    @Test
    public void aFingerprintPromptEndingInLockoutEndsTheRegistrationWithTheError() throws Exception {
        init();
        host.fingerprint = () -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        assertEquals("error 7 Too many attempts", call(UPSDKManager::register, bundle("46")).toString());
    }

    @Test
    public void theOcrScreenTurnedOnceStillTakesTheUpload() {
        ActivityController<OCRPhotographActivity> screen = Robolectric.buildActivity(OCRPhotographActivity.class).setup();
        screen.recreate();
        OCRPhotographActivity ocr = screen.get();
        host.photograph(ocr, R.id.image_1, SdkHost.CARD_PORTRAIT);
        host.photograph(ocr, R.id.image_2, SdkHost.CARD_EMBLEM);
        ocr.findViewById(R.id.upload).performClick();
        SdkHost.idle();
        assertFalse(ocr.progressDialog.isShowing());
    }

    @Test
    public void humanCardCompareComparesTheFaceWithTheCardPhoto() throws Exception {
        init();
        assertEquals("success {\"similarity\":\"1.00\",\"live\":\"pass\"}", call(UPSDKManager::humanCardCompare, SdkHost.bundle(token, null, "34")).toString());
        assertEquals("success {\"similarity\":\"1.00\",\"live\":\"pass\"}", call(UPSDKManager::humanCardCompare, SdkHost.bundle(token, null, "48")).toString());
        host.face = SdkHost.BOB;
        assertEquals("0000005", call(UPSDKManager::humanCardCompare, SdkHost.bundle(token, null, "34")).code);
    }

    @Test
    public void updateSetsTheNewPin() throws Exception {
        register();
        host.pin = "246802";
        Bundle update = bundle("40");
        update.putString("command", "4");
        assertEquals("success 更新成功", call(UPSDKManager::update, update).toString());
        assertEquals("1.00", JSON.parseObject(call(UPSDKManager::authenticate, bundle("40")).success).getString("similarity"));
    }

    @Test
    public void updateByCommandOneWithoutAFaceInItsModeEndsWithTheFaceError() throws Exception {
        register();
        Bundle update = bundle("2");
        update.putString("command", "1");
        assertEquals("0000025", call(UPSDKManager::update, update).code);
    }

    @Test
    public void deRegRemovesTheUser() throws Exception {
        register();
        assertEquals("success 解约成功", call(UPSDKManager::deReg, bundle(null)).toString());
        assertEquals("success {\"mode\":\"-2\"}", getInfo());
        assertEquals("0000010", call(UPSDKManager::deReg, bundle(null)).code);
    }

    @Test
    public void badTokenAndBadBundleGetTheirCodes() throws Exception {
        SdkHost.Result badToken = new SdkHost.Result();
        assertEquals("10001", run(UPSDKManager.getInfo(context, SdkHost.bundle("not-a-token", "u1", null), badToken), badToken).code);
        SdkHost.Result noToken = new SdkHost.Result();
        assertEquals(-1, UPSDKManager.getInfo(context, SdkHost.bundle(null, "u1", null), noToken));
        assertEquals("0000014", noToken.code);
        Bundle b = SdkHost.bundle(token, "u1", "32");
        b.putFloat("threshold", 0.5f);
        SdkHost.Result threshold = new SdkHost.Result();
        assertEquals(-4, UPSDKManager.authenticate(context, b, threshold));
        assertEquals("0000015", threshold.code);
        SdkHost.Result faceAndVideo = new SdkHost.Result();
        assertEquals(-1, UPSDKManager.authenticate(context, SdkHost.bundle(token, "u1", "33"), faceAndVideo));
        assertEquals("0000025", faceAndVideo.code);
    }

    @Test
    public void faceCloseLeavesTheKeptScreenWithoutTheTa() {
        Activity kept = Robolectric.buildActivity(Activity.class).setup().get();
        UPSDKManager.msgClose.setActivity(kept);
        UPSDKManager.faceClose();
        assertFalse(kept.isFinishing());
    }
}
