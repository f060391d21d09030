/*
 * Runs a withdrawal screen. On data initialisation it fetches the user's profile, shows the two
 * withdrawable balances and the decrypted bank card, then looks up that bank's logo. A withdrawal
 * click checks the typed amount against the balance of the selected radio option and posts it with
 * an outtype of 0 or 1. All three requests share the map field of signed parameters: getUserInfo
 * and cashMoney each clear and refill it, while getBankLogo reuses whatever getUserInfo last put
 * there, so the logo lookup must follow the profile load. A successful withdrawal returns
 * RESULT_OK to the caller.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.BankInfoBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.model.AccountBean;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CashActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.img_bank_logo)
    ImageView imgBankLogo;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.rb_scan)
    RadioButton rbScan;
    @BindView(R.id.tv_scan_money)
    TextView tvScanMoney;
    @BindView(R.id.rb_voucher)
    RadioButton rbVoucher;
    @BindView(R.id.tv_voucher_money)
    TextView tvVoucherMoney;
    /**
     * Set only by a profile response with status "1", and null until then.
     */
    private UserInfoBean personBean;
    /**
     * Scan-payment balance, copied from the profile. It stays 0 until the profile loads, so
     * cashMoney rejects every amount before then, since any amount that passes the minimum of 10
     * exceeds 0.
     */
    private double mBalance;
    /**
     * Voucher-refund balance from the profile. It is capped against when the voucher option is
     * checked.
     */
    private double mShareMoney;
    /**
     * Request parameters shared by every request here. Each fill clears it first, so it only ever
     * holds the latest signed set.
     */
    Map<String, String> map = new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        tvTitle.setText("我要提现");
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
        getUserInfo();
    }

    private void getUserInfo() {
        // Each request gets a fresh random UUID and a timestamp. The sign comes from
        // AppConfig.getSign over time, IUID, user id and UUID, concatenated in that order.
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.clear();
        map.put("random", uuid.toString());
        map.put("sign",
                AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://api.example/api/User", map).loading(true).execute(UserInfoBean.class,
                new RequestJsonListener<UserInfoBean>() {
                    @Override
                    public void onSuccess(Response<UserInfoBean> response) {
                        UserInfoBean person = response.get();
                        if (person != null) {
                            // Status "1" loads the screen. Any other status toasts the server
                            // message and closes the screen. A null body does nothing.
                            if (person.getStatus().equals("1")) {
                                personBean = person;
                                MyApplication.getInstance().setUserInfo(personBean);
                                mBalance = personBean.getMyMoney();
                                mShareMoney = personBean.getMyShareMoney();
                                // Balances are shown through string concatenation of the double,
                                // so 120.5 shows "120.5" and 100 shows "100.0".
                                tvScanMoney.setText("" + mBalance);
                                tvVoucherMoney.setText("" + mShareMoney);
                                // Bank details arrive encrypted in data. They are decrypted, then
                                // parsed as JSON into ApplyNetInfoBean, and only the last four
                                // characters of the bank number are shown, e.g. "6222021234" gives
                                // "1234".
                                String data = person.getData();
                                data = AESOperator.getInstance().decryptUserData(data);
                                ApplyNetInfoBean object = JSON.parseObject(data, ApplyNetInfoBean.class);
                                tvBank.setText(object.getBankName() + "  （尾号：" + object.getBankNum().substring(object.getBankNum().length() - 4) + "）");
                                // The logo lookup is chained here, so it runs only after a
                                // successful profile load and reuses the signed map just built.
                                getBankLogo(object.getBankName());
                            } else {
                                Toast.show(aty, person.getMsg());
                                finish();
                            }
                        }
                    }
                });
    }


    private void getBankLogo(String bankname) {
        // The bank name is URL-encoded into the query. A null body or a status other than "1"
        // leaves the logo view unchanged.
        IRequest.get(aty, "https://api.example/api/Bank/GetBankInfo?BankName=" + Uri.encode(bankname), map).loading(false).execute(BankInfoBean.class,
                new RequestJsonListener<BankInfoBean>() {
                    @Override
                    public void onSuccess(Response<BankInfoBean> response) {
                        BankInfoBean rvc = response.get();
                        if (rvc != null) {
                            if (rvc.getStatus().equals("1")) {
                                Glide.with(aty).load(rvc.getBankImg()).into(imgBankLogo);
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.btn_cash, R.id.tv_all_cash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cash:
                cashMoney();
                break;
            case R.id.tv_all_cash:
                // Copies the full balance of the checked option into the amount field, in the same
                // double-to-string form as the labels.
                if (rbScan.isChecked()) {
                    etMoney.setText("" + mBalance);
                } else {
                    etMoney.setText("" + mShareMoney);
                }
                break;
        }
    }

    private void cashMoney() {
        int outtype;
        double mm;
        String moeny = etMoney.getText().toString();
        if (TextUtils.isEmpty(moeny)) {
            com.calrivo.commom.utils.Toast.show(aty, "请输入金额！");
            return;
        }

        // On a parse failure mm becomes 0, so after the format toast the zero check below also
        // shows its toast and returns.
        try {
            mm = Double.parseDouble(moeny);
        } catch (Exception e) {
            mm = 0.00;
            com.calrivo.commom.utils.Toast.show(aty, "提现金额格式错误！");
        }

        if (mm == 0.00) {
            com.calrivo.commom.utils.Toast.show(aty, "提现金额不能为0！");
            return;
        }
        // Enforces a minimum of 10. For example "5" stops here, while "0" or "0.00" already
        // stopped at the zero check.
        if (mm < 10.00) {
            com.calrivo.commom.utils.Toast.show(aty, "提现金额不能低于10元！");
            return;
        }
        // The scan option sends outtype 0 and is capped by mBalance; the voucher option sends
        // outtype 1 and is capped by mShareMoney. For example, "25.5" with scan checked and
        // mBalance 100 passes with outtype 0.
        if (rbScan.isChecked()) {
            if (mm > mBalance) {
                com.calrivo.commom.utils.Toast.show(aty, "提现金额大于扫码收款可提金额！");
                return;
            }
            outtype = 0;
        } else {
            if (mm > mShareMoney) {
                com.calrivo.commom.utils.Toast.show(aty, "提现金额大于抵用券返还可提金额！");
                return;
            }
            outtype = 1;
        }

        String time = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign",
                AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        // Amount and outtype go into the query string by concatenating the double, so typing "30"
        // sends money=30.0. The signed parameters go in the map.
        IRequest.post(aty, "https://api.example/api/User/PayWithdrawMoney?money=" + mm + "&outtype=" + outtype, map).loading(true)
                .execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        AccountBean accountBean = response.get();
                        // On success it sets RESULT_OK with an empty intent, then finishes.
                        // Otherwise the screen stays open with the server message, so the user can
                        // edit the amount and retry.
                        if (accountBean.getStatus().equals("1")) {
                            Intent in = new Intent();
                            setResult(RESULT_OK, in);
                            com.calrivo.commom.utils.Toast.show(aty, "提现已成功提交！");
                            finish();
                        } else {
                            com.calrivo.commom.utils.Toast.show(aty, accountBean.getMsg());
                        }
                    }
                });
    }

}
