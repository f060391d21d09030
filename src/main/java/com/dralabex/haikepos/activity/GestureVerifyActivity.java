/*
 * Unlocks with the saved gesture pattern. The stored string is read once while the views are set
 * up, and each drawn pattern is encoded the same way GestureEditActivity encodes it, then compared
 * with it. On a match with type 0 it opens MainActivity and closes; with any other type it just
 * closes, returning to the caller. A mismatch shows an error, shakes the tip and clears the
 * pattern. The login link opens LoginActivity instead.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.gesture.LockPatternView;

import java.util.List;

/**
 * 手势登录界面
 */

public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 手势密码控件
     */
    @BindView(R.id.lock_pattern)
    LockPatternView lockPattern;
    /**
     * 顶部提示
     */
    private TextView mTextTip;
    /**
     * Read once in setUpViews, so a change to the stored pattern made while this screen is open is
     * not seen here.
     */
    private String password;
    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setUpViews();
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_verify;
    }

    private void setUpViews() {
        // Defaults to 0 when the extra is missing, which means opening MainActivity after
        // unlocking.
        mType = getIntent().getIntExtra("type", 0);
        mTextTip = findViewById(R.id.text_tip);
        password = SharedPreferencesUtil.getInstance().getPwd();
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
                // Draws of fewer than 4 cells are rejected before any comparison.
                if (pattern.size() < 4) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    lockPattern.clearPattern();
                    return;
                }
                String pwd = "";
                for (Integer i : pattern) {
                    // Each cell index plus one, joined, so cells 0, 1, 2, 5 give "1236" to match
                    // the stored form.
                    pwd += (i + 1);
                }
                if (pwd.equals(password)) {
                    if (mType == 0) {
                        baseStartActivity(new Intent(aty, MainActivity.class));
                        finish();
                    } else {
                        finish();
                    }

                } else {
                    mTextTip.setVisibility(View.VISIBLE);
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
                    // 左右移动动画
                    Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
                    mTextTip.startAnimation(shakeAnimation);
                    lockPattern.clearPattern();
                }
            }
        });
    }

    /**
     * ButterKnife binds this to tv_forget and tv_login; tv_login replaces this screen with
     * LoginActivity.
     */
    @Override
    @OnClick({R.id.tv_forget, R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                baseStartActivity(new Intent(aty, LoginActivity.class));
                finish();
                break;
        }
    }
}
