package com.sdk.interaction.interactionidentity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

import standin.nfc.ShadowIdCardIsoDep;

/** Each public job through UPSDKManager against the stand-in server, the screens answered by SdkHost. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowIdCardIsoDep.class)
public class SdkJobsTest {
    private SdkHost host;
    private Context context;
    private String token;

    @Before
    public void setUp() throws Exception {
        host = SdkHost.setUp();
        context = RuntimeEnvironment.getApplication();
        token = SdkHost.hostToken();
        SdkHost.Result init = new SdkHost.Result();
        assertEquals(0, UPSDKManager.init(context, SdkHost.bundle(token, null, null), init));
        assertEquals("设备初始化成功", host.await(init).success);
    }

    private SdkHost.Result run(int started, SdkHost.Result result) throws Exception {
        assertEquals(0, started);
        return host.await(result);
    }

    private String mode(String userId) throws Exception {
        SdkHost.Result r = new SdkHost.Result();
        return JSON.parseObject(run(UPSDKManager.getInfo(context, SdkHost.bundle(token, userId, null), r), r).success).getString("mode");
    }

    /** Registers with face, PIN, fingerprint and NFC card (mode 101110 = 46). */
    private String registered() throws Exception {
        String userId = "u" + UUID.randomUUID().toString().substring(0, 8);
        SdkHost.Result r = new SdkHost.Result();
        assertEquals(r.toString(), "人脸注册成功", run(UPSDKManager.register(context, SdkHost.bundle(token, userId, "46"), r), r).success);
        return userId;
    }

    @Test
    public void registerThenGetInfoGivesTheModeWhichBoundsAuthenticate() throws Exception {
        String userId = "u" + UUID.randomUUID().toString().substring(0, 8);
        assertEquals("-2", mode(userId));
        SdkHost.Result r = new SdkHost.Result();
        assertEquals("人脸注册成功", run(UPSDKManager.register(context, SdkHost.bundle(token, userId, "34"), r), r).success);
        assertEquals("34", mode(userId));
        SdkHost.Result again = new SdkHost.Result();
        assertEquals("0000009", run(UPSDKManager.register(context, SdkHost.bundle(token, userId, "34"), again), again).code);
        SdkHost.Result lacking = new SdkHost.Result();
        assertEquals("0000025", run(UPSDKManager.authenticate(context, SdkHost.bundle(token, userId, "40"), lacking), lacking).code);
    }

    @Test
    public void authenticateChecksFacePinAndCard() throws Exception {
        String userId = registered();
        SdkHost.Result ok = new SdkHost.Result();
        String result = run(UPSDKManager.authenticate(context, SdkHost.bundle(token, userId, "46"), ok), ok).success;
        assertEquals(ok.toString(), userId, JSON.parseObject(result).getString("userId"));

        host.pin = "000000";
        SdkHost.Result wrongPin = new SdkHost.Result();
        assertEquals("0000006", run(UPSDKManager.authenticate(context, SdkHost.bundle(token, userId, "40"), wrongPin), wrongPin).code);

        host.face = SdkHost.BOB;
        SdkHost.Result otherFace = new SdkHost.Result();
        assertEquals("0000005", run(UPSDKManager.authenticate(context, SdkHost.bundle(token, userId, "32"), otherFace), otherFace).code);
    }

    @Test
    public void humanCardCompareChecksTheLiveFaceAgainstTheCard() throws Exception {
        SdkHost.Result r = new SdkHost.Result();
        String result = run(UPSDKManager.humanCardCompare(context, SdkHost.bundle(token, null, "32"), r), r).success;
        assertEquals(r.toString(), "pass", JSON.parseObject(result).getString("live"));
        SdkHost.Result ocr = new SdkHost.Result();
        result = run(UPSDKManager.humanCardCompare(context, SdkHost.bundle(token, null, "48"), ocr), ocr).success;
        assertEquals(ocr.toString(), "1.00", JSON.parseObject(result).getString("similarity"));
        host.face = SdkHost.BOB;
        SdkHost.Result other = new SdkHost.Result();
        assertEquals("0000005", run(UPSDKManager.humanCardCompare(context, SdkHost.bundle(token, null, "48"), other), other).code);
    }

    @Test
    public void updateChecksTheFaceFirstThenSetsThePin() throws Exception {
        String userId = registered();
        Bundle b = SdkHost.bundle(token, userId, "40");
        b.putString("command", "4");
        host.pin = "246810";
        SdkHost.Result r = new SdkHost.Result();
        assertEquals("更新成功", run(UPSDKManager.update(context, b, r), r).success);
        SdkHost.Result auth = new SdkHost.Result();
        assertNotNull(auth.toString(), run(UPSDKManager.authenticate(context, SdkHost.bundle(token, userId, "40"), auth), auth).success);
    }

    @Test
    public void deRegRemovesTheUser() throws Exception {
        String userId = registered();
        SdkHost.Result r = new SdkHost.Result();
        assertEquals("解约成功", run(UPSDKManager.deReg(context, SdkHost.bundle(token, userId, null), r), r).success);
        assertEquals("-2", mode(userId));
        SdkHost.Result again = new SdkHost.Result();
        assertEquals("0000010", run(UPSDKManager.deReg(context, SdkHost.bundle(token, userId, null), again), again).code);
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
