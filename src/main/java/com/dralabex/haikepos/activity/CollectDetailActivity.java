/*
 * Shows the details of one collection order, identified by the "orderId" intent extra. It also
 * fills the settlement card number from the user profile. initData starts two signed requests: the
 * user request sets tvJBankNumber, and the order request decodes the order and decides which rows,
 * labels, status icon and certification button to show. Both request builders refill the shared
 * map field, so each clears it before adding its own keys. Tapping certification opens a signing
 * screen with request code 300; when that screen returns, the order is fetched again and the page
 * redrawn. Other taps open an explanatory article or preview the signature image.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dralabex.haikepos.model.ArticleBean;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 收款明细
 */

public class CollectDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_j_bankNumber)
    TextView tvJBankNumber;
    @BindView(R.id.tv_card_number)
    TextView tvCardNumber;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_no1)
    TextView tvNo1;
    @BindView(R.id.tv_no2)
    TextView tvNo2;
    @BindView(R.id.tv_time2)
    TextView tvTime2;
    @BindView(R.id.tv_money1)
    TextView tvMoney1;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_actual_money)
    TextView tvActualMoney;
    @BindView(R.id.img_sige)
    ImageView imgSige;
    @BindView(R.id.img_stste)
    ImageView imgStste;
    @BindView(R.id.linear_money1)
    LinearLayout linearMoney1;
    @BindView(R.id.linear_fee)
    LinearLayout linearFee;
    @BindView(R.id.linear_money2)
    LinearLayout linearMoney2;
    @BindView(R.id.linear_card2)
    LinearLayout linearCard2;
    @BindView(R.id.linear_card1)
    LinearLayout linearCard1;
    @BindView(R.id.linear_time2)
    LinearLayout linearTime2;
    @BindView(R.id.linear_content)
    LinearLayout linearContent;
    @BindView(R.id.linear_sign)
    LinearLayout linearSign;
    @BindView(R.id.tv_way)
    TextView tvWay;
    @BindView(R.id.rel_way)
    RelativeLayout relWay;
    @BindView(R.id.linear_shop_code)
    LinearLayout linearShopCode;
    @BindView(R.id.linear_certification)
    LinearLayout linearCertification;
    @BindView(R.id.tv_certification)
    TextView tvCertification;
    @BindView(R.id.linear_succes)
    LinearLayout linearSucces;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_pay_shop_name)
    TextView tvPayShopName;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_pay_no)
    TextView tvPayNo;
    @BindView(R.id.linear_pay_succes)
    LinearLayout linearPaySucces;

    /**
     * Order id taken from the launching intent; it is sent as "OrderId" on every order query,
     * including the refresh after signing.
     */
    private String mOrderId;
    /**
     * Request parameters shared by all requests in this screen; getOrderInfo and getUserInfo each
     * clear and refill it before posting.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Last decoded order, read by the certification click to fill the signing intent; it stays
     * null until an order response decodes successfully.
     */
    private NfcrOrderBean.DataBean orderData;
    /**
     * Set only when the certification row is made visible; otherwise it keeps its earlier value,
     * starting at 0, and the click handler requires it to be below 3.
     */
    private int mAuthNum;// 认证次数
    /**
     * Refreshed from every decoded order; the certification click opens signing only while it is
     * below 2, matching the rule used to show the row.
     */
    private int mPayWay;
    /**
     * Signature image URL of the current order; an empty or null value makes the image tap do
     * nothing.
     */
    private String mSignUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_detail;
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("收款明细");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null if the caller sent no extra; it is then put into the request map as is.
        mOrderId = getIntent().getStringExtra("orderId");

        // Both requests start here and answer in callbacks, each writing to its own views, so the
        // page fills in whichever order the answers arrive.
        getUserInfo();
        getOrderInfo();
    }

    private void getOrderInfo() {
        // Clearing drops keys left by the other request, such as OrderId, which the user request
        // never sets.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign covers time, the stored IUID, the user id and the random UUID concatenated in
        // that order; the same time and UUID are sent as "timestr" and "random".
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("OrderId", mOrderId);
        map.put("timestr", time);
        map.put("userid", userid);

        // Status "1" marks success; any other status only shows the server message and leaves the
        // views unchanged.
        IRequest.post(aty, "https://api.example/api/QueryOrderAccept", map).loading(true).execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    String data = personBean.getData();
                    // The payload arrives as an encrypted string and must be decrypted before
                    // fastjson can parse it into the order bean.
                    data = AESOperator.getInstance().decryptUserData(data);
                    orderData = JSON.parseObject(data, NfcrOrderBean.DataBean.class);
                    if (orderData != null) {
                        linearContent.setVisibility(View.VISIBLE);
                        linearCertification.setVisibility(View.GONE);

                        // A non-empty price id selects the reduced layout below and blocks the
                        // certification path further down.
                        boolean isOpenNFC = !TextUtils.isEmpty(orderData.getPriceId());

                        mPayWay = orderData.getPayWay();
                        // This branch only hides rows; later steps can still change the status
                        // icon, but nothing here shows them again.
                        if (isOpenNFC) {
                            imgStste.setImageResource(R.drawable.icon_trade_success);
                            linearFee.setVisibility(View.GONE);//所有费用
                            linearMoney2.setVisibility(View.GONE);//实际金额
                            linearCard2.setVisibility(View.GONE);//卡号
                            linearTime2.setVisibility(View.GONE);//到账时间
                            linearShopCode.setVisibility(View.GONE);
                        }
                        // Modes 0 and 1 are card payments that show a masked card number; any
                        // other mode hides the card and signature rows and shows a payment-way
                        // label instead.
                        if (orderData.getTransactionMode() == 0 || orderData.getTransactionMode() == 1) {
                            relWay.setVisibility(View.GONE);
                            String payBankNum = orderData.getPayBankNum();
                            if (!TextUtils.isEmpty(payBankNum)) {
                                // Keeps the first and last four digits, e.g. "1234567890123456"
                                // becomes "1234 **** **** 3456".
                                tvCardNumber.setText(payBankNum.substring(0, 4) + " **** **** " + payBankNum.substring(payBankNum.length() - 4));
                            } else {
                                tvCardNumber.setText("-");
                            }
                        } else {
                            linearSign.setVisibility(View.GONE);
                            relWay.setVisibility(View.VISIBLE);
                            linearCard2.setVisibility(View.GONE);
                            linearCard1.setVisibility(View.GONE);//卡号
                            // Modes outside 2 to 4 show the way row but leave tvWay with its
                            // layout text.
                            switch (orderData.getTransactionMode()) {
                                case 2:
                                    tvWay.setText("支付宝");
                                    break;
                                case 3:
                                    tvWay.setText("微信");
                                    break;
                                case 4:
                                    tvWay.setText("云闪付");
                                    break;
                            }
                        }

                        mSignUrl = orderData.getSignNameImg();
                        // The image is requested even when the URL is empty; the same URL later
                        // decides whether a tap opens the preview.
                        Glide.with(aty).load(mSignUrl).into(imgSige);
                        int state = orderData.getState();
                        // State 1 fills fee and arrived amount and may offer certification; every
                        // other state shows dashes and hides the signature, with 3 labelled as
                        // revoked and the rest as failed.
                        if (state == 1) {
                            tvFee.setText("￥" + orderData.getFee());
                            tvActualMoney.setText("￥" + orderData.getArriveMoney());
                            imgStste.setImageResource(R.drawable.icon_trade_success);
                            tvState.setText("交易成功");

                            // The row appears only when all five nested checks pass: no price id,
                            // pay way below 2, risk count below 3, arrive state 0 and real arrive
                            // type not 2.
                            if (!isOpenNFC) {//不是nfc信用卡，可以认证
                                if (orderData.getPayWay() < 2) {
                                    if (personBean.getRiskTime() < 3) {
                                        if (personBean.getArrivestate() == 0) {
                                            if (orderData.getRealArriveType() != 2) {
                                                linearCertification.setVisibility(View.VISIBLE);
                                                mAuthNum = personBean.getRiskTime();
                                                if (mAuthNum > 2) {
                                                    tvCertification.setText("认证不通过,该笔订单D+1出款");
                                                    tvCertification.setBackgroundResource(R.drawable.bg_radius5_redfbdbdb);
                                                    tvCertification.setEnabled(false);
                                                } else if (mAuthNum > 0) {
                                                    // Remaining tries are 3 minus the count used, e.g. a
                                                    // risk count of 1 shows 2 tries left and keeps the
                                                    // button enabled.
                                                    tvCertification.setText("交易认证（剩" + (3 - mAuthNum) + "次）");
                                                    tvCertification.setBackgroundResource(R.drawable.btn_theme);
                                                    tvCertification.setEnabled(true);
                                                } else {
                                                    tvCertification.setText("交易认证（剩3次）");
                                                    tvCertification.setBackgroundResource(R.drawable.btn_theme);
                                                    tvCertification.setEnabled(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            tvFee.setText("-");
                            linearSign.setVisibility(View.GONE);
                            tvActualMoney.setText("-");
                            imgStste.setImageResource(R.drawable.icon_trade_fail);
                            if (orderData.getState() == 3) {
                                tvState.setText("交易撤销");
                            } else {
                                tvState.setText("交易失败");
                            }
                        }

                        tvMoney.setText(orderData.getMoney() + "");
                        tvTime.setText(orderData.getCreaTime());
                        tvNo1.setText(orderData.getShopCode());
                        tvNo2.setText(orderData.getOrderId());
                        tvMoney1.setText(orderData.getMoney()+"");
                        // Arrive types 0, 1 and 2 map to the D0, D1 and T1 labels; other values
                        // leave the text unchanged.
                        switch (orderData.getArriveType()) {
                            case 0:
                                tvTime2.setText("D0");
                                break;
                            case 1:
                                tvTime2.setText("D1");
                                break;
                            case 2:
                                tvTime2.setText("T1");
                                break;
                        }
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }

    /**
     * Fetches the user profile for the settlement card. It stores the response bean app-wide
     * before decoding, so the bean is kept even if the payload has no card.
     */
    private void getUserInfo() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.get(aty, "https://api.example/api/User", map, true).loading(true).execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    // The whole response bean is stored as the app's current user info before its
                    // encrypted data is decoded.
                    MyApplication.getInstance().setUserInfo(personBean);
                    String data = personBean.getData();
                    data = AESOperator.getInstance().decryptUserData(data);
                    ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);
                    if (applyNetInfoBean != null) {
                        String bankNum = applyNetInfoBean.getBankNum();
                        if (!TextUtils.isEmpty(bankNum)) {
                            // Same masking as the payer card; an empty bank number leaves the view
                            // showing its layout text.
                            tvJBankNumber.setText(bankNum.substring(0, 4) + " **** **** " + bankNum.substring(bankNum.length() - 4));
                        }
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and click handlers to this activity's views.
        ButterKnife.bind(this);

    }

    /**
     * Loads a fixed article and opens it in WebViewHtmlActivity with its title and content; on a
     * non-"1" status the screen closes and shows the server message.
     */
    private void getArticle1() {
        IRequest.get(aty, "https://api.example/agent/Article/GetArticle?ArticleId=1354709197931589634", map).loading(false).execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
            @Override
            public void onSuccess(Response<ArticleBean> response) {
                ArticleBean articleBean = response.get();
                if (articleBean.getStatus().equals("1")) {
                    Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                    intent.putExtra("title", articleBean.getArticleTitle());
                    intent.putExtra("url", articleBean.getTheContent());
                    startActivity(intent);
                } else {
                    // The toast still uses aty, which stays valid while finish only schedules the
                    // close.
                    finish();
                    Toast.show(aty, articleBean.getMsg());
                }
            }
        });
    }


    @OnClick({R.id.tv_desc, R.id.tv_certification, R.id.img_sige})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_desc:
                getArticle1();
                break;
            case R.id.tv_certification:
                // Both guards repeat the display rule, so a tap works only for a card order with
                // fewer than 3 certifications used.
                if (mPayWay < 2) {
                    if (mAuthNum < 3) {
                        Intent intent = new Intent(aty, SignatureActivity.class);
                        intent.putExtra("sale", true);
                        intent.putExtra("orderId", orderData.getOrderId());
                        intent.putExtra("card", orderData.getPayBankNum());
                        intent.putExtra("fee", orderData.getFee() + "");
                        intent.putExtra("money", orderData.getMoney() + "");
                        // Passes true when the order already has a signature image, telling the
                        // signing screen that a new signature is not needed.
                        intent.putExtra("isNoNeedSign", !TextUtils.isEmpty(orderData.getSignNameImg()));
                        // Code 300 is matched in onActivityResult to reload the order once signing
                        // returns.
                        startActivityForResult(intent, 300);
                    }
                }
                break;
            case R.id.img_sige:
                // Opens the preview only when the order has a signature URL.
                if (!TextUtils.isEmpty(mSignUrl)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mSignUrl);
                    startActivity(new Intent(aty, PhotoPreviewActivity.class).putExtra("url", mSignUrl));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order is fetched again for code 300 whatever the result code, so a cancelled signing
        // also refreshes the page.
        if (requestCode == 300) {
            getOrderInfo();
        }
    }
}
