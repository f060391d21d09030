/*
 * Collects merchant identity data and submits it for real-name checking. The code button validates
 * the phone number, requests an SMS code and, on success, starts a 60-second lockout. The submit
 * button validates all five fields and sends them. Both requests are built by signMap, which
 * resets the shared map and returns the key used to encrypt the sensitive fields.
 */
package com.dralabex.haikepos.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.HttpUrls;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.UUID;

/**
 * 商户入网（实名认证）：姓名、身份证号、结算卡号、预留手机号和短信验证码，提交成功后返回 RESULT_OK。
 * With the extra "modifyBank" it changes the settlement card of a merchant already onboarded.
 */
public class RealNameAuthenticationActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id_card)
    EditText etIdCard;
    @BindView(R.id.et_bank_num)
    EditText etBankNum;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    /**
     * Kept so onDestroy can stop a running countdown.
     */
    private CountDownTimer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name_authentication;
    }

    @Override
    public void initData() {
        super.initData();
        // The "modifyBank" extra only picks the title here; both modes send the same fields to the
        // same address.
        tvTitle.setText(getIntent().getBooleanExtra("modifyBank", false) ? "修改结算卡" : "商户入网");
    }

    @OnClick({R.id.tv_get_code, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /** Signs the shared map for a request and returns the request's key (the last six characters of the sign). */
    private String signMap() {
        // Clearing first drops the fields of the previous request, such as the mobile from a code
        // request made before a submit.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        // Each call draws a new time and UUID, so the code request and the submit use different
        // signs and keys.
        return sign.substring(sign.length() - 6);
    }

    private void getCode() {
        String mobile = etMobile.getText().toString().trim();
        // The number must be exactly 11 characters after trimming; the characters themselves are
        // not checked to be digits.
        if (mobile.length() != 11) {
            Toast.show(aty, "请输入正确的手机号");
            return;
        }
        String key = signMap();
        map.put("mobile", AESOperator.getInstance().encrypt(key, mobile));
        IRequest.post(aty, HttpUrls.GETSMSCODEFORREALNAME, map).loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean bean = response.get();
                // The server's msg is shown whatever the status; only "1" locks the button.
                Toast.show(aty, bean.getMsg());
                if (bean.getStatus().equals("1")) {
                    startCountDown();
                }
            }
        });
    }

    private void startCountDown() {
        tvGetCode.setEnabled(false);
        // Runs 60 s in 1 s ticks. The label shows whole seconds left, e.g. 45000 ms gives "45s".
        // When time runs out, the button is re-enabled with its label back.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        String bankNum = etBankNum.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // All five fields must be non-empty after trimming; the phone length is not re-checked
        // here.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(bankNum)
                || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            Toast.show(aty, "请填写完整信息");
            return;
        }
        String key = signMap();
        AESOperator aes = AESOperator.getInstance();
        map.put("name", aes.encrypt(key, name));
        map.put("idCard", aes.encrypt(key, idCard));
        map.put("bankNum", aes.encrypt(key, bankNum));
        map.put("mobile", aes.encrypt(key, mobile));
        // The SMS code is sent in plain text, while the four identity fields are encrypted with
        // this request's key.
        map.put("code", code);
        IRequest.post(aty, HttpUrls.IDCARDCHECK, map).loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean bean = response.get();
                Toast.show(aty, bean.getMsg());
                if (bean.getStatus().equals("1")) {
                    // RESULT_OK tells the caller that the check passed.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update the label of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
