package com.sdk.interaction.interactionidentity.sdk;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.nfc.ShadowIdCardIsoDep;

/**
 * The SDK example (README "SDK example"): a host app calls each public job of UPSDKManager against
 * the stand-in server; SdkHost answers the screens (ID card, camera). The face engine's licence
 * check refuses (no licence here), so init and every face capture fail, and the server, never reached by
 * init, answers its jobs "sdk not initialized".
 * Prints each job's result. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowIdCardIsoDep.class)
public class SdkExample {
    private SdkHost host;

    private void report(String job, int started, SdkHost.Result result) throws Exception {
        host.screens.setLength(0);
        if (started == 0) host.await(result);
        System.out.println(job + " -> " + (started != 0 ? "not started (" + started + "), " : "") + result
                + (host.screens.length() > 0 ? "   [screens: " + host.screens.toString().trim() + "]" : ""));
    }

    @Test
    public void example() throws Exception {
        host = SdkHost.setUp();
        Context context = RuntimeEnvironment.getApplication();
        String token = SdkHost.hostToken();
        String userId = "example" + System.currentTimeMillis() % 100000;
        SdkHost.Result r;

        report("init (the face engine's licence check refuses)", UPSDKManager.init(context, SdkHost.bundle(token, null, null), r = new SdkHost.Result()), r);
        report("getInfo", UPSDKManager.getInfo(context, SdkHost.bundle(token, userId, null), r = new SdkHost.Result()), r);
        report("register (mode 34: NFC card, face)", UPSDKManager.register(context, SdkHost.bundle(token, userId, "34"), r = new SdkHost.Result()), r);
        report("authenticate (mode 40: face, PIN)", UPSDKManager.authenticate(context, SdkHost.bundle(token, userId, "40"), r = new SdkHost.Result()), r);
        report("humanCardCompare (mode 34: NFC card, face)", UPSDKManager.humanCardCompare(context, SdkHost.bundle(token, null, "34"), r = new SdkHost.Result()), r);
        Bundle update = SdkHost.bundle(token, userId, "40");
        update.putString("command", "4");
        report("update (command 4, mode 40: face and a new PIN)", UPSDKManager.update(context, update, r = new SdkHost.Result()), r);
        report("deReg", UPSDKManager.deReg(context, SdkHost.bundle(token, userId, null), r = new SdkHost.Result()), r);
        UPSDKManager.faceClose();
        System.out.println("faceClose -> done (closes the kept face screen on the TA path only)");
    }
}
