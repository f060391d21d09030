/*
 * Wraps JCA RSA calls. Public keys arrive as Base64 X.509 text and are parsed again on every call
 * by toPublicKey, while signing takes an already built PrivateKey. Text is turned into UTF-8 bytes
 * before encrypting, signing or verifying, so both sides must use that encoding.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the requests: the seed is encrypted with the server's public key (PKCS#1 v1.5), and
 * requests are signed SHA256withRSA. Keys and results are Base64 without line breaks.
 */
public class NewRSAUtils {

    public static String encrypt(String data, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(publicKey));
        // PKCS#1 v1.5 caps the input at the key size minus 11 bytes, for example 245 bytes for a
        // 2048-bit key. Longer UTF-8 data makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String sign(String data, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static boolean verify(String data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(toPublicKey(publicKey));
        signature.update(data.getBytes("UTF-8"));
        // A signature that does not match returns false, while malformed Base64 or key text throws
        // instead.
        return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
    }

    private static PublicKey toPublicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.NO_WRAP)));
    }
}
