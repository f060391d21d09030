package com.sdk.interaction.interactionidentity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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

/**
 * Each public job through UPSDKManager against the stand-in server, the screens answered by SdkHost,
 * behind the face engine's licence check, which no key passes here: init and every face capture fail.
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
        context = RuntimeEnvironment.getApplication();
        token = SdkHost.hostToken();
    }

    private SdkHost.Result run(int started, SdkHost.Result result) throws Exception {
        assertEquals(0, started);
        return host.await(result);
    }

    @Test
    public void initFailsAtTheFaceEngineLicence() throws Exception {
        SdkHost.Result r = new SdkHost.Result();
        assertEquals("0000024", run(UPSDKManager.init(context, SdkHost.bundle(token, null, null), r), r).code);
    }

    /** init never reaches the server's /init, so the server knows no device for the jobs it answers. */
    @Test
    public void theServerJobsFindTheDeviceNotInitialized() throws Exception {
        SdkHost.Result info = new SdkHost.Result();
        assertEquals("0000004", run(UPSDKManager.getInfo(context, SdkHost.bundle(token, userId, null), info), info).code);
        SdkHost.Result register = new SdkHost.Result();
        assertEquals("0000004", run(UPSDKManager.register(context, SdkHost.bundle(token, userId, "34"), register), register).code);
        SdkHost.Result auth = new SdkHost.Result();
        assertEquals("0000004", run(UPSDKManager.authenticate(context, SdkHost.bundle(token, userId, "40"), auth), auth).code);
        Bundle b = SdkHost.bundle(token, userId, "40");
        b.putString("command", "4");
        SdkHost.Result update = new SdkHost.Result();
        assertEquals("0000004", run(UPSDKManager.update(context, b, update), update).code);
        SdkHost.Result deReg = new SdkHost.Result();
        assertEquals("0000004", run(UPSDKManager.deReg(context, SdkHost.bundle(token, userId, null), deReg), deReg).code);
        assertEquals("", host.screens.toString());
    }

    @Test
    public void humanCardCompareReadsTheCardThenTheFaceCaptureFails() throws Exception {
        SdkHost.Result nfc = new SdkHost.Result();
        assertEquals("0000024", run(UPSDKManager.humanCardCompare(context, SdkHost.bundle(token, null, "34"), nfc), nfc).code);
        assertEquals("ReadCardActivity CameraActivity", host.screens.toString().trim());
        SdkHost.Result ocr = new SdkHost.Result();
        assertEquals("0000004", run(UPSDKManager.humanCardCompare(context, SdkHost.bundle(token, null, "48"), ocr), ocr).code);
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
