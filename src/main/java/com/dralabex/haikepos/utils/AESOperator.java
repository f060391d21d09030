package com.dralabex.haikepos.utils;

import android.util.Base64;

import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the app and its server: AES-128/CBC/PKCS5, the key is the MD5 of the key string (the last six characters
 * of the request sign, the user's key from "ukey"/"newkey", or the app's built-in key), a random IV goes before
 * the cipher text, and the whole is Base64. Decrypting anything that is not in this form gives null.
 */
public class AESOperator {
    /** The built-in key of the one-argument default form (data that is the same for every user). */
    private static final String DEFAULT_KEY = "calrivo-haikepos";
    private static AESOperator instance;

    private AESOperator() {
    }

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /** Encrypts with a request key (the last six characters of its sign). */
    public String defaultEcrypt(String key, String plain) {
        return encrypt(key, plain);
    }

    /** Decrypts what the server encrypted with a request key (e.g. "ukey"). */
    public String defaultDecrypt(String key, String cipherText) {
        return decrypt(key, cipherText);
    }

    /** Decrypts with the app's built-in key. */
    public String defaultDecrypt(String cipherText) {
        return decrypt(DEFAULT_KEY, cipherText);
    }

    public String encrypt(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] all = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts with the user's key, the one the server gave at login ("ukey", later "newkey"). */
    public String decrypt(String cipherText) {
        return decrypt(SharedPreferencesUtil.getInstance().getDecryptKey(), cipherText);
    }

    private String decrypt(String key, String cipherText) {
        try {
            byte[] all = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The server's encrypted "data" of a signed-in user, decrypted with the user's key. */
    public static String decryptUserData(String cipherText) {
        return getInstance().decrypt(cipherText);
    }

    /** SHA-256 of the text, in hex: the digest that proves a payment's fields unchanged. */
    public static String encrypt256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(String key) throws Exception {
        return MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
    }
}
