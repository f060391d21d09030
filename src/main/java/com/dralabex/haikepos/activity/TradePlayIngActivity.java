/*
 * Waits up to 30 seconds for an order to be accepted, polling the server for its state while a GIF
 * and a seconds counter are shown. The countdown's ticks call getOrderInfo at most every three
 * seconds, and only after the previous poll has returned; requestComplete and lastTime track this.
 * A poll reporting state 1 stops the timer and opens SignatureActivity with the decrypted order
 * details. If time runs out, onFinish opens SignatureActivity for state 1 and TradeReceiptActivity
 * otherwise, and the result of either screen is handed back to the caller.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TradePlayIngActivity extends BaseActivity {


    @BindView(R.id.linear_img)
    LinearLayout linearImg;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv_s)
    TextView tvS;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * isEnd becomes true once the countdown ends or the user leaves, and requestComplete keeps at
     * most one poll in flight.
     */
    private boolean isOpenAuth, requestComplete, isPost, IsOpenNFC, isEnd;
    /**
     * Last order state reported by the server; 1 leads to the signature screen.
     */
    private int mState;
    private String mOrderId, mShopCode, mOrderTime, mMoney, mFee, cardNumber;
    private MyCountDownTimer myCountDownTimer;
    Map<String, String> map = new HashMap<>();
    /**
     * Seconds left at the last poll; it starts at 30 so the first poll fires at about 27 s.
     */
    private int lastTime = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_play_ing;

    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        tvTitle.setText("订单交易通讯中");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEnd is set before leaving so that a poll answered later does not open the
                // signature screen over MainActivity.
                isEnd = true;
                myCountDownTimer.cancel();
                startActivity(new Intent(aty, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mOrderId = getIntent().getStringExtra("orderId");
        Glide.with(aty)
                .load(R.drawable.timg)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
        // Defaults used until a poll answers: risk check on, state 0, not post, ready to poll. If
        // no reply ever arrives, onFinish forwards these values.
        isOpenAuth = true;
        mState = 0;
        isPost = false;
        requestComplete = true;
        lastTime = 30;
        //实例化CountDownTimer
        myCountDownTimer = new MyCountDownTimer(30000, 1000);
        myCountDownTimer.start();
    }

    /**
     * Cancelling stops ticks from polling or updating views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        //停止掉计时器
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Posts the order id with the signed time and random fields; on status "1" the data field is
     * decrypted with decryptUserData and parsed as DataBean JSON.
     */
    private void getOrderInfo() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("OrderId", mOrderId);
        map.put("timestr", time);
        map.put("userid", userid);
        PostRequest post = IRequest.post(aty, "https://pos-api.example/api/QueryOrderAccept",
                map).loading(true);
        post.execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    String json = personBean.getData();
                    json = AESOperator.getInstance().decryptUserData(json);
                    NfcrOrderBean.DataBean data = JSON.parseObject(json, NfcrOrderBean.DataBean.class);
                    // Any nonzero risk value turns the risk check on and is sent as "sale". Risk
                    // and state come from the outer bean, so they update even when data parses to
                    // null.
                    isOpenAuth = !(personBean.getRisk() == 0);
                    mState = personBean.getTheState();
                    if (data != null) {
                        // A nonzero payWay means post, and a non-empty priceId means NFC.
                        isPost = data.getPayWay() != 0;
                        mShopCode = data.getShopCode();
                        mOrderTime = data.getCreaTime();
                        cardNumber = data.getPayBankNum();
                        mFee = data.getFee() + "";
                        mMoney = data.getMoney() + "";
                        IsOpenNFC = !TextUtils.isEmpty(data.getPriceId());
                    }
                    // a poll answered after the countdown ended or the user left starts nothing
                    if (mState == 1 && !isEnd) {
                        myCountDownTimer.cancel();
                        Intent intent = new Intent(aty, SignatureActivity.class);
                        intent.putExtra("openNFC", IsOpenNFC);
                        intent.putExtra("post", isPost);
                        intent.putExtra("sale", isOpenAuth);
                        intent.putExtra("orderId", mOrderId);
                        intent.putExtra("money", mMoney);
                        intent.putExtra("fee", mFee);
                        intent.putExtra("card", cardNumber);
                        // The result SignatureActivity returns for request 100 is forwarded in
                        // onActivityResult.
                        startActivityForResult(intent, 100);
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
                // Reset on success here and in onFailed; otherwise a single unanswered or failed
                // poll would stop all polling for the rest of the countdown.
                requestComplete = true;
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                requestComplete = true;
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the next screen's result code straight to this screen's caller and closes.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: with lastTime 30, ticks at 29 and 28 skip, 27 polls and sets lastTime to
            // 27. If that reply is still pending at 24, the next poll waits for the first tick
            // after it returns.
            int time = (int) (millisUntilFinished / 1000);
            tvS.setText(time + "s");
            // poll the order state at most every 3 seconds, one request at a time
            if ((lastTime - time) >= 3 && requestComplete) {
                requestComplete = false;
                lastTime = time;
                getOrderInfo();
            }
        }

        @Override
        public void onFinish() {
            // Marked first so a poll answered after the countdown opens nothing.
            isEnd = true;
            if (mState == 1) {
                Intent intent = new Intent(aty, SignatureActivity.class);
                intent.putExtra("openNFC", IsOpenNFC);
                intent.putExtra("post", isPost);
                intent.putExtra("sale", isOpenAuth);
                intent.putExtra("money", mMoney);
                intent.putExtra("fee", mFee);
                intent.putExtra("card", cardNumber);
                intent.putExtra("orderId", mOrderId);
                startActivityForResult(intent, 100);
            } else {
                // Any other state, including 0 when no poll ever answered, goes to the receipt
                // screen with the last known post flag.
                Intent intent = new Intent(aty, TradeReceiptActivity.class);
                intent.putExtra("post", isPost);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("state", mState == 1);
                startActivityForResult(intent, 100);
            }
        }
    }

}
