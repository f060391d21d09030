/*
 * Shows a payment QR code for one order and waits for it to be paid. initData reads the order from
 * the Intent, styles the screen for the pay type, draws the code and starts two timers on mHander:
 * a once-per-second countdown message (what 0) and a polling runnable. The runnable calls
 * getScanOrder, and that call's onFinish re-posts the runnable every 5 seconds until isEnd is set
 * by a paid order, by expiry or by onDestroy. A paid order opens the receipt screen, and a
 * RESULT_OK or 2 from that screen or from the scanner is handed back to this screen's caller.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.ArrayRequest;
import com.dralabex.haikepos.http.CallServer;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.RuntimeRationale;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.yzq.zxinglibrary.encode.CodeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 生成收款码
 */
public class CollectionCodeActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_cover)
    TextView tvCover;
    @BindView(R.id.img_code)
    ImageView imgCode;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.linear_main)
    LinearLayout linearMain;
    /**
     * Seconds left before the code expires; set from the payTime minutes in initData and lowered
     * by one on each countdown message.
     */
    private int timeSecond;
    /**
     * Used as both the tag and the cancel sign of each polling request.
     */
    private Object requestTag = new Object();
    /**
     * Once true, the runnable no longer polls and onFinish no longer re-posts it; it is set on
     * expiry, on a paid order and in onDestroy.
     */
    private boolean isEnd;
    /**
     * Checked by the runnable before it polls; set true in initData and again after each poll
     * finishes.
     */
    private boolean isRequestComplete;
    private String mOrderId;
    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean screenshot = getIntent().getBooleanExtra("Screenshot", false);
        if (screenshot) {
            //设置禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_code;
    }

    @Override
    protected void setStatusBar(boolean isTranslucentStatus, boolean white) {
        super.setStatusBar(false, false);
    }

    @Override
    public void initData() {
        super.initData();
        String payurl = getIntent().getStringExtra("payurl");
        String money = getIntent().getStringExtra("money");
        mOrderId = getIntent().getStringExtra("orderId");
        payType = getIntent().getIntExtra("payType", 0);
        // payTime is in minutes and defaults to 1, so payTime 3 gives 180 seconds and a missing
        // extra gives 60.
        timeSecond = getIntent().getIntExtra("payTime", 1) * 60;
        tvMoney.setText("￥" + money);
        Bitmap logo = null;
        // Pay types 2, 3 and 4 each set their own title, logo, background and status bar colour;
        // any other value keeps the layout defaults and leaves logo null.
        switch (payType) {
            case 2:
                tvTitle.setText("支付宝收款");
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_alipay2);
                linearMain.setBackgroundColor(ContextCompat.getColor(aty, R.color.color_198CFF));
                tvTip.setText("支付宝扫一扫 向我付款");
                mImmersionBar.fitsSystemWindows(true)
                        .statusBarColor(R.color.color_198CFF)     //状态栏颜色，不写默认透明色
                        .statusBarDarkFont(false, 0.2f)   //状态栏字体是深色，不写默认为亮色
                        .keyboardEnable(true)
                        .init();
                break;
            case 3:
                tvTitle.setText("微信收款");
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wxpay2);
                linearMain.setBackgroundColor(ContextCompat.getColor(aty, R.color.color_22ab39));
                tvTip.setText("微信扫一扫 向我付款");
                mImmersionBar.fitsSystemWindows(true)
                        .statusBarColor(R.color.color_22ab39)     //状态栏颜色，不写默认透明色
                        .statusBarDarkFont(false, 0.2f)   //状态栏字体是深色，不写默认为亮色
                        .keyboardEnable(true)
                        .init();
                break;
            case 4:
                tvTitle.setText("云闪付收款");
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ylpay3);
                linearMain.setBackgroundColor(ContextCompat.getColor(aty, R.color.color_e94b4b));
                tvTip.setText("云闪付扫一扫 向我付款");
                mImmersionBar.fitsSystemWindows(true)
                        .statusBarColor(R.color.color_e94b4b)     //状态栏颜色，不写默认透明色,
                        .statusBarDarkFont(false, 0.2f)   //状态栏字体是深色，不写默认为亮色
                        .keyboardEnable(true)
                        .init();
                break;
            default:
                break;
        }
        // Encodes payurl into a 240 by 240 bitmap with the pay-type logo in it; a null result
        // leaves the image view unchanged.
        Bitmap qrcode = CodeUtils.createQRCode(payurl, 240, 240, logo);
        if (qrcode != null)
            imgCode.setImageBitmap(qrcode);

        tvTime.setText("失效时间" + timeSecond + "秒");
        // Lets the first run of the runnable poll; the countdown and the first poll both start one
        // second from now.
        isRequestComplete = true;
        mHander.sendEmptyMessageDelayed(0, 1000);
        mHander.postDelayed(runnable, 1000);
    }

    /**
     * Countdown tick: each message 0 lowers timeSecond by one and schedules the next one a second
     * later, so a 60-second code shows 59, 58 and so on. At 0 it sets isEnd, shows the expired
     * text and reveals the back button and the cover, and it sends no further message, which ends
     * the chain.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("Hander", "timeSecond==" + timeSecond);
            timeSecond--;
            if (timeSecond <= 0) {
                isEnd = true;
                tvTime.setText("二维码已失效,");
                tvBack.setVisibility(View.VISIBLE);
                tvCover.setVisibility(View.VISIBLE);
            } else {
                tvTime.setText("失效时间" + timeSecond + "秒");
                mHander.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @OnClick({R.id.tv_back, R.id.linear_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The camera permission is requested first, and the scanner opens only if it is
            // granted. The scanner gets type 2 and the amount as displayed, including its ￥
            // prefix, for example "￥12.50".
            case R.id.linear_scan:
                //权限申请
                AndPermission.with(aty)
                        .runtime()
                        .permission(Permission.Group.CAMERA)
                        .rationale(new RuntimeRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(aty, ScanerCodeActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("money", tvMoney.getText().toString());
                                startActivityForResult(intent, 100);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                Toast.show(aty, "请开启相机权限！");
                            }
                        }).start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || resultCode == 2) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Polls once if the previous request has finished and the code is still live; the next run is
     * scheduled from onFinish, not from here.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("TAG", "runrunrunrunrun");
            if (isRequestComplete && !isEnd)
                getScanOrder();
        }
    };

    /**
     * Asks the server whether mOrderId has been paid. The sign is AppConfig.getSign over timestamp
     * + IUID + user id + a fresh UUID, and the same time and UUID are also sent as timestr and
     * random.
     */
    private void getScanOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("OrderId", mOrderId);
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("ver", AppConfig.getVerCode(MyApplication.getInstance()));
        map.put("device", SystemUtil.getSystemModel());
        map.put("DeviceId", SystemUtil.getIMEI(aty));
        map.put("DeviceName", SystemUtil.getSystemModel());
        Log.e("TAG", "getScanOrdergetScanOrdergetScanOrdergetScanOrder");
        Request<NfcrOrderBean> request;
        request = new ArrayRequest<>(aty, "https://api.example/api/QueryOrderAccept", RequestMethod.POST, NfcrOrderBean.class);
        request.add(map);

        request.setTag(requestTag);
        request.setCancelSign(requestTag);
        CallServer.getInstance().request(1, request, new OnResponseListener<NfcrOrderBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<NfcrOrderBean> response) {
                // The response's data field holds AES-encrypted JSON. It is decrypted and parsed
                // into a DataBean, and a state of 1 marks the order as paid.
                final NfcrOrderBean personBean = response.get();
                String data = personBean.getData();
                data = AESOperator.getInstance().decryptUserData(data);
                Logger.e(data);
                NfcrOrderBean.DataBean dataBean = JSON.parseObject(data, NfcrOrderBean.DataBean.class);
                // The isEnd check keeps a paid order from being handled twice or after expiry.
                // Polling and outstanding requests are stopped before the receipt opens, and
                // openNFC is true only when the order has a non-empty PriceId.
                if (!isEnd && dataBean != null && dataBean.getState() == 1) {
                    isEnd = true;
                    mHander.removeCallbacks(runnable);
                    CallServer.getInstance().cancelRequest();
                    Intent intent = new Intent(aty, TradeReceiptActivity.class);
                    intent.putExtra("orderId", mOrderId);
                    intent.putExtra("state", true);
                    intent.putExtra("openNFC", !TextUtils.isEmpty(dataBean.getPriceId()));
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onFailed(int what, Response<NfcrOrderBean> response) {

            }

            @Override
            public void onFinish(int what) {
                // Runs after success and failure alike, so a failed poll is retried 5 seconds
                // later while the code is still live.
                if (!isEnd) {
                    isRequestComplete = true;
                    mHander.postDelayed(runnable, 5000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", "onDestroyonDestroyonDestroy");
        CallServer.getInstance().cancelRequest();
        mHander.removeCallbacks(runnable);
        mHander.removeMessages(0);
        super.onDestroy();
        isEnd = true;
    }
}
