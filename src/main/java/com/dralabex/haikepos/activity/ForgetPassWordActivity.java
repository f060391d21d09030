/*
 * Resets the logged-in user's payment password in three steps: show an image captcha, request an
 * SMS code, then check the form and post the new password. The phone field is filled from the
 * current user and locked. The SMS request and the reset request are both signed with
 * AppConfig.getSign over the timestamp, IUID, user id and a random UUID. The reset also uses the
 * last six characters of that sign as the AES key for the new password. One popup keyboard serves
 * both password fields through a shared focus listener. After an SMS code is sent, a 60-second
 * countdown blocks the resend button.
 */
package com.dralabex.haikepos.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.RegeditValidCodeBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.widget.KeyboardPopupWindow;
import com.hqumath.keyboard.PopNoRecordProxy;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ForgetPassWordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_photo_code)
    EditText edPhotoCode;
    @BindView(R.id.img_code)
    ImageView imgCode;
    @BindView(R.id.ed_phone_code)
    EditText edPhoneCode;
    @BindView(R.id.btn_regedit_vercode)
    Button btnRegeditVercode;
    @BindView(R.id.ed_paypassword)
    EditText edPaypassword;
    @BindView(R.id.ed_paypassword2)
    EditText edPaypassword2;
    /**
     * Shown only while the captcha image is being refreshed, and dismissed by that load's
     * callbacks.
     */
    LoadingDialog loadingDialog;
    /**
     * Captcha code sent as the checkCode query parameter, so the server draws an image for this
     * value; it is replaced on each tap of the image.
     */
    String img_code;
    String mVcb;

    /**
     * One popup keyboard shared by both password fields; the focus listener moves it between them.
     */
    private KeyboardPopupWindow keyboardPopupWindow;
    private KeyboardPopupWindow keyboardPopupWindow2;

    /**
     * On focus gain it binds the keyboard to the focused field. Any view id other than
     * ed_paypassword is treated as ed_paypassword2, so this listener must only be set on those two
     * fields. The popup is shown only when not already showing, so moving focus between fields
     * rebinds it without showing it twice.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == R.id.ed_paypassword) {
                    keyboardPopupWindow.bindKeyboard(edPaypassword);
                } else {
                    keyboardPopupWindow.bindKeyboard(edPaypassword2);
                }
                if (!keyboardPopupWindow.isShowing()) {
                    keyboardPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                }
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pass_word;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        tvTitle.setText("重置支付密码");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        loadingDialog = new LoadingDialog(aty);
        img_code = AppConfig.getRandom(4);
        // The reset always targets the logged-in account's username; disabling the field stops the
        // user from editing it.
        edPhone.setText(MyApplication.getInstance().getUserInfo().getUsername());
        edPhone.setEnabled(false);
        Glide.with(aty).load("https://speedtouch.example/api/User/GetImg?checkCode=" + img_code).into(imgCode);

        keyboardPopupWindow = new KeyboardPopupWindow(aty);
        // Clearing focus on both fields when the popup closes lets a later tap fire
        // onFocusChange(true) again; a field that kept its focus would not reopen the keyboard.
        keyboardPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                edPaypassword.clearFocus();
                edPaypassword2.clearFocus();
            }
        });

        PopNoRecordProxy.instance().noScreenRecord(keyboardPopupWindow);
        edPaypassword.setOnFocusChangeListener(onFocusChangeListener);
        edPaypassword2.setOnFocusChangeListener(onFocusChangeListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_regedit_vercode, R.id.btn_sure, R.id.img_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_regedit_vercode:
                String str_phone = edPhone.getText().toString();
                if (TextUtils.isEmpty(str_phone)) {
                    Toast.show(edPhone, "请输入手机号！");
                    return;
                }

                sendMessage();

                break;
            case R.id.btn_sure:
                savaPayPassWord();
                break;
            case R.id.img_code:
                // A new code is drawn before reloading, so the image shown matches the code that
                // will be checked.
                img_code = AppConfig.getRandom(4);
              // The dialog is not shown once the activity is finishing, because showing a dialog
              // on a closing window can fail.
              if (!isFinishing()){
                  loadingDialog.show();
              }
                Glide.with(aty).load("https://speedtouch.example/api/User/GetImg?checkCode=" + img_code).into(imgCode);

                // This target dismisses the loading dialog on both success and failure, so the
                // dialog does not stay up after a failed load.
                Glide.with(aty).load("https://speedtouch.example/api/User/GetImg?checkCode=" + img_code).into(new GlideDrawableImageViewTarget(imgCode) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loadingDialog.dismiss();
                    }
                });

                break;

        }
    }

    /**
     * Field map used by sendMessage; it is cleared at the start of each send so entries from an
     * earlier request are dropped.
     */
    Map<String, String> map = new HashMap<>();


    /**
     * Builds and posts the SMS-code request. The same time and UUID values go into the sign input
     * and into their own timestr and random fields.
     */
    private void sendMessage() {
        map.clear();
        String phone = edPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.show(edPhone, "请输入手机号！");
            return;
        }
        map.put("phonenumber", phone);
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        String url = "https://speedtouch.example/api/User/getSMSCodeForResetPayPassword";
        IRequest.post(aty, url, map).loading(true).execute(RegeditValidCodeBean.class, new RequestJsonListener<RegeditValidCodeBean>() {
            @Override
            public void onSuccess(Response<RegeditValidCodeBean> response) {
                RegeditValidCodeBean rvc = response.get();
                // Only status "1" starts the countdown; any other status shows the server's
                // message, and the button stays usable.
                if (rvc != null) {
                    if (rvc.getStatus().equals("1")) {
                        // 60 * 1000 = 60000 ms total with a tick every 1000 ms, so the button
                        // counts down in whole seconds and unlocks in onFinish.
                        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
                        myCountDownTimer.start();
                        Toast.show(edPhone, "验证码已发送,请注意查看手机短信！");
                    } else {
                        Toast.show(edPhone, rvc.getMsg());
                    }

                }
            }
        });
    }

    /**
     * Inner class, so it can reach btnRegeditVercode directly; it disables the button while
     * counting and restores it at the end.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 毫秒
         *                          <p>
         *                          例如 countDownInterval=1000 表示每间隔1秒 countDownInterval 回调一次onTick 方法
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnRegeditVercode.setClickable(false);
            btnRegeditVercode.setBackgroundResource(R.drawable.bg_radius3_grayf2f2f2);
            // Integer division drops the fraction, so 59400 ms left shows as "59s".
            btnRegeditVercode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btnRegeditVercode.setText("重发验证码");
            btnRegeditVercode.setClickable(true);
            btnRegeditVercode.setBackgroundResource(R.drawable.btn_theme);
        }
    }


    /**
     * Checks run in this order: phone not empty, SMS code not empty, phone exactly 11 chars, both
     * passwords exactly 6 chars, AppConfig.isNormalPayPwd on the first password, then both
     * passwords equal. The first failure shows a toast and stops, so nothing is sent.
     */
    private void savaPayPassWord() {
        final String phone = edPhone.getText().toString();
        final String pwd = edPaypassword.getText().toString();
        final String pwd2 = edPaypassword2.getText().toString();
        String phoneCode = edPhoneCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.show(edPaypassword, "请输入手机号！");
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            Toast.show(edPaypassword, "请输入短信验证码！");
            return;
        }
        if (phone.length() != 11) {
            Toast.show(edPaypassword, "请输入正确的手机号");
            return;
        }

        // Length is checked before equality, so "12345" against "123456" is reported as a length
        // error.
        if (pwd.length() != 6 || pwd2.length() != 6) {
            Toast.show(edPaypassword, "支付密码为6位纯数字");
            return;
        }
        //支付密码检测
        if (!AppConfig.isNormalPayPwd(pwd)) {
            Toast.show(aty, "支付密码过于简单！");
            return;
        }
        // The strength check runs only on pwd, but this equality check makes it hold for pwd2 as
        // well.
        if (!TextUtils.equals(pwd, pwd2)) {
            Toast.show(aty, "两次密码不一致！");
            return;
        }
        // A local map that hides the field map, so this request never mixes with SMS-request
        // entries.
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phone);
        map.put("ver", AppConfig.getVerCode(aty) + "");
        map.put("phonecode", phoneCode);
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        // The AES key is the last six characters of the sign; if the sign ends in "a1b2c3", that
        // is the key. The sign must be at least 6 characters long, or substring throws.
        String key = sign.substring(sign.length() - 6);
        map.put("newpassword", AESOperator.getInstance().encrypt(key, pwd));
        IRequest.post(aty, "https://speedtouch.example/api/User/reSetPayPassword", map).loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean rb = response.get();
                // A returned newkey is decrypted and stored before the status is checked, so it is
                // saved even when the status is not "1".
                if (!TextUtils.isEmpty(rb.getNewkey())) {
                    String decrypt = AESOperator.getInstance().decrypt(rb.getNewkey());
                    SharedPreferencesUtil.getInstance().setDecryptKey(decrypt);
                }
                if (rb.getStatus().equals("1")) {
                    Toast.show(aty, "修改成功！");
                    // Result code 11 tells the calling activity the reset succeeded.
                    setResult(11);
                    finish();
                } else {
                    Toast.show(edPaypassword, rb.getMsg());
                }
            }
        });
    }
}
