/*
 * On each return to the foreground, shows FingerprintCheck's dialog and restarts authentication in
 * the host's current auth mode, unless that mode is 0. Going to the background is only logged.
 */
package app.fingerprint;

import com.sdk.interaction.interactionidentity.sdk.ForegroundCallbacks;
import com.unionpay.fasteid.utils.LogUtils;

/**
 * 前台/后台状态监听器。
 * 当应用从后台切换回前台时，自动重新触发指纹认证。
 */
public class ForegroundListener implements ForegroundCallbacks.Listener {

    public final FingerprintCheck host;

    public ForegroundListener(FingerprintCheck host) {
        this.host = host;
    }

    @Override
    public void onBecameForeground() {
        LogUtils.e("切换为前台");
        if (FingerprintCheck.getAuthModeOf(host) == 0) {
            return;
        }
        FingerprintCheck.getDialog().show();
        host.startAuth(FingerprintCheck.getAuthModeOf(host));

    }

    @Override
    public void onBecameBackground() {
        LogUtils.e("切换为后台");
    }

}
