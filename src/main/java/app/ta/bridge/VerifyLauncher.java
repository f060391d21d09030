package app.ta.bridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;
import com.sdk.interaction.interactionidentity.activity.FingerprintActivity;
import com.sdk.interaction.interactionidentity.activity.PasswordActivity;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.activity.OCRPhotographActivity;
import com.unionpay.fasteid.activity.ReadCardActivity;
import com.unionpay.fasteid.vo.EquipmentInformation;

import sdk.config.SdkConstants;
import app.liveness.LivenessDetector;
import core.identity.auth.base.log.AuthLogger;

/**
 * 验证入口的统一启动包装：按 {@code mode} 字段分发至人脸 / 指纹 / 密码 /
 * NFC / OCR 对应的 Activity。
 *
 * <p>对外暴露：</p>
 * <ul>
 *   <li>{@link #startFaceVerify(Context, Bundle, ResultCallback)}
 *       启动刷脸 / 视频验证（{@link CameraActivity}）</li>
 *   <li>{@link #startFingerprint(Context, Bundle, ResultCallback)}
 *       启动指纹验证（{@link FingerprintActivity}，Android 6.0+）</li>
 *   <li>{@link #startPassword(Context, Bundle, ResultCallback)}
 *       启动数字密码输入（{@link PasswordActivity}）</li>
 *   <li>{@link #startNfcRead(Context, Bundle, FastEidSDK.FastEidCallback)}
 *       启动 NFC 证件读取（{@link ReadCardActivity}）或 OCR 拍照</li>
 * </ul>
 *
 * <p>启动 Activity 前会覆盖 {@link #callback} 静态字段；{@link #SUCCESS_CODE} = {@code "0000000"} 视为成功。</p>
 *
 * <p>{@code mode} 字段为十进制字符串，由 {@link VerifyModes#toBinaryMode(String)} 转成 6 位二进制
 * （从左到右：刷脸 / OCR / 密码 / 指纹 / NFC / 视频）后再判定。</p>
 *
 * @see VerifyModes
 */
public class VerifyLauncher {

    /**
     * 业务侧回调接口：通过 msg 携带校验结果，通过 errorCode/errorMsg 携带失败原因。
     */
    public interface ResultCallback {
        void onMsgReceived(Msg msg);

        void onError(String errorCode, String errorMsg);
    }

    /**
     * 成功状态码：7 位 0。
     */
    public static final String SUCCESS_CODE = "0000000";

    /**
     * 当前注册的结果回调。默认是 {@link NoOpCallback}。
     */
    public static ResultCallback callback = new NoOpCallback();

    /**
     * 启动人脸（刷脸 / 视频）验证。
     *
     * <p>处理规则：</p>
     * <ul>
     *   <li>strategy = 5 时，command 为 1 或 2 取 {@code mode}，否则取 {@code updateFaceMode}</li>
     *   <li>mode 含刷脸或视频位时跳转 {@link CameraActivity}</li>
     *   <li>否则 strategy 为 3 / 4 时直接返回成功；strategy 为 5 且 command 为 4 时直接返回成功；
     *       其它情况回调错误 0000025</li>
     * </ul>
     *
     * @param ctx      上下文
     * @param params   必含 {@code mode} 字段；可含 {@code strategy} / {@code command} / {@code appId}
     * @param callback 校验结果回调
     */
    public static void startFaceVerify(Context ctx, Bundle params,
                                       ResultCallback callback) {
        // Bundle.getInt yields 0 when strategy is absent, so a missing strategy takes the else
        // branches below. A missing or non-numeric mode makes toBinaryMode throw
        // NumberFormatException.
        Msg msg;
        String mode;
        int strategy = params.getInt("strategy");
        if (strategy == 5) {
            // Under strategy 5 only commands 1 and 2 read mode. Any other command, including a
            // missing one, reads updateFaceMode instead.
            mode = "1".equals(params.getString("command"))
                || "2".equals(params.getString("command"))
                    ? VerifyModes.toBinaryMode(params.getString("mode"))
                    : VerifyModes.toBinaryMode(params.getString("updateFaceMode"));
        } else {
            mode = VerifyModes.toBinaryMode(params.getString("mode"));
        }
        String appId = params.getString("appId");
        // Either the face bit or the video bit alone is enough to open the camera.
        if (!VerifyModes.isVideoMode(mode) && !VerifyModes.isFaceMode(mode)) {
            // strategy 为 3 或 4 时直接返回成功
            if (4 == strategy || 3 == strategy) {
                msg = new Msg();
                msg.setStatus(SUCCESS_CODE);
                callback.onMsgReceived(msg);
                return;
            }
            // strategy 5 且 command 为 4 时直接返回成功
            if (5 == strategy) {
                if ("4".equals(params.getString("command"))) {
                    msg = new Msg();
                    msg.setStatus(SUCCESS_CODE);
                    callback.onMsgReceived(msg);
                    return;
                }
            }
            callback.onError("0000025", "mode必须包含刷脸选项");
        } else {
            // The static callback is stored only on the camera path, so the success and error
            // paths above leave the previously registered callback in place.
            VerifyLauncher.callback = callback;
            Intent intent = new Intent(ctx, CameraActivity.class);
            LivenessDetector.requiredActions = 3;
            // This flag is needed when ctx is not an Activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", mode);
            intent.putExtra("appId", appId);
            ctx.startActivity(intent);
        }
    }

