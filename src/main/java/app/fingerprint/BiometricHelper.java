/*
 * Runs a system biometric prompt on API 28 and later and routes its outcomes to one
 * BiometricCallback. authenticate builds the prompt, a fresh CancellationSignal and a
 * BiometricCallbackAdapter, and keeps all three in fields. The prompt's negative button goes
 * through DialogCancelListener, and cancelling the signal goes through CancelSignalListener; both
 * end in callback.onCancel. cancel depends on the signal stored by an earlier authenticate on the
 * same instance. Below API 28 both methods do nothing.
 */
package app.fingerprint;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import com.sdk.interaction.interactionidentity.R;

/**
 * Android P 及以上生物识别认证助手。
 * 使用 BiometricPrompt API 进行系统级生物识别认证。
 */
public class BiometricHelper {
    /**
     * Set once by getInstance and then returned to every later caller.
     */
    public static BiometricHelper instance;

    public CancellationSignal cancelSignal;
    public BiometricPrompt prompt;
    public BiometricPrompt.AuthenticationCallback authCallback;

    /**
     * 获取 BiometricHelper 单例实例（双重检查锁定）。
     */
    public static BiometricHelper getInstance() {
        if (instance == null) {
            synchronized (BiometricHelper.class) {
                if (instance == null) {
                    instance = new BiometricHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 仅在 Android P (API 28) 及以上版本执行生物识别认证。
     * 创建 BiometricPrompt 实例，绑定取消按钮和认证回调。
     */
    public void authenticate(Context context, BiometricCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            prompt = new BiometricPrompt.Builder(context)
                    .setTitle(context.getResources().getString(R.string.sdk_finger_auth))
                    .setDescription(context.getResources().getString(R.string.sdk_finger_auth_msg))
                    .setNegativeButton(context.getResources().getString(R.string.sdk_btn_cancel),
                            context.getMainExecutor(),
                            new DialogCancelListener(this, callback))
                    .build();

            // A new signal is made for each attempt, so cancel() always targets the most recent
            // prompt.
            cancelSignal = new CancellationSignal();

            // Cancelling this signal from cancel() below reports onCancel to the same callback
            // that the prompt uses.
            cancelSignal.setOnCancelListener(new CancelSignalListener(this, callback));
            authCallback = new BiometricCallbackAdapter(this, callback);

            // Both the callbacks and the negative button run on the main thread, through the
            // context's main executor.
            prompt.authenticate(cancelSignal, context.getMainExecutor(), authCallback);
        }
    }

    /**
     * 取消生物识别认证。
     */
    public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Requires authenticate to have run first, because until then this field is null.
            cancelSignal.cancel();
        }
    }

    public interface BiometricCallback {

        /**
         * 认证成功时回调
         *
         * @param result  认证信息
         */
        void onSucceeded(BiometricPrompt.AuthenticationResult result);

        /**
         * 取消认证
         */
        void onCancel();

        /**
         * 认证失败时回调，允许多次尝试
         */
        void onFailed();

        /**
         * 认证出现错误时回调
         *
         * @param helpCode   错误码
         * @param helpString 错误描述
         */
        void onError(int errorCode, CharSequence errString);

    }

}
