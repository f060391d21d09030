/*
 * Displays the merchant's rate and fee details. initData sets the title and back navigation and
 * then fetches the user record with the same signed GET as the profile screen. A successful
 * response fills the rate views, the fee views chosen by whether a fee block is present, the daily
 * limit and the capping amount; any other status shows the server message. The confirm button only
 * closes the screen.
 */
package com.dralabex.haikepos.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.GetRequest;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RateDisplayActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_x)
    TextView txtX;
    @BindView(R.id.tv_d_rate)
    TextView tvDRate;
    @BindView(R.id.tv_j_rate)
    TextView tvJRate;
    @BindView(R.id.tv_capped)
    TextView tvCapped;
    @BindView(R.id.tv_sao)
    TextView tvSao;
    @BindView(R.id.tv_sao2)
    TextView tvSao2;
    @BindView(R.id.tv_fee1)
    TextView tvFee1;
    @BindView(R.id.tv_fee2)
    TextView tvFee2;
    /**
     * Request parameters, cleared before each request so stale keys are not sent.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Fee block from the last successful response; null selects the plain-fee branch.
     */
    private UserInfoBean.FeeBean maFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rate_display;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("我的费率");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getUserInfo();
    }


    @OnClick(R.id.btn_sure)
    public void onViewClicked() {
        finish();
    }

    /**
     * The sign covers time, IUID, user id and the random UUID in that order, matching the profile
     * screen's request.
     */
    private void getUserInfo() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID(); // 获取一个随机数
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        GetRequest request = IRequest.get(aty, "https://pos-api.example/api/User", map).loading(true);
        request.execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    maFee = personBean.getMaFee();

                    // Each rate goes through Arith.retainDecimalDown with 4 as the first argument
                    // and gets a percent sign; both QR views show getUserQrcRate.
                    tvDRate.setText(Arith.retainDecimalDown(4, personBean.getUserRate()) + "%");
                    tvJRate.setText(Arith.retainDecimalDown(4, personBean.getUserRate1()) + "%");
                    tvSao.setText(Arith.retainDecimalDown(4, personBean.getUserQrcRate()) + "%");
                    tvSao2.setText(Arith.retainDecimalDown(4, personBean.getUserQrcRate()) + "%");


                    if (maFee != null) {
                        // substring(0, 10) keeps the first ten characters of each time and needs
                        // both strings to be at least that long.
                        String time = "代付费活动时间：" + maFee.getBeginTime().substring(0, 10) + "-" + maFee.getEndTime().substring(0, 10);
                        txtTime.setText(time);
                        txtTime.setVisibility(View.VISIBLE);
                        // A zero money amount hides the period line and leaves both fee views
                        // unset; otherwise the base fee is struck through and the extra amount is
                        // shown as "+money元".
                        if (maFee.getMoney() == 0) {
                            txtTime.setVisibility(View.GONE);
                        } else {
                            tvFee1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            tvFee1.setText("￥" + personBean.getUserPayFee());
                            tvFee2.setText("+" + maFee.getMoney() + "元");
                        }
                    } else {
                        tvFee1.setText("￥" + personBean.getUserPayFee());
                    }

                    // The daily quota is formatted by Arith.thousand and suffixed "/日" (per day).
                    txtX.setText(Arith.thousand(personBean.getTransactionDayQuotaMer()) + "/日");
                    tvCapped.setText("￥" + personBean.getDebitCapping());
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }


}
