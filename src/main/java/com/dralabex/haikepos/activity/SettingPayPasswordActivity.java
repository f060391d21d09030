/*
 * Screen for setting or changing the user's six-digit payment password, entered through a custom
 * popup keyboard. If the cached user already has a pay password, the first entry is checked on the
 * server and success switches the screen into set mode. In set mode the first valid entry is kept
 * and a matching second entry is encrypted and posted. Every request reuses the inherited map, and
 * a rotated decrypt key in any AccountBean reply is saved before its status is read. An SMS-code
 * dialog path leads into the same set mode as a successful old-password check.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.RegeditValidCodeBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.widget.KeyboardPopupWindow;
import com.dralabex.haikepos.widget.PayPwdEditText;
import com.hqumath.keyboard.PopNoRecordProxy;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.model.AccountBean;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.IOSEditCodeDialog;

import java.util.UUID;

/**
 * State moves one way: verify mode, where isPayPwd is true, gives way to set mode once the old
 * password or an SMS code is accepted.
 */
public class SettingPayPasswordActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pwd_edit)
    PayPwdEditText pwdEdit;
    @BindView(R.id.tv_ts)
    TextView tvTs;
    @BindView(R.id.tv_ts1)
    TextView tvTs1;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Cached user from MyApplication; an empty pay password chooses set mode at start.
     */
    private UserInfoBean mUser;
    /**
     * True while the next finished entry must be checked as the old password rather than taken as
     * a new one.
     */
    private boolean isPayPwd;
    /**
     * First new-password entry, held until the confirming entry is compared with it; empty means
     * no first entry yet.
     */
    private String mPwd;
    /**
     * Read from the "home" extra; when true, leaving the screen opens MainActivity instead of only
     * closing.
     */
    private boolean isHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_settingpassword;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // Navigation does the same as onBackPressed, so both exits honour isHome.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHome) {
                    startActivity(new Intent(aty, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mUser = MyApplication.getInstance().getUserInfo();
        // Mode comes from whether the cached user's pay password is non-empty: verify and change
        // if it is, set a new one if not.
        isHome = getIntent().getBooleanExtra("home", false);

        //判断是否添加支付密码
        if (!TextUtils.isEmpty(mUser.getPayPass())) {
            isPayPwd = true;
            tvTs.setText("请校验6位数支付密码");
            tvForget.setVisibility(View.VISIBLE);
            tvTs1.setVisibility(View.GONE);
            tvTitle.setText("修改支付密码");
        } else {
            isPayPwd = false;
            tvTs.setText("设置6位数支付密码");
            tvForget.setVisibility(View.GONE);
            tvTs1.setVisibility(View.VISIBLE);
            tvTitle.setText("设置支付密码");
        }

        pwdEdit.initStyle(R.drawable.bg_whiteffffff_graye5e5e5, 6, 0.33f,
                R.color.color_e5e5e5, R.color.color_333333, 20);

        // The popup keyboard is bound to the inner EditText and passed to PopNoRecordProxy before
        // use.
        keyboardPopupWindow = new KeyboardPopupWindow(aty);
        PopNoRecordProxy.instance().noScreenRecord(keyboardPopupWindow);
        keyboardPopupWindow.bindKeyboard(pwdEdit.getEditText());

        pwdEdit.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check keeps repeated taps from opening the popup a second time; it
                // is anchored at the bottom of the content root.
                if (!keyboardPopupWindow.isShowing())
                    keyboardPopupWindow.showAtLocation((View) findViewById(android.R.id.content),
                            Gravity.BOTTOM, 0, 0);

            }
        });


        // Runs when all six boxes are filled; the text is read again from pwdEdit, not taken from
        // the callback argument.
        pwdEdit.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String s) {
                String passdword = pwdEdit.getPwdText();
                // In verify mode the entry is stored in mOldPwd and sent at once, with no local
                // strength check.
                if (isPayPwd) {
                    mOldPwd = passdword;
                    checkPayPasspwd();
                } else {
                    if (AppConfig.isNormalPayPwd(passdword)) {
                        // The first accepted entry is stored and the boxes cleared for
                        // confirmation; for example, 135790 becomes mPwd, and only another 135790
                        // then reaches payPasspwd.
                        if (TextUtils.isEmpty(mPwd)) {
                            mPwd = passdword;
                            tvTs.setText("确认6位数字支付密码");
                            tvTs1.setVisibility(View.GONE);
                            Toast.show(pwdEdit, "确认密码!");
                            pwdEdit.clearText();
                        } else {
                            String pwdText = pwdEdit.getPwdText();
                            if (TextUtils.equals(pwdText, mPwd)) {
                                payPasspwd();
                            } else {
                                // On a mismatch mPwd is kept, so the user retries only the
                                // confirmation, not the first entry.
                                Toast.show(pwdEdit, "两次密码不一致!");
                                pwdEdit.clearText();
                            }

                        }
                    } else {
                        // Strength is checked on both entries, so a weak confirmation is rejected
                        // before it is compared with mPwd.
                        pwdEdit.clearText();
                        Toast.show(aty, "支付密码过于简单！");
                    }
                }
            }
        });


    }

    /**
     * 设置支付密码
     */
    private void payPasspwd() {
        // map is shared with the other requests, so it is cleared first to drop keys such as flag
        // or phonecode left from an earlier call.
        map.clear();
        String currentTimeFull = TimeUtils.getCurrentTimeFull();
        String id = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The signed string joins time, IUID, user id and a fresh UUID, so every request carries
        // its own random value and sign.
        String sign = AppConfig.getSign(currentTimeFull + SharedPreferencesUtil.getInstance().getIUID() + id + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", currentTimeFull);
        map.put("userid", id);

        // The AES key is the last six characters of the sign; for a sign of length 32,
        // substring(26) takes characters 26 to 31. The server has to rebuild the same sign to
        // decrypt.
        String key = sign.substring(sign.length() - 6);
        String encrypt = AESOperator.getInstance().encrypt(key, mPwd);

        map.put("paypassword", encrypt);
        map.put("ver", AppConfig.getVerCode(aty) + "");

        PostRequest request = IRequest.post(aty, "https://pos-api.example/api/User/SetPayPassword", map);
        request.loading(true);

        request.execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                // A rotated key is decrypted and stored before the status is read, so it is kept
                // even when the request fails.
                if (!TextUtils.isEmpty(accountBean.getNewkey())) {
                    String newDecryptKey = AESOperator.getInstance().decrypt(accountBean.getNewkey());
                    SharedPreferencesUtil.getInstance().setDecryptKey(newDecryptKey);
                }
                if (accountBean.getStatus().equals("1")) {
                    tvTs.setText("输入6位数字支付密码");
                    Toast.show(pwdEdit, "支付密码设置成功！");
                    // A non-empty pay password on the cached user makes the screen open in verify
                    // mode next time.
                    mUser.setPayPass("123456");
                    MyApplication.getInstance().setUserInfo(mUser);
                    Intent intent = new Intent();
                    // Result code 11 tells the launching activity that a password was set; a
                    // failed status also closes the screen, but with no result.
                    setResult(11, intent);
                    finish();
                } else {
                    Toast.show(aty, accountBean.getMsg());
                    finish();
                }

            }
        });

    }

    /**
     * 校验支付密码
     */
    private void checkPayPasspwd() {
        map.clear();
        String currentTimeFull = TimeUtils.getCurrentTimeFull();
        String id = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(currentTimeFull + SharedPreferencesUtil.getInstance().getIUID() + id + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", currentTimeFull);
        map.put("userid", id);

        String key = sign.substring(sign.length() - 6);
        // The old password is encrypted the same way as in payPasspwd, with the tail of this
        // request's own sign as key.
        String encrypt = AESOperator.getInstance().encrypt(key, mOldPwd);

        map.put("paypassword", encrypt);

        PostRequest request = IRequest.post(aty, "https://pos-api.example/api/User/CheckPayPassword", map);
        request.loading(true);

        request.execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                if (!TextUtils.isEmpty(accountBean.getNewkey())) {
                    String newDecryptKey = AESOperator.getInstance().decrypt(accountBean.getNewkey());
                    SharedPreferencesUtil.getInstance().setDecryptKey(newDecryptKey);
                }
                // Success turns the screen into set mode with isPayPwd false; mPwd is still empty,
                // so the next entry becomes the first new password.
                if (accountBean.getStatus().equals("1")) {
                    tvTs1.setVisibility(View.VISIBLE);
                    tvForget.setVisibility(View.GONE);
                    tvTs.setText("输入6位数字支付密码");
                    isPayPwd = false;
                    pwdEdit.clearText();
                } else {
                    Toast.show(pwdEdit, accountBean.getMsg());
                    pwdEdit.clearText();
                }
            }
        });

    }

    /**
     * Created in initWidget and shared by the EditText click handler.
     */
    KeyboardPopupWindow keyboardPopupWindow;
    /**
     * Old password entered in verify mode, read by checkPayPasspwd.
     */
    private String mOldPwd;


    /**
     * Opens the forgot-password screen and closes this one, so returning does not reopen it.
     */
    @OnClick(R.id.tv_forget)
    public void onClick() {
        baseStartActivity(new Intent(aty, ForgetPassWordActivity.class));
        finish();
    }

    @Override
    protected void setTitle(String title) {
        // The passed title is ignored and a fixed title is always set.
        super.setTitle("支付密码");
    }


    @Override
    public void onBackPressed() {
        if (isHome) {
            startActivity(new Intent(aty, MainActivity.class));
            finish();
        } else
            super.onBackPressed();
    }

    IOSEditCodeDialog iosEditCodeDialog;

    /**
     * The dialog is built only on first use and reused afterwards; cancelling closes the whole
     * activity.
     */
    private void showCode() {
        String mobile = MyApplication.getInstance().getUserInfo().getUsername();
        if (iosEditCodeDialog == null) {
            iosEditCodeDialog = new IOSEditCodeDialog(aty);
            iosEditCodeDialog.builder()
                    .setCancelable(false)
                    .setSubTitle("我们将给您绑定的手机号 " + AppConfig.mobileToPwdShow(mobile) + "发送了一条验证码短信")
                    .setSendCodeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //发送短信
                            sendMessage();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String editText = iosEditCodeDialog.getEditText();
                            // An empty code is rejected locally without a request.
                            if (TextUtils.isEmpty(editText)) {
                                Toast.show(aty, "请输入验证码！");
                                return;
                            }
                            checkCode(editText);
                        }
                    });
        }
        iosEditCodeDialog.show();
    }

    /**
     * 发送短信
     */
    private void sendMessage() {
        map.clear();
        map.put("flag", "ForResetPayPassword");
        String currentTimeFull = TimeUtils.getCurrentTimeFull();
        String id = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // Unlike the other requests here, the signed string omits the IUID value.
        String sign = AppConfig.getSign(currentTimeFull + id + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", currentTimeFull);
        map.put("userid", id);
        PostRequest post = IRequest.post(aty, "https://pos-api.example/api/sms/getSMSCode", map);
        post.loading(true);
        post.execute(RegeditValidCodeBean.class, new RequestJsonListener<RegeditValidCodeBean>() {
            @Override
            public void onSuccess(Response<RegeditValidCodeBean> response) {
                RegeditValidCodeBean rvc = response.get();
                // setSendCodeStart runs only on status 1; other statuses just show the server
                // message.
                if (rvc != null) {
                    if (rvc.getStatus().equals("1")) {
                        iosEditCodeDialog.setSendCodeStart();
                        Toast.show(aty, "验证码已发送,请注意查看手机短信！");
                    } else {
                        Toast.show(aty, rvc.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 验证验证码是否正确
     */
    private void checkCode(String phonecode) {
        map.clear();
        String currentTimeFull = TimeUtils.getCurrentTimeFull();
        String id = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(currentTimeFull + SharedPreferencesUtil.getInstance().getIUID() + id + uuid.toString());
        map.put("phonecode", phonecode);
        map.put("sign", sign);
        map.put("timestr", currentTimeFull);
        map.put("userid", id);
        map.put("flag", "ForResetPayPassword");
        PostRequest post = IRequest.post(aty, "https://pos-api.example/api/sms/checkSmsCode", map);
        post.loading(true);
        post.execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean rvc = response.get();
                // An accepted code gives the same set-mode switch as a successful old-password
                // check, and the dialog is dismissed.
                if (rvc.getStatus().equals("1")) {
                    iosEditCodeDialog.dissDialog();
                    tvTs1.setVisibility(View.VISIBLE);
                    tvForget.setVisibility(View.GONE);
                    tvTs.setText("输入6位数字支付密码");
                    isPayPwd = false;
                    pwdEdit.clearText();
                } else {
                    Toast.show(aty, rvc.getMsg());
                }

            }
        });
    }
}
