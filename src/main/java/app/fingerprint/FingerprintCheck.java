/*
 * Runs fingerprint checks behind one shared dialog and reports legacy-path errors to a static
 * result callback. getInstance stores the context and callback in static fields, initialises the
 * fingerprint helper and foreground tracking, and keeps a single FingerprintCheck plus a single
 * dialog. startAuth records the mode and, when fingerprints are unavailable, shows the reason and
 * stops. Otherwise it uses FingerprintHelper on API 23 to 27 or BiometricHelper on API 28 and up,
 * handing results to handler objects that hold this instance. The static ...Of accessors expose
 * private state and methods to other classes in this package, such as the handlers built here.
 */
package app.fingerprint;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.ta.bridge.VerifyLauncher;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.sdk.ForegroundCallbacks;
import com.sdk.interaction.interactionidentity.widgets.FingerprintDialog;
import com.unionpay.fasteid.utils.UPException;

public class FingerprintCheck {

    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_HUAWEI = "huawei";
    public static final String BRAND_HONOR = "honor";
    public static final String BRAND_KNT = "knt";
    public static final String BRAND_SONY = "sony";

    public String TAG="StartFingerprintCheck";
    /**
     * Static, so each getInstance call replaces it, and all later dialog text, settings launches
     * and helper calls use the most recent context.
     */
    public static Context appContext;
    /**
     * Created on the first getInstance and reused afterwards; nothing here clears it.
     */
    public static FingerprintCheck instance;

    /**
     * Shared by both authentication paths and showMessage; dismissDialog only hides it, so the
     * same object is reused until a getInstance call finds it hidden.
     */
    public static FingerprintDialog dialog;
    /**
     * Copied from VerifyLauncher.callback on each getInstance; a failing legacy authenticate call
     * reports here.
     */
    public static VerifyLauncher.ResultCallback resultCallback;
    /**
     * Not read inside this class; it is only stored and read through setPendingCodeOf and
     * getPendingCodeOf.
     */
    public int pendingCode;
    /**
     * Last mode passed to startAuth, readable from other classes through getAuthModeOf.
     */
    public int authMode = 0;

    /**
     * One listener object per instance, so unregisterForegroundListener removes exactly the object
     * that registerForegroundListener added.
     */
    public ForegroundCallbacks.Listener foregroundListener = new ForegroundListener(this);


