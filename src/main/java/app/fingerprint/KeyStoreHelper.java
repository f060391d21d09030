/*
 * Creates and loads AES keys in the Android keystore for FingerprintHelper. createKey makes a
 * CBC/PKCS7 key that can only be used after user authentication. createCryptoObject wraps a cipher
 * on the key named KEY_NAME for FingerprintManager. isSecureHardwareKey makes a throwaway key to
 * ask whether keys are hardware-backed. Errors are printed and become nothing, null or false
 * rather than exceptions, so callers must check return values.
 */
package app.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

/**
 * 密钥存储工具类。
 * 管理 AndroidKeyStore 中的 AES 密钥，用于加密和指纹认证。
 */
@TargetApi(Build.VERSION_CODES.M)
public class KeyStoreHelper {
    /**
     * The alias that createCryptoObject reads; a key made under any other alias is never used for
     * a cipher.
     */
    public static final String KEY_NAME = "key";
    public KeyStore keyStore;

    public KeyStoreHelper() {
        try {
            // If this fails, the field stays null and every later method fails inside its try,
            // returning null or false or doing nothing.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建加密密钥，配置了以下属性：
     * <ul>
     *     <li>AES/CBC/PKCS7Padding，用于加密和解密</li>
     *     <li>每次使用密钥都需要用户认证</li>
     * </ul>
     */
    public void createKey(String keyName) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // The keystore has to be loaded before it is used; null means no load parameters.
            keyStore.load(null);

            KeyGenParameterSpec.Builder builder;

            // The alias is the keyName argument, so each distinct value makes a separate key.
            // Failures are only printed, and callers cannot tell whether the key exists.
            builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

            // need auth to use key
            builder.setUserAuthenticationRequired(true);

            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用 Cipher 创建 CryptoObject，供 FingerprintManager 使用
     * <ul>
     *     <li>Cipher.ENCRYPT_MODE - 加密（存储数据到文件）</li>
     *     <li>Cipher.DECRYPT_MODE - 解密（读取文件内解密数据）</li>
     * </ul>
     */
    public FingerprintManager.CryptoObject createCryptoObject(int mode, byte[] data) {
        try {
            keyStore.load(null);

            // If prepareKey has not run, the key is null and this method returns null;
            // FingerprintHelper turns that into an exception in decrypt mode.
            SecretKey secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);

            if (secretKey == null) {
                return null;
            }

            //Cipher.getInstance()方法用于获得pkcs7Padding 填充的 Cipher 对象实例
            //Cipher.init() 初始化密钥和模式
            Cipher cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            if (mode == Cipher.ENCRYPT_MODE) {
                // Encrypt mode lets the cipher choose a random IV, which FingerprintHelper reads
                // after encrypting.
                cipher.init(mode, secretKey);

            } else {
                // Decrypt mode needs the IV that was saved at encryption, and data must be that
                // IV; a null here throws and this method returns null.
                IvParameterSpec ivParams = new IvParameterSpec(data);
                cipher.init(mode, secretKey, ivParams);
            }

            // The cipher is only initialised here. Because the key needs user authentication,
            // doFinal can run only after the scan succeeds.
            return new FingerprintManager.CryptoObject(cipher);

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * 检查生成 AES 密钥的加密模式/填充方式的组合是否受 Keystore 支持
     * 并且密钥有没有被保护好（需要设备支持）
     */
    public boolean isSecureHardwareKey() {
        try {
            // Each call regenerates the key under "temp" and inspects it; the KEY_NAME key is left
            // untouched.
            createKey("temp");
            SecretKey secretKey = (SecretKey) keyStore.getKey("temp", null);

            if (secretKey != null) {
                SecretKeyFactory factory = SecretKeyFactory.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

                KeyInfo keyInfo;
                keyInfo = (KeyInfo) factory.getKeySpec(secretKey, KeyInfo.class);
                // Returns true only when the key lives in secure hardware and that hardware itself
                // enforces the authentication requirement.
                return keyInfo.isInsideSecureHardware()
                        && keyInfo.isUserAuthenticationRequirementEnforcedBySecureHardware();
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

}
