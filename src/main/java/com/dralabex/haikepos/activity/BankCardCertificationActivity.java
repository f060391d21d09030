/*
 * Runs a credit-card verification screen: on start it loads the user's profile and prefills the
 * name and ID-card fields, then collects the card number and bank-registered phone. One button
 * requests an SMS code and starts a 60-second countdown; the other submits the card, phone and
 * code. Both requests are signed from the current time, a stored identifier, the user id and a
 * fresh UUID, and the phone and card number are AES-encrypted with a key cut from that signature.
 * The countdown runs through a Handler and is cancelled when the screen is destroyed.
 */
package com.dralabex.haikepos.activity;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.IOSAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The layout comes from getLayoutId, setup from initData, and the two action buttons are routed
 * through onViewClicked.
 */
public class BankCardCertificationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_bankNo)
    EditText editBankNo;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_yanzhengma)
    EditText editYanzhengma;
    @BindView(R.id.btn_yan)
    TextView btnYan;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_CardID)
    EditText editCardID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from posting again and writing to btnYan
        // after the activity is gone.
        handler.removeCallbacks(timeRun);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_card_certification;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("贷记卡认证");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the profile request as soon as the view is set up, so the identity fields fill in
        // without user action.
        getUserInfo();
    }

    private void getUserInfo() {
        // The map is not declared in this class and is reused across requests, so it is cleared to
        // keep entries from an earlier call out of this query.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign covers time, the stored identifier, the user id and the UUID in that order,
        // which ties it to the same random and timestr values sent alongside it.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.get(aty, "https://pay.example/api/User", map)
                .loading(true)
                .execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
                    @Override
                    public void onSuccess(Response<UserInfoBean> response) {
                        UserInfoBean personBean = response.get();
                        // Only status "1" counts as success; any other status shows the server's
                        // message and leaves the fields empty.
                        if (personBean.getStatus().equals("1")) {
                            String decryptedData = personBean.getData();
                            decryptedData = AESOperator.getInstance().decryptUserData(decryptedData);

                            // The payload is decrypted before parsing. If parsing yields null, the
                            // screen closes, because there is no identity to prefill.
                            ApplyNetInfoBean data = JSON.parseObject(decryptedData, ApplyNetInfoBean.class);
                            if(data!=null){
                                editName.setText(data.getName());
                                editCardID.setText(data.getIdCard());
                            }else {
                                finish();
                            }
                        } else {
                            Toast.show(aty, personBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Counts down from 60000 ms in 1000 ms steps and is restored to 60000 when the countdown ends.
     */
    int countDownTime = 60 * 1000;
    /**
     * False while a countdown is running, which blocks new code requests until the countdown
     * finishes.
     */
    boolean countDownClickable = true;
    /**
     * Handles no messages of its own; it exists to schedule timeRun on the main thread through
     * postDelayed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Each run shows the remaining seconds and reschedules itself one second later. Starting from
     * 60000, the button shows 60, 59, … 0. On the tick after 0, countDownTime is -1000, so the
     * else branch re-enables the button and resets the label.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            if (countDownTime >= 0) {
                //设置TextView控件显示的内容
                btnYan.setText("重新获取(" + String.valueOf(countDownTime / 1000) + ")");
                countDownTime -= 1000;
                handler.postDelayed(this, 1000);
            } else {
                countDownClickable = true;
                countDownTime = 60 * 1000;
                btnYan.setText("获取验证码");
            }

        }
    };

    /**
     * Validates input, then sends the SMS request. The countdown starts only after the server
     * reports success, so a failed request leaves the button usable.
     */
    public void getCheckCode() {
        // ignore taps while the countdown is running
        if (!countDownClickable) {
            return;
        }
        String phone = editPhone.getText().toString().trim();
        String bankNo = editBankNo.getText().toString();

        // The phone is trimmed and must be exactly 11 characters. The card number is only checked
        // for emptiness and is sent untrimmed.
        if (phone.length() != 11) {
            Toast.show(aty, "请正确输入银行预留手机");
            return;
        }
        if (TextUtils.isEmpty(bankNo)) {
            Toast.show(aty, "请输入贷记卡卡号");
            return;
        }

        // Uses a fresh local map rather than the shared one, so each request carries only its own
        // fields.
        Map<String, String> map = new HashMap<>();
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();

        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        // The last six characters of the signature serve as the encryption key. A new UUID and
        // time per request therefore give a different key each time.
        String key = sign.substring(sign.length() - 6);

        map.put("mobile", AESOperator.getInstance().encrypt(key, phone));
        map.put("bankNum", AESOperator.getInstance().encrypt(key, bankNo));
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.post(aty, "https://pay.example/api/UserCreditCard/SendSms", map)
                .loading(true)
                .execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        AccountBean accountBean = response.get();
                        if (accountBean != null) {
                            if (accountBean.getStatus().equals("1")) {
                                Toast.show(aty, "获取成功！");
                                countDownClickable = false;
                                // Calling run directly shows "重新获取(60)" at once instead of waiting
                                // a second for the first tick.
                                timeRun.run();
                            } else {
                                Toast.show(aty, accountBean.getMsg());
                            }
                        }
                    }
                });

    }


    /**
     * Repeats the same phone and card checks as the code request and adds a non-empty check on the
     * SMS code before posting the certification.
     */
    public void subitCertifcation() {
        String phone = editPhone.getText().toString().trim();
        String bankNo = editBankNo.getText().toString();
        String code = editYanzhengma.getText().toString();

        if (phone.length() != 11) {
            Toast.show(aty, "请正确输入银行预留手机");
            return;
        }
        if (TextUtils.isEmpty(bankNo)) {
            Toast.show(aty, "请输入贷记卡卡号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.show(aty, "请输入短信验证码");
            return;
        }

        Map<String, String> map = new HashMap<>();
        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();

        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        String key = sign.substring(sign.length() - 6);

        map.put("mobile", AESOperator.getInstance().encrypt(key, phone));
        map.put("bankNum", AESOperator.getInstance().encrypt(key, bankNo));
        // Unlike the phone and card number, the SMS code is sent as typed, without encryption.
        map.put("smsCode", code);
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.post(aty, "https://pay.example/api/UserCreditCard", map)
                .loading(true)
                .execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        AccountBean accountBean = response.get();
                        if (accountBean != null) {
                            if (accountBean.getStatus().equals("1")) {
                                // On success the user chooses between leaving now and going on to
                                // collect payment. Both buttons close this screen.
                                new IOSAlertDialog(aty).builder()
                                        .setTitle("温馨提示")
                                        .setMsg("认证通过，可以开始收款")
                                        .setNegativeButton("以后再说", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                finish();
                                            }
                                        }).setPositiveButton("去收款", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A null default adapter means the device has no NFC, so
                                        // the user is told this payment type is unsupported
                                        // instead of being sent on to intoQuick.
                                        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(aty);
                                        if (mNfcAdapter == null) {
                                            Toast.show(aty, "当前手机型号无NFC功能，暂不支持该类型交易");
                                            finish();
                                        } else {
                                            intoQuick();
                                            finish();
                                        }
                                    }
                                }).show();

                            } else {
                                Toast.show(aty, accountBean.getMsg());
                            }
                        }
                    }
                });

    }


    /**
     * Dispatches by view id: btn_yan requests the SMS code and btn_realname submits the
     * certification.
     */
    @OnClick({R.id.btn_yan, R.id.btn_realname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_yan:
                getCheckCode();
                break;
            case R.id.btn_realname:
                subitCertifcation();
                break;
        }
    }
}
