/*
 * Shows the result of a payment and fills in a printable receipt from order data fetched from the
 * server. initData reads the launching Intent's extras: order id, success flag, failure reason,
 * signature image bytes and some flags. It shows a provisional success or failure panel, then
 * fires two requests. The first loads the merchant profile to show a masked settlement card
 * number. The second queries the order by id; its decrypted data may raise mState, sets
 * mTransactionMode and decides which rows are hidden. onFinish then applies the final state and,
 * for a successful transaction with a mode below 2, renders the receipt page to an image and
 * broadcasts it inside the process.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The layout comes from getLayoutId, and the views below are bound by ButterKnife in onCreate; the
 * fields with the qgd infix make up the receipt inside linear_page2.
 */
public class TradeReceiptActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_time2)
    TextView tvTime2;
    @BindView(R.id.tv_no1)
    TextView tvNo1;
    @BindView(R.id.tv_money1)
    TextView tvMoney1;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_card_number)
    TextView tvCardNumber;
    @BindView(R.id.tv_actual_money)
    TextView tvActualMoney;
    @BindView(R.id.tv_no2)
    TextView tvNo2;
    @BindView(R.id.tv_j_bankNumber)
    TextView tvJBankNumber;
    @BindView(R.id.img_sige)
    ImageView imgSige;
    @BindView(R.id.tv_fail)
    TextView tvFail;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.img_stste)
    ImageView imgStste;
    @BindView(R.id.linear_fail)
    LinearLayout linearFail;
    @BindView(R.id.linear_succes)
    LinearLayout linearSucces;
    @BindView(R.id.linear_line)
    LinearLayout linearLine;
    @BindView(R.id.rel_way)
    RelativeLayout relWay;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_pay_shop_name)
    TextView tvPayShopName;
    @BindView(R.id.tv_pay_no)
    TextView tvPayNo;
    @BindView(R.id.linear_pay_succes)
    LinearLayout linearPaySucces;
    @BindView(R.id.tv_way)
    TextView tvWay;
    @BindView(R.id.linear_money1)
    LinearLayout linearMoney1;
    @BindView(R.id.linear_money2)
    LinearLayout linearMoney2;
    @BindView(R.id.linear_time2)
    LinearLayout linearTime2;
    @BindView(R.id.linear_fee)
    LinearLayout linearFee;
    @BindView(R.id.linear_no)
    LinearLayout linearNo;
    @BindView(R.id.linear_card2)
    LinearLayout linearCard2;
    @BindView(R.id.linear_card1)
    LinearLayout linearCard1;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_qgd_title)
    TextView tvQgdTitle;
    @BindView(R.id.tv_qgd_subtitle)
    TextView tvQgdSubTitle;
    @BindView(R.id.tv_qgd_shopName_t)
    TextView tvQgdShopNameT;
    @BindView(R.id.tv_qgd_shopName)
    TextView tvQgdShopName;
    @BindView(R.id.tv_qgd_shopCode_t)
    TextView tvQgdShopCodeT;
    @BindView(R.id.tv_qgd_shopCode)
    TextView tvQgdShopCode;
    @BindView(R.id.tv_qgd_fkh_t)
    TextView tvQgdFkhT;
    @BindView(R.id.tv_qgd_fkh)
    TextView tvQgdFkh;
    @BindView(R.id.tv_qgd_cardno_t)
    TextView tvQgdCardnoT;
    @BindView(R.id.tv_qgd_cardno)
    TextView tvQgdCardno;
    @BindView(R.id.tv_qgd_tieminalCode_t)
    TextView tvQgdTieminalCodeT;
    @BindView(R.id.tv_qgd_tieminalCode)
    TextView tvQgdTieminalCode;
    @BindView(R.id.tv_qgd_sdh_t)
    TextView tvQgdSdhT;
    @BindView(R.id.tv_qgd_sdh)
    TextView tvQgdSdh;
    @BindView(R.id.tv_qgd_employee_t)
    TextView tvQgdEmployeeT;
    @BindView(R.id.tv_qgd_employee)
    TextView tvQgdEmployee;
    @BindView(R.id.tv_qgd_type_t)
    TextView tvQgdTypeT;
    @BindView(R.id.tv_qgd_type)
    TextView tvQgdType;
    @BindView(R.id.tv_qgd_pcno_t)
    TextView tvQgdPcnoT;
    @BindView(R.id.tv_qgd_pcno)
    TextView tvQgdPcno;
    @BindView(R.id.tv_qgd_ckno_t)
    TextView tvQgdCknoT;
    @BindView(R.id.tv_qgd_ckno)
    TextView tvQgdCkno;
    @BindView(R.id.tv_qgd_pzno_t)
    TextView tvQgdPznoT;
    @BindView(R.id.tv_qgd_pzno)
    TextView tvQgdPzno;
    @BindView(R.id.tv_qgd_time_t)
    TextView tvQgdTimeT;
    @BindView(R.id.tv_qgd_time)
    TextView tvQgdTime;
    @BindView(R.id.tv_qgd_money_t)
    TextView tvQgdMoneyT;
    @BindView(R.id.tv_qgd_money)
    TextView tvQgdMoney;
    @BindView(R.id.linear_sign)
    LinearLayout linearSign;
    @BindView(R.id.tv_qgd_sign_t)
    TextView tvQgdSignT;
    @BindView(R.id.img_qgd_sign)
    ImageView imgQgdSign;
    @BindView(R.id.tv_qgd_tip)
    TextView tvQgdTip;
    @BindView(R.id.linear_page1)
    LinearLayout linearPage1;
    @BindView(R.id.linear_order_info)
    LinearLayout linearOrderinfo;
    @BindView(R.id.tv_qgd_confirm_t)
    TextView tvQgdConfirmT;
    @BindView(R.id.linear_shop_code)
    LinearLayout linearShopCode;
    @BindView(R.id.linear_page2)
    LinearLayout linearPage2;
    /**
     * Order id from the "orderId" extra; it is sent as "OrderId" in the query and as "orderId" in
     * the success broadcast.
     */
    private String mOrderId;
    /**
     * Starts from the "state" extra, and queryPay can only set it to true, when the server state
     * is 1. It decides the result code of tv_sure and the final panels in onFinish.
     */
    private boolean mState;
    /**
     * Stays 0 until the order query sets it. Values below 2 take the card path with signature and
     * card rows; 2, 3 and 4 are shown as code-payment wallets.
     */
    private int mTransactionMode;
    /**
     * Shared parameter map used only by getUserInfo, which clears it before filling it; queryPay
     * builds its own local TreeMap under the same name.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * At first this holds the "openNFC" extra and only picks the toolbar title. The order query
     * then overwrites it from whether priceId is non-empty, and the new value hides the
     * fee-related rows.
     */
    private boolean isOpenNFC;
    private String mReason;
    /**
     * Picks where the failure reason comes from: the Intent's "reason" when true, the server's
     * failMsg when false.
     */
    private boolean isPost;
    private boolean isScanCode;
    /**
     * Raw signature image bytes from the "img" extra. They are decoded for the two signature
     * views, forwarded unchanged in the broadcast and used as the voucher when rendering the page
     * gives no bitmap.
     */
    private byte[] signBytesBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_receipt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * tv_home always returns result code 2. tv_sure returns RESULT_OK only when mState is true, so
     * a failed transaction leaves Android's default RESULT_CANCELED.
     */
    @OnClick({R.id.tv_home, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_home:
                setResult(2);
                finish();
                break;
            case R.id.tv_sure:
                if (mState) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Removing the navigation icon, together with the empty onBackPressed, leaves the two
        // buttons, onActivityResult and a failed order query as the only ways this screen closes.
        toolbar.setNavigationIcon(null);
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra("orderId");
        mState = intent.getBooleanExtra("state", false);
        mReason = intent.getStringExtra("reason");
        isPost = intent.getBooleanExtra("post", false);
        isScanCode = intent.getBooleanExtra("scan", false);
        signBytesBitmap = intent.getByteArrayExtra("img");
        isOpenNFC = getIntent().getBooleanExtra("openNFC", false);
        Bitmap bitmap = FileUtils.getPicFromBytes(signBytesBitmap);
        // Provisional failure text from the Intent; queryPay's success handler replaces it with
        // its own choice of reason.
        tvFail.setText("失败原因：" + mReason);
        if (isOpenNFC) {
            tvTitle.setText("缴纳认证费");
        } else {
            tvTitle.setText("收款结果");
        }
        // Provisional panels from the Intent flag only; onFinish sets the final ones after the
        // server answers.
        if (mState) {
            linearSucces.setVisibility(View.VISIBLE);
            linearLine.setVisibility(View.VISIBLE);
            linearFail.setVisibility(View.GONE);
        } else {
            linearSucces.setVisibility(View.GONE);
            linearLine.setVisibility(View.GONE);
            linearFail.setVisibility(View.VISIBLE);
        }
        // A null decoded bitmap hides the whole signature row, so a receipt with no signature
        // shows no empty box.
        if (bitmap != null) {
            linearSign.setVisibility(View.VISIBLE);
            imgSige.setImageBitmap(bitmap);
            imgQgdSign.setImageBitmap(bitmap);
        } else {
            linearSign.setVisibility(View.GONE);
        }
        // Both requests run asynchronously with no fixed order between them; they write to
        // separate views, so either may finish first.
        getUserInfo();
        queryPay();
    }

    /**
     * An empty body swallows the back button so the result is never returned without a result
     * code.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The map is a field reused on each call, so leftover keys from an earlier call are
        // removed first.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The signature covers time, IUID, user id and a fresh random UUID; the same time and UUID
        // are sent beside it as timestr and random. queryPay builds its sign the same way.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://pos.example/api/User", map, true).loading(true)
                .execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean personBean = response.get();
                // Status "1" means success; any other status only shows the server message, and
                // the card number view keeps its layout text.
                if (personBean.getStatus().equals("1")) {
                    MyApplication.getInstance().setUserInfo(personBean);
                    String result = personBean.getData();
                    // The data field arrives encrypted; it is decrypted to JSON and then parsed
                    // into ApplyNetInfoBean.
                    String json = AESOperator.getInstance().decryptUserData(result);
                    Logger.e("商户资料已解密");
                    ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(json, ApplyNetInfoBean.class);
                    if (applyNetInfoBean != null) {
                        String bankNumber = applyNetInfoBean.getBankNum();
                        if (!TextUtils.isEmpty(bankNumber)) {
                            // Keeps the first and last four digits with spaced stars between, e.g.
                            // "6222020012345678" becomes "6222 **** **** 5678".
                            tvJBankNumber.setText(bankNumber.substring(0, 4) + " **** **** " + bankNumber.substring(bankNumber.length() - 4));
                        }
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }

            }
        });
    }

    /**
     * 查询该订单
     */
    private void queryPay() {

        // A TreeMap sends the keys sorted, and uppercase comes before lowercase: OrderId, random,
        // sign, timestr, userid. Being local, it leaves the shared field untouched.
        Map<String, String> map = new TreeMap<>();
        String userid = SharedPreferencesUtil.getInstance().getId();

        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());

        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));

        map.put("OrderId", mOrderId);

        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.post(aty, "https://pos.example/api/QueryOrderAccept", map).loading(true)
                .execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean personBean = response.get();
                String result = personBean.getData();
                String json = AESOperator.getInstance().decryptUserData(result);
                Logger.e("订单数据已解密");
                // When parsing yields null, every view update below is skipped, but the failure
                // text after this block is still set.
                NfcrOrderBean.DataBean dataBean = JSON.parseObject(json, NfcrOrderBean.DataBean.class);
                if (dataBean != null) {
                    // A non-empty priceId marks this as a fee payment. In both branches below it
                    // hides the fee, second amount, settlement time, shop code and order number
                    // rows.
                    isOpenNFC = !TextUtils.isEmpty(dataBean.getPriceId());
                    // Only raises the flag; a state other than 1 keeps whatever the Intent's
                    // "state" extra gave.
                    if (dataBean.getState() == 1) {
                        mState = true;
                    }
                    mTransactionMode = dataBean.getTransactionMode();
                    // Modes below 2 keep the signature and card rows. Higher modes hide them, hide
                    // both card rows and show the payment-way row instead.
                    if (mTransactionMode < 2) {
                        if (isOpenNFC) {
                            linearFee.setVisibility(View.GONE);
                            linearMoney2.setVisibility(View.GONE);
                            linearTime2.setVisibility(View.GONE);
                            linearShopCode.setVisibility(View.GONE);
                            linearNo.setVisibility(View.GONE);
                            linearCard2.setVisibility(View.GONE);
                        }
                        String bankNumber = dataBean.getPayBankNum();
                        if (!TextUtils.isEmpty(bankNumber)) {
                            // Masks with nine stars and no spaces, e.g. "6222020012345678" becomes
                            // "6222*********5678" in both the result view and the receipt.
                            tvCardNumber.setText(bankNumber.substring(0, 4) + "*********" + bankNumber.substring(bankNumber.length() - 4));
                            tvQgdCardno.setText(bankNumber.substring(0, 4) + "*********" + bankNumber.substring(bankNumber.length() - 4));
                        }
                    } else {
                        linearSign.setVisibility(View.GONE);
                        linearLine.setVisibility(View.GONE);
                        if (isOpenNFC) {
                            linearFee.setVisibility(View.GONE);
                            linearMoney2.setVisibility(View.GONE);
                            linearTime2.setVisibility(View.GONE);
                            linearShopCode.setVisibility(View.GONE);
                            linearNo.setVisibility(View.GONE);
                        }
                        linearCard1.setVisibility(View.GONE);
                        linearCard2.setVisibility(View.GONE);
                        linearLine.setVisibility(View.GONE);
                        relWay.setVisibility(View.VISIBLE);
                        // Only modes 2, 3 and 4 set a wallet label; any other mode leaves tv_way
                        // and the receipt type as they were.
                        switch (mTransactionMode) {
                            case 2:
                                tvWay.setText("支付宝");
                                tvQgdType.setText("支付宝/被扫");
                                break;
                            case 3:
                                tvWay.setText("微信");
                                tvQgdType.setText("微信/被扫");
                                break;
                            case 4:
                                tvWay.setText("云闪付");
                                tvQgdType.setText("云闪付/被扫");
                                break;
                            default:
                                break;
                        }
                        // In this branch only the result-page card view is filled, with the spaced
                        // mask; the receipt card row is already hidden above.
                        String bankNumber = dataBean.getPayBankNum();
                        if (!TextUtils.isEmpty(bankNumber)) {
                            tvCardNumber.setText(bankNumber.substring(0, 4) + " **** **** " + bankNumber.substring(bankNumber.length() - 4));
                        }
                    }
                    // Arrival types 0, 1 and 2 show as D0, D1 and T1; any other value leaves the
                    // settlement label unchanged.
                    switch (dataBean.getArriveType()) {
                        case 0:
                            tvTime2.setText("D0");
                            break;
                        case 1:
                            tvTime2.setText("D1");
                            break;
                        case 2:
                            tvTime2.setText("T1");
                            break;
                        default:
                            break;
                    }
                    tvQgdShopName.setText(dataBean.getShopName());
                    tvQgdShopCode.setText(dataBean.getShopCode());
                    tvQgdFkh.setText(dataBean.getPayBankName());
                    tvQgdTieminalCode.setText(dataBean.getTerminalNo());
                    tvQgdSdh.setText(dataBean.getReceiptOrg());
                    tvQgdEmployee.setText(dataBean.getOperateNo());
                    // This overwrites the receipt type that the wallet switch set, so the receipt
                    // always ends up showing the server's payType.
                    tvQgdType.setText(dataBean.getPayType());
                    tvQgdPcno.setText(dataBean.getBatchNo());
                    tvQgdCkno.setText(dataBean.getReferenceNumber());
                    tvQgdPzno.setText(dataBean.getVoucherNo());
                    String time;
                    // Payment time is preferred; the creation time fills in when the order has no
                    // payment time yet.
                    if (TextUtils.isEmpty(dataBean.getPayTime())) {
                        time = dataBean.getCreaTime();
                    } else {
                        time = dataBean.getPayTime();
                    }
                    tvQgdTime.setText(time);
                    // The receipt amount gets an "RMB " prefix and goes through
                    // Arith.retainTwoDecimalDown, while the result page shows the raw value.
                    tvQgdMoney.setText("RMB " + Arith.retainTwoDecimalDown(dataBean.getMoney()));
                    tvMoney.setText(dataBean.getMoney() + "");
                    tvTime.setText(dataBean.getCreaTime());
                    tvNo1.setText(dataBean.getShopCode());
                    tvNo2.setText(dataBean.getOrderId());
                    tvMoney1.setText(dataBean.getMoney() + "");
                    tvFee.setText(dataBean.getFee() + "");
                    tvActualMoney.setText(dataBean.getArriveMoney() + "");
                }

                // This text is set even on success, where its panel is hidden. Either source falls
                // back to the timeout message when empty.
                if (!isPost) {
                    tvFail.setText("失败原因：" + (TextUtils.isEmpty(personBean.getFailMsg()) ? "交易超时，请重试" : personBean.getFailMsg()));
                } else {
                    tvFail.setText("失败原因：" + (TextUtils.isEmpty(mReason) ? "交易超时，请重试" : mReason));
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mState) {
                    tvState.setText("交易成功");
                    imgStste.setImageResource(R.drawable.icon_trade_success);
                    linearSucces.setVisibility(View.VISIBLE);
                    linearFail.setVisibility(View.GONE);

                    // Only modes below 2 broadcast. The voucher is linear_page2 drawn to a bitmap
                    // and encoded to bytes, or the signature bytes when drawing returns null.
                    if (mTransactionMode < 2) {
                        Bitmap bitmap = AppConfig.loadBitmapFromView(linearPage2);
                        Intent broadcast = new Intent();
                        broadcast.putExtra("voucher", bitmap == null ? signBytesBitmap : FileUtils.getBytesByBitmap(bitmap, 65));
                        broadcast.putExtra("img", signBytesBitmap);
                        broadcast.putExtra("orderId", mOrderId);
                        broadcast.setAction(MainActivity.NOTIFY_SUCCESSFUL_TRANSACTION);
                        // LocalBroadcastManager delivers only to receivers inside this app process
                        // that listen on MainActivity.NOTIFY_SUCCESSFUL_TRANSACTION.
                        LocalBroadcastManager.getInstance(aty).sendBroadcast(broadcast);
                    }

                } else {
                    imgStste.setImageResource(R.drawable.icon_trade_fail);
                    linearSucces.setVisibility(View.GONE);
                    // The divider line is hidden again because queryPay's card branch never hides
                    // it, while the Intent may have shown it.
                    linearLine.setVisibility(View.GONE);
                    linearFail.setVisibility(View.VISIBLE);
                    tvState.setText("交易失败");

                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                // On a failed query this shows the exception message and closes without setting a
                // result, so the caller gets RESULT_CANCELED.
                Toast.show(aty, response.getException().getMessage());
                finish();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 100 has its result code passed straight on to this
        // screen's caller, and then this screen closes.
        if (requestCode == 100) {
            setResult(resultCode);
            finish();
        }
    }


}
