/*
 * Unlocks the app with a fingerprint before it shows MainActivity. initData starts identification
 * with at most five attempts: a match opens MainActivity, a mismatch shows the attempts left in a
 * FingerDialog, and an exception, a final failure or a device lock-out sends the user to
 * LoginActivity. The listener is kept in a field so that onResume can restart identification after
 * onPause has cancelled it.
 */
package com.dralabex.haikepos.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.widget.FingerDialog;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintCheckActivity extends BaseActivity {
    /**
     * Attempt budget passed to every startIdentify call.
     */
    private static final int MAX_AVAILABLE_TIMES = 5;
    private FingerprintIdentify mFingerprintIdentify;
    private FingerDialog mDialog;
    private BaseFingerprint.FingerprintIdentifyListener mIdentifyListener;

    @Override
    public void initData() {
        mDialog = new FingerDialog(aty);
        mFingerprintIdentify = new FingerprintIdentify(getApplicationContext(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {//如果出错，重新走登录
                intoActivity(LoginActivity.class);
            }
        });
        mFingerprintIdentify.startIdentify(MAX_AVAILABLE_TIMES, mIdentifyListener = new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {//识别成功
                mDialog.dismiss();
                startActivity(new Intent(aty, MainActivity.class));
                finish();
            }

            @Override
            public void onNotMatch(int availableTimes) {//指纹不匹配
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
                // availableTimes is reported by the library and counts the attempts still left;
                // the dialog is shown on the first mismatch and then only has its text updated.
                mDialog.setMessage("指纹不匹配，剩余" + availableTimes + "次机会");

            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                intoActivity(LoginActivity.class);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                //第一次调用startIdentify失败，因为设备被暂时锁定
                intoActivity(LoginActivity.class);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fingerprint_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.tv_login, R.id.fingerprint_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fingerprint_icon:
                break;
            case R.id.tv_login:
                //去登录页面
                startActivity(new Intent(aty, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Finishing right after the jump keeps this screen out of the back stack.
     */
    private void intoActivity(Class<? extends Activity> name) {
        startActivity(new Intent(aty, name));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新开始指纹识别（onPause 时已取消）
        mFingerprintIdentify.cancelIdentify();
        mFingerprintIdentify.startIdentify(MAX_AVAILABLE_TIMES, mIdentifyListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消指纹识别
        mFingerprintIdentify.cancelIdentify();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFingerprintIdentify.cancelIdentify();
    }

}
