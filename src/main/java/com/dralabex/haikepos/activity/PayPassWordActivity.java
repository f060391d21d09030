/*
 * Shows whether the logged-in user has a payment password and routes to the setting screen.
 * Setting is allowed only when no password exists, and changing only when one does. The state
 * comes from the application's user info in initData and is updated when the setting screen
 * returns result code 11.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.model.UserInfoBean;
import com.calrivo.commom.utils.Toast;

public class PayPassWordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_pay_state)
    TextView tvPayState;
    /**
     * True when the user's pay password is non-empty; onActivityResult also sets it.
     */
    private boolean isAlready;
    UserInfoBean user;

    @Override
    public void initActionBar() {
        super.initActionBar();
        tvTitle.setText("支付密码");
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_pass_word;
    }

    @Override
    public void initData() {
        super.initData();
        user = MyApplication.getInstance().getUserInfo();
        // Without user info there is nothing to show, so the screen closes and the rest of
        // initData is skipped.
        if (user == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(user.getPayPass())) {
            tvPayState.setText("未设置");
            isAlready = false;
        } else {
            tvPayState.setText("已设置");
            isAlready = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.rel_modifypassword, R.id.rel_setpassword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_setpassword:
                if (isAlready) {
                    Toast.show(aty, "你已经设置了支付密码！");
                } else {
                    // Request code 1 lets onActivityResult recognise the return from setting a new
                    // password; the change path below starts the same screen without asking for a
                    // result.
                    baseStartActivityForResult(new Intent(aty, SettingPayPasswordActivity.class), 1);
                }
                break;
            case R.id.rel_modifypassword:
                if (isAlready) {
                    baseStartActivity(new Intent(aty, SettingPayPasswordActivity.class));
                } else {
                    Toast.show(aty, "你还未设置支付密码！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 for request 1 marks the password as set without reloading the user info.
        if (requestCode == 1 && resultCode == 11) {
            tvPayState.setText("已设置");
            isAlready = true;
        }
    }
}
