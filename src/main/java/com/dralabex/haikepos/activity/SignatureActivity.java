/*
 * Collects post-payment confirmation for a card order in one of two ways. The first is a risk
 * check, where the payer's name, ID number, reserved mobile and an SMS code are posted to the
 * server. The second is a handwritten signature, which is scaled into a PNG and handed to
 * TradeReceiptActivity. initData reads the order extras and picks which panel shows, and a
 * finished risk check either ends the screen with RESULT_OK or switches to the signature panel.
 * Both server calls share one parameter map, and whatever result the receipt screen returns is
 * passed back to this screen's caller before it finishes.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.widget.HandwritingBoardView;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.DisplayUtil;
import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignatureActivity extends BaseActivity {

    @BindView(R.id.img_sign)
    ImageView imgSign;
    @BindView(R.id.linear_img)
    LinearLayout linearImg;
    @BindView(R.id.signature)
    HandwritingBoardView signature;
    @BindView(R.id.tv_mm)
    TextView tvMm;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_card)
    TextView tvCard;
    @BindView(R.id.linear_main)
    LinearLayout linearMain;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.linear_sign)
    LinearLayout linearSign;
    @BindView(R.id.linear_risk)
    LinearLayout linearRisk;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;

    /**
     * Filled once from the launching intent in initData; cardNumber is both masked for display and
     * AES-encrypted in the risk request.
     */
    private String mOrderId, mMoney, mFee, cardNumber;
    /**
     * IsShowSale picks the risk panel (true) or the signature panel (false); IsOpenNFC also forces
     * the signature panel and is forwarded to the receipt screen.
     */
    private boolean IsOpenNFC, IsShowSale;
    private int mOrderType;
    /**
     * When true, a finished risk check ends this screen with RESULT_OK instead of moving on to the
     * signature panel.
     */
    private boolean isNoNeedSign;
    private boolean isPost;
    /**
     * Created on the first successful SMS request and restarted on later ones, so it stays null
     * until then.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Shared by the SMS and verification requests; each request clears it first so keys from the
     * other request are not sent along.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    public void initData() {
        super.initData();
        // Removing the toolbar icon, together with the empty onBackPressed, leaves no way out
        // until one of the flows finishes.
        toolbar.setNavigationIcon(null);
        // Missing extras fall back to order type 0, sale true, and NFC, post and no-sign all
        // false.
        mOrderType = getIntent().getIntExtra("OrderType", 0);
        IsShowSale = getIntent().getBooleanExtra("sale", true);
        IsOpenNFC = getIntent().getBooleanExtra("openNFC", false);
        isPost = getIntent().getBooleanExtra("post", false);
        mOrderId = getIntent().getStringExtra("orderId");
        cardNumber = getIntent().getStringExtra("card");
        mFee = getIntent().getStringExtra("fee");
        mMoney = getIntent().getStringExtra("money");
        isNoNeedSign = getIntent().getBooleanExtra("isNoNeedSign", false);

        tvMm.setText(mMoney);
        tvFee.setText(mFee);
        // Only the first and last four digits are shown, e.g. "6222021234567890" displays as "6222
        // **** **** 7890".
        if (!TextUtils.isEmpty(cardNumber))
            tvCard.setText(cardNumber.substring(0, 4) + " **** **** " + cardNumber.substring(cardNumber.length() - 4));

        // NFC orders and order types 1 and 2 always get the signature panel, whatever the sale
        // extra said.
        if (IsOpenNFC || mOrderType == 1 || mOrderType == 2)
            IsShowSale = false;
        isShowSale();
    }

    /**
     * Sets the title and leaves exactly one of linearSign and linearRisk visible.
     */
    private void isShowSale() {
        if (IsShowSale) {
            tvTitle.setText("交易认证");
            linearSign.setVisibility(View.GONE);
            linearRisk.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("交易签名");
            linearSign.setVisibility(View.VISIBLE);
            linearRisk.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);//绑定ButterKnife

    }


    @OnClick({R.id.btn_sure, R.id.tv_save, R.id.tv_clear, R.id.tv_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Fast repeated taps are ignored so one drawing does not open several receipt
                // screens.
                if (!AppConfig.isFastClick())
                    saveSignImg();
                break;
            case R.id.tv_clear:
                signature.redo();
                break;
            case R.id.tv_code:
                getMobileCode();//获取验证码
                break;
            case R.id.btn_sure:
                postRiskVerification();//签名验证
                break;
        }
    }

    /**
     * Sends the reserved mobile with flag "Risk"; status "1" starts the resend countdown, any
     * other status shows the server's message.
     */
    private void getMobileCode() {
        String mobile = etMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.show(aty, "请输入预留手机号");
            return;
        }
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.put("mobile", mobile);
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign covers timestamp, stored IUID, user id and the random UUID, and the same time
        // and UUID are sent alongside it as timestr and random.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("flag", "Risk");
        map.put("userid", userid);
        map.put("DeviceId", SystemUtil.getIMEI(aty));
        map.put("DeviceName", SystemUtil.getSystemModel());
        PostRequest post = IRequest.post(aty, "https://pos-api.example/api/Collect/postRiskSms", map).loading(true);
        post.execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    if (myCountDownTimer == null) {
                        // 60,000 ms in 1,000 ms ticks, so the button counts down from about 59S
                        // before resetting.
                        myCountDownTimer = new MyCountDownTimer(1000 * 60, 1000);
                    }
                    myCountDownTimer.start();
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });


    }

    /**
     * Checks name, ID, mobile and code in that order and stops with a toast at the first empty
     * one, then posts the payer data for mOrderId.
     */
    private void postRiskVerification() {
        String code = etCode.getText().toString();
        String id = etId.getText().toString();
        String mobile = etMobile.getText().toString();
        String realName = etName.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            Toast.show(aty, "请输入付款人姓名");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            Toast.show(aty, "请输入付款人身份证");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            Toast.show(aty, "请输入预留手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.show(aty, "请输入验证码");
            return;
        }

        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        // The AES key is the last six characters of this request's sign, e.g. a sign ending
        // "3f9a1c" gives key "3f9a1c". It changes on every call because the time and UUID do.
        String key = sign.substring(sign.length() - 6);

        // The sign fields go first; below, the card number, name, ID and mobile are encrypted with
        // key, while the SMS code is sent as typed.
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        //订单号
        map.put("orderId", mOrderId);
        //AES 加密
        //银行卡号
        map.put("bankNum", AESOperator.getInstance().encrypt(key, cardNumber));
        //持卡人姓名
        map.put("name", AESOperator.getInstance().encrypt(key, realName));
        //身份证号码
        map.put("idCard", AESOperator.getInstance().encrypt(key, id));
        //预留手机号
        map.put("mobile", AESOperator.getInstance().encrypt(key, mobile));
        //短信验证码
        map.put("smsCode", code);
        map.put("DeviceId", SystemUtil.getIMEI(aty));
        map.put("DeviceName", SystemUtil.getSystemModel());
        PostRequest post = IRequest.post(aty, "https://pos-api.example/api/Collect/postRisk", map).loading(true);
        post.execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean personBean = response.get();
                // There are three outcomes: status "1" passes with D+0 payout; a message starting
                // with the expired-code or wrong-code text only shows a toast, so the user can
                // retry; anything else fails with T+1 payout. Pass and fail then continue the same
                // way.
                if (personBean.getStatus().equals("1")) {
                    Toast.showCenter(aty, "验证通过，该交易D+0出款");
                    if (isNoNeedSign) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        tvTitle.setText("交易签名");
                        linearSign.setVisibility(View.VISIBLE);
                        linearRisk.setVisibility(View.GONE);

                    }
                } else if (personBean.getMsg().startsWith("验证码已过期") || personBean.getMsg().startsWith("验证码错误")) {
                    Toast.show(aty, personBean.getMsg());
                } else {
                    Toast.showCenter(aty, "验证不通过，该交易T+1出款");
                    if (isNoNeedSign) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        tvTitle.setText("交易签名");
                        linearSign.setVisibility(View.VISIBLE);
                        linearRisk.setVisibility(View.GONE);
                    }
                }
            }
        });


    }

    private void saveSignImg() {
        // A null bitmap from the board is treated as no signature drawn.
        Bitmap signImgBitmap = signature.getBitmap();
        if (signImgBitmap == null) {
            Toast.show(aty, "请绘制签名！");
            return;
        }
        // Fixes the height at 60dp and scales the width by the same ratio. For example, at 3x
        // density the target is 180 px, so a 1000×400 drawing gives scale 0.45 and a 450×180
        // image.
        int newHeight = DisplayUtil.dp2px(aty, 60);
        double scale = Arith.div(newHeight, signImgBitmap.getHeight());
        int newWidth = (int) Arith.mul((scale), signImgBitmap.getWidth());
        Bitmap scaleBitmap = FileUtils.createScaleBitmap(signImgBitmap, newWidth, newHeight);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytesByBitmap = baos.toByteArray();
        Intent intent = new Intent(aty, TradeReceiptActivity.class);
        // The PNG bytes travel inside the intent, and state is always true from this screen.
        intent.putExtra("img", bytesByBitmap);
        intent.putExtra("orderId", mOrderId);
        intent.putExtra("state", true);
        intent.putExtra("post", isPost);
        intent.putExtra("openNFC", IsOpenNFC);
        // Uses request code 100; whatever the receipt screen returns arrives in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Drives the resend button: while ticking it shows the seconds left and cannot be clicked, and
     * onFinish restores the label and the click.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvCode.setClickable(false);
            tvCode.setText(millisUntilFinished / 1000 + "S重发");
        }

        @Override
        public void onFinish() {
            tvCode.setText("获取验证码");

            tvCode.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because the timer exists only after a successful SMS request;
        // cancelling stops ticks from touching views of a destroyed activity.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();

    }

    /**
     * Left empty so the back key does nothing; the screen closes only through finish after the
     * risk result or in onActivityResult.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the receipt screen's result code unchanged to this screen's caller, whatever
        // the request code, then closes.
        setResult(resultCode);
        finish();
    }
}
