/*
 * Encrypts and decrypts strings with AES in CBC mode with no cipher padding, and carries the
 * ciphertext as Base64 text without line wraps. The two-argument methods use the class-level IV.
 * Seeds and keys for it come from Md5Utils.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.text.TextUtils;
import android.util.Base64;

import sdk.config.Md5Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Used as the IV by encrypt and by the two-argument decrypt; the three-argument decrypt takes
     * its own.
     */
    public static String iv = "0123456789abcdef";//偏移量

    /****
     * 解密方法
     * *
     * @param data 待解密字符串
     * *
     * @param key  解密时需要的密钥
     * *
     * @return 返回解密后的字符串
     */
    public static String decrypt(String data, String key) throws Exception {
        return decrypt(data, key, iv);
    }


    /****
     * 加密方法
     * *
     * @param data   明文字符串
     * *
     * @param key    加密的KEY
     * *
     * @return 返回base64编码的字符串
     */
    public static String encrypt(String data, String key) throws Exception {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            throw new Exception("加密参数不能为空");
        }
        //创建密码器
        Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");

        // NoPadding needs whole blocks, so the length is rounded up to a multiple of the block
        // size, which is 16 for AES. For example 20 bytes becomes 20 + (16 - 4) = 32, and the
        // added bytes stay zero.
        int blockSize = cipher.getBlockSize();

        byte[] dataBytes = data.getBytes();
        int plaintextLength = dataBytes.length;
        if (plaintextLength % blockSize != 0) {
            plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
        }

        byte[] plaintext = new byte[plaintextLength];
        System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

        //加密
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);//InvalidKeyException  InvalidAlgorithmParameterException

        byte[] result = cipher.doFinal(plaintext); // BadPaddingException  IllegalBlockSizeException
        //BASE64做转码。
        return Base64.encodeToString(result, Base64.NO_WRAP);

    }

    // 生成种子
    public static String generateSeed() {
        return Md5Utils.randomString(10);
    }

    // 由种子生成密钥
    public static String generateKey(String seed) {
        return Md5Utils.md5Hex(seed);
    }

    public static String decrypt(String data, String key, String iv) throws Exception {
        // The decoded ciphertext must be a whole number of blocks, or doFinal throws.
        byte[] encrypted = Base64.decode(data, Base64.NO_WRAP);//先用base64解密
        Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        byte[] original = cipher.doFinal(encrypted);
        // trim strips the zero bytes that encrypt added. It also strips any other leading or
        // trailing characters at or below a space in the recovered text.
        return new String(original).trim();
    }

    public static void main(String[] args) throws Exception {
    }

}
