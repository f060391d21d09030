/*
 * Shows the result of the user's real-name check. After the layout is bound, initData sets the
 * title and back navigation, then sends two signed GET requests. The config request fills the two
 * customer-service phone labels, which the call icons later read. The user request decrypts the
 * returned data, parses it as an ApplyNetInfoBean, and then shows one of three panels (pending,
 * approved with rates and fees, or rejected with a reason) or closes the screen. Both requests
 * rebuild the shared map field, so each clears it first and sets the same four keys.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.GetRequest;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.ConfigBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.List;
import java.util.UUID;

public class ApplyNetResultActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Despite its id, this label receives the user's QR-code rate in the success panel.
     */
    @BindView(R.id.tv_sao)
    TextView tvSao;
    /**
     * Holds the service number from the config request; onViewClicked dials whatever text it has,
     * so it stays empty until that request succeeds.
     */
    @BindView(R.id.tv_call)
    TextView tvCall;
    /**
     * Shown when theState is -1. Like linearSucces and linearFail it is only ever made visible in
     * this class, so its starting visibility comes from the layout.
     */
    @BindView(R.id.linear_ing)
    LinearLayout linearIng;
    @BindView(R.id.tv_d_rate)
    TextView tvDRate;
    @BindView(R.id.tv_j_rate)
    TextView tvJRate;
    @BindView(R.id.tv_capped)
    TextView tvCapped;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.tv_fee1)
    TextView tvFee1;
    @BindView(R.id.tv_fee2)
    TextView tvFee2;
    /**
     * Hidden when the promotion money in maFee is 0.
     */
    @BindView(R.id.linear_fee)
    LinearLayout linearFee;
    @BindView(R.id.tv_call1)
    TextView tvCall1;
    @BindView(R.id.linear_succes)
    LinearLayout linearSucces;
    @BindView(R.id.tv_fail)
    TextView tvFail;
    @BindView(R.id.linear_fail)
    LinearLayout linearFail;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_net_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this call binds them.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("实名认证");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // The two requests are started one after the other, each with its own callback, and they
        // write to different views.
        getFaceConfig();
        getUserInfo();
    }

    private void getUserInfo() {
        // Cleared first because getFaceConfig fills the same map with the same keys just before
        // this.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign covers time, the stored IUID, the user id and the random UUID, concatenated in
        // that order; timestr, userid and random send those same values alongside it.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        GetRequest request = IRequest.get(aty, "https://api.example/api/User", map).loading(true);
        request.execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean personBean = response.get();
                // Any status other than "1" shows the server message as a toast and leaves every
                // panel as it was.
                if (personBean.getStatus().equals("1")) {
                    String content = personBean.getData();
                    // The data field is decrypted with AESOperator before it is parsed as JSON
                    // into ApplyNetInfoBean.
                    content = AESOperator.getInstance().decryptUserData(content);
                    ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(content, ApplyNetInfoBean.class);
                    // A null bean or a theState of 0 closes the screen without showing anything.
                    // Otherwise -1 shows the pending panel, 1 the success panel, and any other
                    // value the failure panel.
                    if (applyNetInfoBean != null && applyNetInfoBean.getTheState() != 0) {
                        if (applyNetInfoBean.getTheState() == -1) {
                            linearIng.setVisibility(View.VISIBLE);
                        } else if (applyNetInfoBean.getTheState() == 1) {
                            linearSucces.setVisibility(View.VISIBLE);
                            UserInfoBean.FeeBean maFee = personBean.getMaFee();
                            // The three rates each go through Arith.retainDecimalDown(4, …) and
                            // get a % suffix; the cap is prefixed with the yuan sign.
                            tvDRate.setText(Arith.retainDecimalDown(4, personBean.getUserRate()) + "%");
                            tvJRate.setText(Arith.retainDecimalDown(4, personBean.getUserRate1()) + "%");
                            tvSao.setText(Arith.retainDecimalDown(4, personBean.getUserQrcRate()) + "%");
                            tvCapped.setText("￥" + personBean.getDebitCapping());
                            if (maFee != null) {
                                // Only the first ten characters of the begin and end times are
                                // kept and joined with a dash. The label is shown here and hidden
                                // again just below if the money is 0.
                                String time = "代付费活动时间：" + maFee.getBeginTime().substring(0, 10) + "-" + maFee.getEndTime().substring(0, 10);
                                txtTime.setText(time);
                                txtTime.setVisibility(View.VISIBLE);
                                // Money 0 hides both the fee row and the time label. Otherwise the
                                // user's fee is struck through and the promotion money is shown
                                // beside it, so money 5 shows "+5元".
                                if (maFee.getMoney() == 0) {
                                    linearFee.setVisibility(View.GONE);
                                    txtTime.setVisibility(View.GONE);
                                } else {
                                    // setFlags replaces the paint's existing flags, so
                                    // anti-aliasing is passed again together with the
                                    // strike-through.
                                    tvFee1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    tvFee1.setText("￥" + personBean.getUserPayFee());
                                    tvFee2.setText("+" + maFee.getMoney() + "元");
                                }
                            } else {
                                // Without promotion data, only the plain user fee is shown, with
                                // no strike-through.
                                tvFee1.setText("￥" + personBean.getUserPayFee());
                            }
                        } else {
                            // A null or empty reason is shown as an empty string.
                            tvFail.setText(TextUtils.isEmpty(applyNetInfoBean.getNotPassReason()) ? "" : applyNetInfoBean.getNotPassReason());
                            linearFail.setVisibility(View.VISIBLE);
                        }
                    } else {
                        finish();
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }


    /**
     * A single handler serves the buttons of all three panels.
     */
    @OnClick({R.id.btn_home, R.id.btn_real, R.id.img_call, R.id.btn_home1, R.id.btn_home2, R.id.img_call1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
            case R.id.btn_home2:
            case R.id.btn_home1:
                finish();
                break;
            case R.id.btn_real:
                // Opens the authentication screen and finishes this one, so the result screen is
                // not left behind it.
                startActivity(new Intent(aty, RealNameAuthenticationActivity.class));
                finish();
                break;
            case R.id.img_call:
            case R.id.img_call1:
                // Both call icons dial the number held by tvCall; if the config request has not
                // filled it, the tap does nothing.
                String call = tvCall.getText().toString();
                if (!TextUtils.isEmpty(call))  AppConfig.call(aty, call);
                break;
        }
    }

    private void getFaceConfig() {
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        GetRequest request = IRequest.get(aty, "https://api.example/api/Common/GetConfig", map).loading(true);
        request.execute(ConfigBean.class, new RequestJsonListener<ConfigBean>() {
            @Override
            public void onSuccess(Response<ConfigBean> response) {
                ConfigBean configBean = response.get();
                // Any status other than "1" only shows the message as a toast, and the phone
                // labels stay empty.
                if (configBean.getStatus().equals("1")) {
                    List<ConfigBean.DataBean> data = configBean.getData();
                    if (data != null) {
                        // Every entry is checked, so if several have the key
                        // sys_CustomerServiceTel, the last one's value ends up in both labels.
                        for (ConfigBean.DataBean bean : data) {
                            if (bean.getKeySetId().equals("sys_CustomerServiceTel")) {
                                tvCall.setText(bean.getThevalue());
                                tvCall1.setText(bean.getThevalue());
                            }
                        }
                    }
                } else {
                    Toast.show(aty, configBean.getMsg());
                }
            }
        });
    }
}
