/*
 * Two-page account deletion screen. Page one shows the logged-in username read-only, and its
 * confirm button is enabled only while the agreement box is checked; confirming hides page one and
 * shows page two. Page two requests an SMS code with a signed request and runs a 60-second
 * countdown on the resend button. Final submit is enabled only while both the code and password
 * fields are non-empty. Submission sends the code, the username and the password AES-encrypted
 * with a key cut from the request sign; success clears login state and stored credentials and
 * opens the login screen.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.RegeditValidCodeBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CancellationAccountActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.check)
    CheckBox check;
    @BindView(R.id.btn_sure1)
    Button btnSure1;
    @BindView(R.id.linear_page1)
    LinearLayout linearPage1;
    @BindView(R.id.btn_regedit_vercode)
    Button btnRegeditVercode;
    @BindView(R.id.et_phone_code)
    EditText etPhoneCode;
    @BindView(R.id.et_paypassword)
    EditText etPaypassword;
    @BindView(R.id.btn_sure2)
    Button btnSure2;
    @BindView(R.id.linear_page2)
    LinearLayout linearPage2;
    /**
     * Shared by sendMessage and loginOut, and cleared at the start of each so no parameter from
     * the previous request leaks into the next.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancellation_account;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("注销账号");
        etPhone.setText(MyApplication.getInstance().getUserInfo().getUsername());
        etPhone.setEnabled(false);
        // The first confirm button follows the checkbox, switching both its enabled state and its
        // background drawable.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnSure1.setEnabled(true);
                    btnSure1.setBackgroundResource(R.drawable.btn_theme);
                } else {
                    btnSure1.setEnabled(false);
                    btnSure1.setBackgroundResource(R.drawable.bg_radius5_blued3d9fd);
                }
            }
        });
        // One watcher serves both fields, because it rereads both on every change.
        etPaypassword.addTextChangedListener(myTextWatcher);
        etPhoneCode.addTextChangedListener(myTextWatcher);
    }

    /**
     * The first confirm only swaps which page is visible; the actual deletion happens on the
     * second confirm through loginOut.
     */
    @OnClick({R.id.btn_regedit_vercode,R.id.btn_sure1,R.id.btn_sure2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_regedit_vercode:
                sendMessage();
                break;
            case R.id.btn_sure1:
                linearPage1.setVisibility(View.GONE);
                linearPage2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_sure2:
                loginOut();
                break;
        }
    }

    /**
     * 通过监听EditText赋值View的状态
     */
    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read afresh whichever one changed, so the button needs both to be
            // non-empty at the same moment.
            String pwd = etPaypassword.getText().toString();
            String code = etPhoneCode.getText().toString();
            if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(code)) {
                btnSure2.setEnabled(true);
                btnSure2.setBackgroundResource(R.drawable.btn_theme);
            } else {
                btnSure2.setEnabled(false);
                btnSure2.setBackgroundResource(R.drawable.bg_radius5_blued3d9fd);
            }
        }
    };

    /**
     * Requests the cancellation SMS code. The phone field is only checked for emptiness, and the
     * sign is built from time, IUID, user id and a random UUID, as in the base config request.
     */
    private void sendMessage() {
        map.clear();
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.show(aty, "请输入手机号！");
            return;
        }
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.post(aty, "https://pos.example/api/User/cancleGetSms", map).loading(true)
                .execute(RegeditValidCodeBean.class, new RequestJsonListener<RegeditValidCodeBean>() {
                    @Override
                    public void onSuccess(Response<RegeditValidCodeBean> response) {
                        RegeditValidCodeBean rvc = response.get();
                        if (rvc != null) {
                            if (rvc.getStatus().equals("1")) {
                                // The timer is built once and restarted on later successful sends;
                                // it runs 60,000 ms with a 1,000 ms tick.
                                if (myCountDownTimer == null) {
                                    //60秒
                                    myCountDownTimer = new MyCountDownTimer(60 * 1000, 1 * 1000);
                                }
                                myCountDownTimer.start();
                                Toast.show(aty, "验证码已发送,请注意查看手机短信！");
                            } else {
                                Toast.show(aty, rvc.getMsg());
                            }
                        }
                    }
                });
    }

    private MyCountDownTimer myCountDownTimer;

    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable during the countdown, and the label shows whole seconds
            // left; for example, 45,000 ms remaining shows "45S重发".
            btnRegeditVercode.setClickable(false);
            btnRegeditVercode.setText(millisUntilFinished / 1000 + "S重发");
        }

        @Override
        public void onFinish() {
            // At the end the label resets and the button accepts taps again.
            btnRegeditVercode.setText("获取验证码");
            btnRegeditVercode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer on destroy stops further ticks from touching the button after the
        // screen is gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    /**
     * Rechecks both fields before submitting, although the submit button is already disabled while
     * either is empty.
     */
    private void loginOut() {
        if (TextUtils.isEmpty(etPhoneCode.getText().toString())) {
            Toast.show(aty, "请输入验证码！");
            return;
        }
        if (TextUtils.isEmpty(etPaypassword.getText().toString())) {
            Toast.show(aty, "请输入登录密码！");
            return;
        }
        map.clear();
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("code", etPhoneCode.getText().toString());
        map.put("username", etPhone.getText().toString());
        // The encryption key is the last six characters of the same sign sent in this request, so
        // a new key is made on every submit.
        String secret = sign.substring(sign.length() - 6);
        String encrypt = AESOperator.getInstance().encrypt(secret, etPaypassword.getText().toString());
        map.put("password", encrypt);

        IRequest.post(aty, "https://pos.example/api/User/cancel", map).loading(true)
                .execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        AccountBean accountBean = response.get();
                        // On success the login flag is cleared and the stored phone, password and
                        // IUID are blanked before the login screen opens; other statuses only show
                        // the server message.
                        if (accountBean.getStatus().equals("1")) {
                            MyApplication.setIsLogin(false);
                            SharedPreferencesUtil.getInstance().setPhone("");
                            SharedPreferencesUtil.getInstance().setPassword("");
                            SharedPreferencesUtil.getInstance().setIUID("");
                            baseStartActivity(new Intent(aty, LoginActivity.class));
                            Toast.show(aty, "注销成功！");
                        } else {
                            Toast.show(aty, accountBean.getMsg());
                        }
                    }
                });
    }
}
