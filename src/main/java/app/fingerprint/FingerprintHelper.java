/*
 * Drives fingerprint authentication on API 23 and later through FingerprintManager, tying each
 * scan to an AES cipher from KeyStoreHelper and keeping the outcome in FingerprintStorage. Calls
 * need this order: init, then prepareKey (encrypt mode) or setMode(2) (decrypt mode), then
 * setCallback, then authenticate; after that the system calls back into this object. In encrypt
 * mode a successful scan encrypts a fixed string and saves the ciphertext and IV. In decrypt mode
 * it reads both back and decrypts. Every outcome goes to the single FingerprintCallback held in a
 * field, which all users of the singleton share.
 */
package app.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Base64;

import com.sdk.interaction.interactionidentity.R;
import com.unionpay.fasteid.utils.UPException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Android M（API 23）指纹认证助手。
 * 使用 FingerprintManager API 进行指纹识别和加密。
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
    public static FingerprintHelper instance;

    /**
     * Recreated by init and set to null by cancel. authenticate passes whatever this holds, so a
     * new attempt after a cancel needs init first.
     */
    public CancellationSignal cancelSignal;
    public FingerprintManager manager;

    // 1：加密模式，2：解密模式
    public int mode = 1;
    public KeyStoreHelper keyHelper;
    public FingerprintCallback callback;
    public FingerprintStorage storage;


    /**
     * 获取 FingerprintHelper 单例实例（双重检查锁定）。
     */
    public static FingerprintHelper getInstance() {
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 指纹功能检测，例如是否有指纹识别芯片等
     * @return -1:不支持指纹识别 -2:没有指纹识别芯片 -3:未录入指纹 ""：可以使用
     */
    public String getAvailability() {
        // The checks run in order and the first one that fails decides the result; for example,
        // hardware that is present with no enrolled finger returns "-3".
        if (manager == null) {
            return "-1";
        }

        if (!manager.isHardwareDetected()) {
            return "-2";
        }

        if (!manager.hasEnrolledFingerprints()) {
            return "-3";
        }

        return "";
    }

    /**
     * 初始化指纹识别
     */
    public void init(Context context) {
        // Each of these three objects is made only when absent, so a repeated init keeps the first
        // context's objects; only the signal is always replaced.
        if (manager == null) {
            manager = context.getSystemService(FingerprintManager.class);
        }

        if (storage == null) {
            storage = new FingerprintStorage(context);
        }

        if (keyHelper == null) {
            keyHelper = new KeyStoreHelper();
        }

        cancelSignal = new CancellationSignal();
    }

    /**
     * 创建指纹识别的加密密钥
     */
    public void prepareKey() {
        keyHelper.createKey(KeyStoreHelper.KEY_NAME);
        // Switches back to encrypt mode, so the next successful scan stores new data under the
        // fresh key.
        setMode(1);
    }

    /**
     * 返回当前加密密钥的存储方式
     * @return true-安全硬件中，false-非安全硬件
     */
    public boolean isSecureKeyAvailable() {
        return keyHelper.isSecureHardwareKey();
    }

    /**
     * 取消指纹识别
     */
    public void cancel() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            // Clearing the field turns a second cancel into a no-op.
            cancelSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (this.callback != null) {
            callback.onError(errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (this.callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (this.callback != null) {
            callback.onHelp(helpMsgId, helpString);
        }
    }

    /**
     * 指纹识别成功时调用
     * @param result 指纹识别的结果，用来获取用于加解密数据的Cypher对象
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (callback == null) {
            return;
        }

        // A scan started without a CryptoObject has no cipher to run and counts as a failure. This
        // happens when encrypt mode ran authenticate while the key was missing.
        if (result.getCryptoObject() == null) {
            callback.onFailed();

            return;
        }

        Cipher cipher = result.getCryptoObject().getCipher();

        if (mode == 2) {
            // Reads the ciphertext saved by an earlier encrypt-mode success; the cipher already
            // carries the matching IV from authenticate.
            String encryptedBase64String = storage.getValue(storage.dataKey);

            if (TextUtils.isEmpty(encryptedBase64String)) {
                callback.onFailed();

                return;
            }

            final byte[] originEncryptedBytes = Base64.decode(encryptedBase64String, Base64.URL_SAFE);

            try {
                // A padding or block-size error ends as onFailed, for example when the data was
                // written under another key or IV.
                byte[] decryptBytes = cipher.doFinal(originEncryptedBytes);

                callback.onSucceeded(new String(decryptBytes));
            } catch (BadPaddingException e) {
                e.printStackTrace();

                callback.onFailed();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();

                callback.onFailed();
            }

            return;
        }

        try {
            byte[] bytes = cipher.doFinal("fingerprintPassword".getBytes());

            // The cipher picks the IV at init, and it must be stored because decrypt mode rebuilds
            // the cipher from it.
            byte[] iv = cipher.getIV();

            String encryptedData = Base64.encodeToString(bytes, Base64.URL_SAFE);
            String ivBase64String = Base64.encodeToString(iv, Base64.URL_SAFE);

            // Success needs both commits, and if the data write fails the IV write is skipped. The
            // callback receives the Base64 ciphertext, not the plaintext.
            if (storage.putValue(storage.dataKey, encryptedData) && storage.putValue(storage.ivKey, ivBase64String)) {
                callback.onSucceeded(encryptedData);
            } else {
                callback.onFailed();
            }
        } catch (BadPaddingException e) {
            e.printStackTrace();

            callback.onFailed();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();

            callback.onFailed();
        }
    }

    /**
     * 设置回调
     * @param callback 指纹识别的结果
     */
    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    /**
     * 模式设置
     * @param mode 识别模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 认证
     */
    public void authenticate(Context context) throws UPException {
        FingerprintManager.CryptoObject object;

        if (mode == 2) {
            String ivBase64String = storage.getValue(storage.ivKey);

            object = keyHelper.createCryptoObject(
                    Cipher.DECRYPT_MODE, Base64.decode(ivBase64String, Base64.URL_SAFE));

            if (object == null) {
                // A null CryptoObject, for example when no key exists yet, is reported as this
                // exception; encrypt mode has no such check.
                throw  new UPException(
                        "0000019",
                        context.getResources().getString(R.string.sdk_finger_data_empty));
            }
        } else {
            object = keyHelper.createCryptoObject(Cipher.ENCRYPT_MODE, null);
        }

        // Flags are 0, and results arrive through the overridden callbacks in this class.
        manager.authenticate(object, cancelSignal, 0, this, null);
    }

    /**
     * 删除原有指纹的认证加解密数据
     */
    public void clearStoredData() {
        // Empty values make a later decrypt-mode success report onFailed, because that path checks
        // for empty data.
        storage.putValue(storage.dataKey, "");
        storage.putValue(storage.ivKey, "");
    }

    public interface FingerprintCallback {

        /**
         * 认证成功时回调
         *
         * @param result  加解密后的结果
         */
        void onSucceeded(String result);

        /**
         * 认证失败时回调，允许多次尝试
         */
        void onFailed();

        /**
         * 认证出现错误时回调
         *
         * @param errMsgId   错误码
         * @param errString  错误描述
         */
        void onError(int errMsgId, CharSequence errString);

        /**
         * 不影响结果的提示回调
         *
         * @param helpMsgId   提示码
         * @param helpString  提示描述
         */
        void onHelp(int helpMsgId, CharSequence helpString);

    }

}
