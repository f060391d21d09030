package com.sdk.interaction.interactionidentity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;

import app.ta.bridge.TaManager;
import app.ta.bridge.VerifyModes;
import sdk.config.DeviceKeyManager;
import sdk.config.SdkConstants;
import standin.keystore.AndroidKeyStoreProvider;

/** The rules the SDK rests on: mode bits, the bundle and threshold checks, the seed, AES and RSA. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private final SdkHost.Result result = new SdkHost.Result();

    private Bundle bundle(String mode) {
        Bundle b = SdkHost.bundle("t", "u1", mode);
        b.putString("appId", "host.app");
        return b;
    }

    @Test
    public void modeBitsAndTheSendCheck() {
        assertEquals("101110", VerifyModes.toBinaryMode("46"));
        String m = VerifyModes.toBinaryMode("46");
        assertTrue(VerifyModes.isFaceMode(m) && VerifyModes.isPasswordMode(m) && VerifyModes.isFingerprintMode(m) && VerifyModes.isNfcMode(m));
        assertFalse(VerifyModes.isOcrMode(m) || VerifyModes.isVideoMode(m));
        assertEquals("100000", VerifyModes.toBinaryMode(SdkConstants.Modes.FACE));
        assertFalse(VerifyModes.isSendAllowed("34", "40"));
        assertFalse(VerifyModes.isSendAllowed("40", "36"));
        assertTrue(VerifyModes.isSendAllowed("46", "44"));
        assertTrue(VerifyModes.isSendAllowed("40", "1"));
        assertEquals("48", VerifyModes.mergeModes("34", "16"));
        Bundle update = new Bundle();
        update.putString("command", "4");
        assertTrue(SdkConstants.LiveModes.isActionLiveAllowed(4, "100000", null));
        assertFalse(SdkConstants.LiveModes.isActionLiveAllowed(4, "100010", null));
        assertTrue(SdkConstants.LiveModes.isActionLiveAllowed(5, "001000", update));
        assertFalse(SdkConstants.LiveModes.isActionLiveAllowed(2, "100000", null));
    }

    @Test
    public void modeBitsUnderALocaleWithItsOwnDigits() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            String m = VerifyModes.toBinaryMode("46");
            assertEquals("101110", m);
            assertTrue(VerifyModes.isFaceMode(m) && VerifyModes.isNfcMode(m));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void taFileInAMissingFolderIsNotWritten() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing/TAPaswVerify");
        TaManager.writeToFile("result=success&", file.getPath());
        assertFalse(file.exists());
    }

    @Test
    public void bundleAndThresholdChecks() {
        assertEquals(-1, UPSDKManager.Inner.checkBundle(new Bundle(), 7, result));
        assertEquals("0000014", result.code);
        Bundle noThreshold = bundle("34");
        assertEquals(0, UPSDKManager.Inner.checkBundle(noThreshold, 2, result));
        assertEquals(0.7f, noThreshold.getFloat("threshold"), 0f);
        assertEquals(2, noThreshold.getInt("strategy"));
        Bundle kept = bundle("34");
        kept.putFloat("threshold", 0.85f);
        assertEquals(0, UPSDKManager.Inner.checkBundle(kept, 3, result));
        assertEquals(0.85f, kept.getFloat("threshold"), 0f);
        for (float bad : new float[]{0.5f, 1.2f, Float.NaN}) {
            Bundle b = bundle("34");
            b.putFloat("threshold", bad);
            assertEquals(-4, UPSDKManager.Inner.checkBundle(b, 3, result));
            assertEquals("0000015", result.code);
        }
        String[][] rejected = {{"32", "2"}, {"50", "3"}, {"33", "4"}};
        for (String[] modeAndStrategy : rejected) {
            result.code = null;
            assertEquals(-1, UPSDKManager.Inner.checkBundle(bundle(modeAndStrategy[0]), Integer.parseInt(modeAndStrategy[1]), result));
            assertEquals(modeAndStrategy[0], "0000025", result.code);
        }
        Bundle noCommand = bundle("34");
        assertEquals(-1, UPSDKManager.Inner.checkBundle(noCommand, 5, result));
        assertEquals("0000014", result.code);
        noCommand.putString("command", "9");
        assertEquals(-1, UPSDKManager.Inner.checkBundle(noCommand, 5, result));
        assertEquals("0000024", result.code);
        Bundle noUser = bundle(null);
        noUser.remove("userId");
        assertEquals(-1, UPSDKManager.Inner.checkBundle(noUser, 6, result));
        assertEquals("缺少必需参数:userId", result.msg);
        assertEquals(0, UPSDKManager.Inner.checkBundle(noUser, 1, result));
    }

    @Test
    public void seedAesAndRsaRoundTrips() throws Exception {
        String seed = AesUtil.generateSeed();
        assertTrue(seed, seed.matches("[A-Za-z]{10}"));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"))) md5.append(String.format("%02x", b));
        StringBuilder oddChars = new StringBuilder();
        for (int i = 1; i < 32; i += 2) oddChars.append(md5.charAt(i));
        String key = AesUtil.generateKey(seed);
        assertEquals(oddChars.toString(), key);
        assertEquals("人脸 face 123", AesUtil.decrypt(AesUtil.encrypt("人脸 face 123", key), key));

        KeyPair server = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        SdkConstants.RequestKeys.publicKeyText = Base64.encodeToString(server.getPublic().getEncoded(), Base64.NO_WRAP);
        Bundle params = bundle("34");
        assertEquals(0, UPSDKManager.Inner.generateSeed(params, result));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, server.getPrivate());
        String plainSeed = new String(rsa.doFinal(Base64.decode(params.getString("seed"), Base64.NO_WRAP)), "UTF-8");
        assertEquals(AesUtil.generateKey(plainSeed), params.getString("aesKey"));

        AndroidKeyStoreProvider.install();
        Bundle keys = bundle("34");
        TaManager.runTaCommand(RuntimeEnvironment.getApplication(), keys);
        String sign = TaManager.signData("{\"a\":1}", "host.app");
        assertTrue(NewRSAUtils.verify("{\"a\":1}", keys.getString("devicePubKey"), sign));
        assertFalse(NewRSAUtils.verify("{\"a\":2}", keys.getString("devicePubKey"), sign));
        TaManager.runTaAction(RuntimeEnvironment.getApplication(), keys);
        assertEquals(keys.getString("userPubKey"), DeviceKeyManager.getUserPublicKey("u1"));
        assertTrue(NewRSAUtils.verify("x", keys.getString("userPubKey"), TaManager.signWithUserKey("x", "u1", "host.app")));
    }
}