    /**
     * 启动指纹验证（Android 6.0+）。
     *
     * <p>未开启指纹模式时返回成功回调跳过。</p>
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void startFingerprint(Context ctx, Bundle params,
                                        ResultCallback callback) {
        String mode = params.getString("mode");
        // The callback is set before the mode check, so the skipped path also replaces the static
        // callback.
        VerifyLauncher.callback = callback;
        mode = VerifyModes.toBinaryMode(mode);
        if (VerifyModes.isFingerprintMode(mode)) {
            Intent intent = new Intent(ctx, FingerprintActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("strategy", params.getInt("strategy"));
            ctx.startActivity(intent);
        } else {
            Msg msg = new Msg();
            msg.setStatus(SUCCESS_CODE);
            callback.onMsgReceived(msg);
        }
    }

    /**
     * 启动数字密码输入。未开启密码模式，或 {@code TaManager#isTaSupported} 为真时，
     * 直接返回成功。
     */
    public static void startPassword(Context ctx, Bundle params,
                                     ResultCallback callback) {
        String mode = params.getString("mode");
        mode = VerifyModes.toBinaryMode(mode);
        if (!VerifyModes.isPasswordMode(mode)) {
            Msg msg = new Msg();
            msg.setStatus(SUCCESS_CODE);
            callback.onMsgReceived(msg);
            return;
        }
        // With TA support the password screen is skipped and success is reported without
        // registering the callback.
        if (TaManager.isTaSupported()) {
            Msg msg = new Msg();
            msg.setStatus(SUCCESS_CODE);
            callback.onMsgReceived(msg);
            return;
        }
        VerifyLauncher.callback = callback;
        Intent intent = new Intent(ctx, PasswordActivity.class);
        LivenessDetector.requiredActions = 3;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (TaManager.isTaSupported()) {
            return;
        }
        ctx.startActivity(intent);
    }

    /**
     * 启动 NFC 读取或 OCR 拍照。
     *
     * <p>路由：</p>
     * <ul>
     *   <li>NFC 模式 → {@link ReadCardActivity}</li>
     *   <li>OCR 模式 → {@link OCRPhotographActivity}</li>
     *   <li>其它 → 调用 {@code LiveModes.isActionLiveAllowed} 做 mode 校验后回调</li>
     * </ul>
     *
     * @param params   含 {@code mode} / {@code strategy} / {@code nfcPicPath}
     * @param callback FastEidSDK 的结果回调
     */
    public static void startNfcRead(Context ctx, Bundle params,
                                    FastEidSDK.FastEidCallback callback) {
        String mode = params.getString("mode");
        int strategy = params.getInt("strategy");
        String nfcPicPath = params.getString("nfcPicPath");
        mode = VerifyModes.toBinaryMode(mode);
        Intent intent = new Intent();
        AuthLogger.log("strategy:" + strategy);
        AuthLogger.log("binaryMode:" + mode);
        AuthLogger.log("nfcPicPath:" + nfcPicPath);
        // NFC is tested first, so a mode with both NFC and OCR bits opens ReadCardActivity.
        if (VerifyModes.isNfcMode(mode)) {
            intent.setClass(ctx, ReadCardActivity.class);
        } else if (VerifyModes.isOcrMode(mode)) {
            intent.setClass(ctx, OCRPhotographActivity.class);
        } else {
            EquipmentInformation info = new EquipmentInformation();
            // With neither NFC nor OCR set, no activity starts and the result is reported at once.
            // A pass reports "0000", not SUCCESS_CODE.
            if (SdkConstants.LiveModes.isActionLiveAllowed(strategy, mode, params)) {
                info.setResMsg("");
                callback.onResult("0000", info);
            } else {
                info.setResMsg("mode校验未通过");
                callback.onResult("0000025", info);
            }
            return;
        }
        // This path hands the callback to the FastEidSDK singleton, not to the static callback
        // field.
        FastEidSDK.getInstance().setEidCallback(callback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("nfcPicPath", nfcPicPath);
        ctx.startActivity(intent);
    }
}
