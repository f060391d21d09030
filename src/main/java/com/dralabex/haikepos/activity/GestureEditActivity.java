/*
 * Sets a gesture password by asking for the same pattern twice. A pattern becomes a string of its
 * cell indices plus one, joined together. The first valid draw is kept and shown on the indicator;
 * the second must match it, and then it is saved with SharedPreferencesUtil.setPwd. The intent's
 * "type" extra decides how the screen is left: 0 finishes it, and any other value starts
 * MainActivity. The reset link goes back to the first-draw stage.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dralabex.haikepos.R;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.gesture.LockIndicator;
import com.calrivo.commom.widget.gesture.LockPatternView;

import java.util.List;

/**
 * 手势密码-->设置
 */

public class GestureEditActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.text_rest)
    TextView tvRest;

    /**
     * 手机号码
     */
    private String mParamPhoneNumber;
    private int mParamIntentCode;
    private String mParamSetUpcode = null;

    /**
     * 是否是第一次输入
     */
    private boolean mIsFirstInput = true;
    /**
     * 第一次输入的手势密码
     */
    private String mFirstPassword = "";
    /**
     * 确认的手势密码
     */
    private String mConfirmPassword = null;


    /**
     * 手势密码控件
     */
    @BindView(R.id.lock_pattern)
    LockPatternView lockPattern;

    /**
     * 四个点
     */
    private LockIndicator mLockIndicator;

    /**
     * 顶部提示
     */
    private TextView mTextTip;
    /**
     * Read from the "type" intent extra and 0 when the extra is absent; 0 means leave by
     * finishing, any other value means open MainActivity.
     */
    int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        tvTitle.setText("创建手势密码");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 0) {
                    finish();
                } else {
                    startActivity(new Intent(aty, MainActivity.class));
                }

            }
        });
        // Read here so it is set before any navigation click or completed pattern checks it.
        mType = getIntent().getIntExtra("type", 0);
        tvRest.setText("重新绘制");
        tvRest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the first-draw stage; the next valid draw overwrites mFirstPassword.
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setText(getString(R.string.set_gesture_pattern));
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setUpViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_edit;
    }

    /**
     * Runs from initWidget. lockPattern comes from ButterKnife, while the indicator and tip are
     * looked up here by id.
     */
    private void setUpViews() {
        mLockIndicator = findViewById(R.id.lock_indicator);

        mTextTip = findViewById(R.id.text_tip);

        lockPattern.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Integer> pattern) {
            }

            @Override
            public void onPatternDetected(List<Integer> pattern) {
                // Draws of fewer than 4 cells are rejected in both stages and do not change the
                // current stage.
                if (pattern.size() < 4) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    lockPattern.clearPattern();
                    return;
                }
                if (mIsFirstInput) {
                    mFirstPassword = "";
                    for (Integer i : pattern) {
                        // Cells 0, 1, 2, 5 give "1236", the same encoding GestureVerifyActivity
                        // uses when it compares.
                        mFirstPassword += (i + 1);
                    }
                    updateCodeList(mFirstPassword);
                    lockPattern.clearPattern();
                    // Flips to the confirm stage; the next valid draw is compared against
                    // mFirstPassword.
                    mIsFirstInput = !mIsFirstInput;
                } else {
                    String pwd = "";
                    for (Integer i : pattern) {
                        pwd += (i + 1);
                    }
                    if (pwd.equals(mFirstPassword)) {
                        Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        mConfirmPassword = pwd;
                        // This is the value GestureVerifyActivity reads with getPwd and checks
                        // drawn patterns against.
                        SharedPreferencesUtil.getInstance().setPwd(mConfirmPassword);
                        if (mType == 0) {
                            finish();
                        } else {
                            startActivity(new Intent(aty, MainActivity.class));
                        }
                    } else {
                        // On a mismatch the first pattern is kept and the screen stays in the
                        // confirm stage, so the user must match it or tap reset.
                        mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                        // 左右移动动画
                        lockPattern.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        lockPattern.clearPattern();
                    }
                }
            }
        });
    }

    /**
     * 跟新密码key圆圈
     */
    private void updateCodeList(String inputCode) {
        // 图案更新
        mLockIndicator.setPath(inputCode);
    }

    /**
     * 检查输入合理性
     */
    private boolean isInputPassValidate(String inputPassword) {
        // Returns false for a null or empty string or one shorter than 4 chars, and true
        // otherwise.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }
        return true;
    }

    /**
     * As with the toolbar, any type other than 0 also starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mType == 0) {
            finish();
        } else {
            startActivity(new Intent(aty, MainActivity.class));
        }
    }
}