    /**
     * Every call overwrites appContext and resultCallback, re-runs both inits and, unless the last
     * dialog is still showing, builds the dialog anew with the context passed in.
     */
    public static FingerprintCheck getInstance(Context context) {
        appContext = context;
        resultCallback = VerifyLauncher.callback;
        FingerprintHelper.getInstance().init(context);
        // The cast requires the application context to be an Application instance.
        ForegroundCallbacks.init((Application) appContext.getApplicationContext());
        if (instance == null) {
            instance = new FingerprintCheck();
        }
        // A dialog that is showing is left untouched, so a second getInstance call does not
        // replace what the user currently sees.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new FingerprintDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.sdk_start_auth_finger))
                    .create();
            //点击空白处dialog不消失
            dialog.setCancelable(false);
            //默认取消不可见
            dialog.setNegativeButtonVisible(View.INVISIBLE);
            //默认确定按钮不可见
            dialog.setPositiveButtonVisible(View.GONE);
            //默认按钮区域不可见
            dialog.setButtonLayoutVisible(View.GONE);
        }
        return instance;
    }

    // 供同包回调类访问的静态方法
    public static void dismissDialogOf(FingerprintCheck helper) {
        helper.dismissDialog();
    }

    public static VerifyLauncher.ResultCallback getResultCallback() {
        return resultCallback;
    }

    public static FingerprintDialog getDialog() {
        return dialog;
    }

    public static void startFingerprintSettingsOf(FingerprintCheck helper) {
        helper.startFingerprintSettings();
    }

    public static int getAuthModeOf(FingerprintCheck helper) {
        return helper.authMode;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getPendingCodeOf(FingerprintCheck helper) {
        return helper.pendingCode;
    }

    public static String getTagOf(FingerprintCheck helper) {
        return helper.TAG;
    }

    /**
     * Returns the stored value so a caller can assign it and use it in one expression.
     */
    public static int setPendingCodeOf(FingerprintCheck helper, int code) {
        helper.pendingCode = code;
        return code;
    }


    public void startAuth(int mode) {

        // Stored before the support check, so it changes even when authentication never starts.
        authMode = mode;

        //判断手机是否支持指纹
        if (!isFingerprintSupported()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            startAuthLegacy(mode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            startSystemAuth();
        } else {
            showMessage(appContext.getResources().getString(R.string.sdk_not_support_finger));
        }

    }


    /**
     * Modes 2 and 5 prepare a key and run FingerprintHelper in mode 1; every other mode runs in
     * mode 2. If authenticate throws, the error goes to resultCallback, the dialog closes and no
     * result handler is installed.
     */
    private void startAuthLegacy(int mode) {
        // Hides any buttons left by an earlier showMessage and restores the start prompt before
        // the sensor listens.
        dialog.setButtonLayoutVisible(View.GONE);
        dialog.changeMessage(appContext.getResources().getString(R.string.sdk_start_auth_finger));
        int helperMode = 0;
        if (mode == 2 || mode == 5) {
            FingerprintHelper.getInstance().prepareKey();
            helperMode = 1;
        } else {
            helperMode = 2;
        }
        FingerprintHelper.getInstance().setMode(helperMode);
        try {
            FingerprintHelper.getInstance().authenticate(appContext);
        } catch (UPException e) {
            e.printStackTrace();
            resultCallback.onError(e.getStatus(), e.getMessage());
            dismissDialog();
            return;
        }
        //设置异步回调
        FingerprintHelper.getInstance().setCallback(new FingerprintResultHandler(this));
    }

    private void startSystemAuth() {
        dialog.setButtonLayoutVisible(View.GONE);
        dialog.changeMessage(appContext.getResources().getString(R.string.sdk_start_auth_finger));
        // Results come back asynchronously through BiometricResultHandler, which holds this
        // instance.
        BiometricHelper.getInstance().authenticate(appContext, new BiometricResultHandler(this));
    }

    /**
     * 弹出仅有取消按钮的提示dialog
     */
    private void showMessage(String message) {
        // The dialog is built with its button row hidden, so an error message has to turn the row
        // and the negative button back on.
        dialog.show();
        dialog.setButtonLayoutVisible(View.VISIBLE);
        dialog.getNegativeButton().setVisibility(View.VISIBLE);
        String text;
        // The codes -1, -2 and -3 can arrive as the raw availability string from
        // isFingerprintSupported and are replaced by fixed messages; any other string is shown as
        // given.
        if (message.equals("-1")) {
            text = "该设备不兼容指纹模块";
        } else if (message.equals("-2")) {
            text = "该设备不支持指纹";
        } else if (message.equals("-3")) {
            text = "您至少需要在系统设置中添加一个指纹";
            // Only this case relabels the negative button with the add-finger text; the other
            // cases leave the label as it was.
            dialog.getNegativeButton().setText(appContext.getResources().getString(R.string.sdk_add_finger));
        } else {
            text = message;
        }
        dialog.changeMessage(text);
        // The listener receives the original message, not the replaced text, so it can still tell
        // the -3 case apart.
        dialog.getNegativeButton().setOnClickListener(new RetryClickListener(this,message)
        );
    }

    /**
     * Returns false and shows the reason when the API level is below 23 or the helper reports a
     * non-empty availability string; a null or empty string means usable.
     */
    private boolean isFingerprintSupported() {
        boolean isSupport = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isSupport = false;
            showMessage(appContext.getResources().getString(R.string.sdk_not_support_finger));
        } else {
            String availability = FingerprintHelper.getInstance().getAvailability();
            if (!TextUtils.isEmpty(availability)) {
                isSupport = false;
                showMessage(availability);
            }
        }
        return isSupport;
    }


    /**
     * 根据不同品牌启动不同的指纹设置
     */
    private void startFingerprintSettings() {

        String pkg = "";
        String cls = "";

        // An explicit settings component is chosen per brand constant; a device that matches none
        // falls back to the main settings screen.
        if (isBrand(BRAND_SONY)) {
            pkg = "com.android.settings";
            cls = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
        } else if (isBrand(BRAND_OPPO)) {
            pkg = "com.coloros.fingerprint";
            cls = "com.coloros.fingerprint.FingerLockActivity";
        } else if (isBrand(BRAND_HUAWEI) || isBrand(BRAND_HONOR)) {
            pkg = "com.android.settings";
            cls = "com.android.settings.fingerprint.FingerprintSettingsActivity";
        } else {
            pkg = "com.android.settings";
            cls = "com.android.settings.Settings";
        }

        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls))
            return;
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(pkg, cls);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setComponent(componentName);
        // Launched from the stored context, which is whatever getInstance last received.
        appContext.startActivity(intent);
    }

    /**
     * The null check covers calls made before getInstance has built a dialog.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private boolean isBrand(String brand) {
        return brand.toUpperCase().indexOf(getBrand().toUpperCase()) >= 0;
    }

    /**
     * Pairs with unregisterForegroundListener; both use the same foregroundListener field.
     */
    public void registerForegroundListener() {
        ForegroundCallbacks.get().addListener(foregroundListener);
    }

    public void unregisterForegroundListener() {
        ForegroundCallbacks.get().removeListener(foregroundListener);
    }


}
