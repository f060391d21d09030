package app.ta.bridge;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 空实现的 {@link VerifyLauncher.ResultCallback}。
 *
 * <p>作为 {@link VerifyLauncher#callback} 的静态默认值。</p>
 *
 * @see VerifyLauncher
 */
public final class NoOpCallback implements VerifyLauncher.ResultCallback {

    /**
     * Discards both results, so anything reported before a real callback is registered is silently
     * dropped.
     */
    @Override
    public void onMsgReceived(Msg msg) {
        // 默认空实现
    }

    @Override
    public void onError(String code, String errorMsg) {
        // 默认空实现
    }
}
