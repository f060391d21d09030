/*
 * Drives a contactless collection screen: a keypad builds the amount, and the fee and limit tip
 * refresh as it changes. Confirm resolves a location, asks once whether this phone can run the
 * UPPosAddon control, then fetches a merchant and picks a path. The control path installs, inits
 * and binds the addon, saves the order, then runs qPbocConsume; the card path hands the amount to
 * PayByCardActivity. At startup three requests load fee rates and bind state, amount limits and
 * switches, and whether a one-time certification fee is due, each clearing and refilling the
 * shared map field. Addon callbacks report through MyHandler message codes, and child screens
 * report back through onActivityResult with request code 100.
 */
package com.dralabex.haikepos.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.CallServer;
import com.dralabex.haikepos.http.GetRequest;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.ConfigBean;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.model.OpenNfcBean;
import com.dralabex.haikepos.model.PosDownApkBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.Utils;
import com.dralabex.haikepos.utils.nfc.StringUtil;
import com.dralabex.haikepos.widget.RateFeePosDialog;
import com.unionpay.pos.UPPosAddon;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.calrivo.commom.utils.ActivityUtils;
import com.calrivo.commom.utils.AlertDialog;
import com.calrivo.commom.utils.Arith;
import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.IOSAlertDialog;
import com.calrivo.commom.widget.IOSOneBDialog;
import com.calrivo.commom.widget.IOStateDialog;
import com.calrivo.commom.widget.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import me.jessyan.autosize.AutoSize;

//闪付收款
public class QuickCollectActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    /**
     * Bound to et_money but typed as a TextView; the keypad edits its text, and getShopCode,
     * saveOrder and trade all read the amount back from it rather than from a field.
     */
    @BindView(R.id.et_money)
    TextView tvMoney;
    /**
     * Limit warning: getFaceConfig writes its text, the confirm key reuses that text in its toast,
     * and its visibility tracks whether the current amount is inside the limits.
     */
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;

    /**
     * Configured once in initLocationOption for a single fix; it is started only on demand
     * (confirm, the certification pay button, the retry button) and stopped again in
     * MyLocationListener after each result.
     */
    private LocationClient locationClient;
    /**
     * True when the trade goes through the UPPosAddon control (TransactionType 1, PayCode 10023),
     * false on the card path; onActivityResult uses it to decide whether to unbind and release the
     * merchant and whether result codes 3 and 4 lead to a follow-up screen.
     */
    private boolean isPost;
    /**
     * Set once bindDevice succeeds, letting userPost skip init and binding and go straight to
     * saveOrder; bind errors, a successful deviceUnbind and the re-init and re-bind dialogs clear
     * it.
     */
    private boolean isSuccessInt;
    /**
     * Forces the card path: any sysIsOpenPos value other than "1" sets it, and the card fallback
     * sets it again, after which getShopCode asks for TransactionType 0 and PayCode 10024.
     */
    private boolean isNoSupportPost;
    /**
     * Set as soon as getApk gets any answer, so startTrade calls getApk only the first time and
     * goes to getShopCode on every later call.
     */
    private boolean isGetApkOut;
    /**
     * Filled by getApk: respCode "00" sets it, "01" clears it; getShopCode uses it to choose the
     * channel and to refuse the trade when mBindCodeState is 0.
     */
    private boolean isPhoneSupport;
    private String mMallId;
    private String mProvince;
    private String mCity;
    private String mArea;
    private String mAddress;
    /**
     * Order id issued by SaveOrderAccept, or taken from a child screen's orderId extra on result
     * codes 3 and 4; forwarded to the receipt and query screens.
     */
    private String mOrderId;
    /**
     * Merchant code from GetLiveShop, replaced by the one SaveOrderAccept returns; sent as merId
     * to binding, consume and unbinding and released through clearState, and emptied on the card
     * fallback.
     */
    private String mShopCode;
    private String mAppName;
    private String mFee;
    private String mDownUrl;
    /**
     * From the User response. Zero leaves the control as the only way to trade: getShopCode
     * refuses phones without support, and posIniResultFaild keeps offering re-init. Any other
     * value allows PayByCardActivity.
     */
    private int mBindCodeState;
    /**
     * 0 idle, 1 failed, 2 in progress; set in onActivityResult from card-path result codes and
     * read right away to pick the follow-up screen.
     */
    private int tradeState;
    private String mReason;
    private String mOrderTime;
    private String mOrderMoney;
    /**
     * Inverse of the merchant's isNeedPassWord from GetLiveShop; while false, trade adds
     * pinRequired=1 to the consume bundle.
     */
    private boolean mNoNeedPassWord;
    /**
     * Built on the first location failure and reused; continueTrade resets its message and
     * negative button each time.
     */
    IOSAlertDialog locationDialog;
    private AlertDialog postTipDialog;
    private AlertDialog initPostDialog;
    public static int QUICKACTIVITYREQUESTCODE = 0x2b68;

    /**
     * Amount limits and the permission to trade without a location; these defaults hold until
     * GetConfig answers and are also what it falls back to for blank values.
     */
    private double sys_MinAmount = 0.01;
    private double sys_MaxAmount = 50000;
    private String sys_IsAllowTran = "0";
    /**
     * True while the one-time certification fee is still due; the amount is then prefilled,
     * mMallId is kept, and checkHasPay runs again whenever a child screen returns with request
     * code 100.
     */
    private boolean IsOpenNFC;
    /**
     * 1 when sysIsSecurityCode is "1", otherwise 0; only forwarded to PayByCardActivity.
     */
    private int isOpenSafe;
    /**
     * Seconds label inside initPostDialog, found when createInitPostDialog first inflates the
     * layout and updated on every countdown tick.
     */
    private TextView tv_time;
    /**
     * Ten-second countdown with one-second ticks, created together with initPostDialog; on the
     * control path it bounds init and binding, on the card path it hands over to PayByCardActivity
     * early.
     */
    private MyCountDownTimer timer;
    private UserInfoBean userInfoBean;
    /**
     * Percentage rate used by handFee for amounts under 1000; handFee divides the product by 100.
     */
    private double userRate;//1000以下费率
    private double userPayFee;
    private double userPayFee1;
    /**
     * Percentage rate used by handFee for amounts of 1000 and above.
     */
    private double userRate1;//1000以上费率
    /**
     * Download progress dialog, recreated for every download and shown from the listener's
     * onStart.
     */
    LoadingDialog progressDialog;
    DownloadRequest mDownloadRequest;

    /**
     * Set by the download listener's onFinish and read by installProcess, including the second
     * pass after the unknown-sources settings screen returns with 10086.
     */
    private String downPath;//储存下载文件的路径

    @Override
    public int getLayoutId() {
        return R.layout.activity_quick_collect;
    }

    /**
     * Sets up the one-shot location client and asks for READ_PHONE_STATE, then starts three
     * requests: fee rates and bind state, configuration limits, and whether the certification fee
     * is due.
     */
    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("闪付收款");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only configures the client; the first fix is requested later, when confirm is pressed
        // and no province is known yet.
        initLocationOption();
        AndPermission.with(aty)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                    }
                })
                .start();
        // These three requests start back to back, and each clears and refills the shared map
        // while building its request.
        getUserInfo();
        getFaceConfig();
        checkHasPay();
    }

    /**
     * Registers MyLocationListener and requests a high-accuracy GCJ-02 fix with address details,
     * so getProvince, getCity and getDistrict are filled for getShopCode. A scan span of 0 means
     * one result per start(), which is why every retry calls start() again.
     */
    private void initLocationOption() {
        //定位服务的客户端
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        LocationClientOption locationOption = new LocationClientOption();
        MyLocationListener myLocationListener = new MyLocationListener();
        //注册监听函数
        locationClient.registerLocationListener(myLocationListener);
        // 设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("gcj02");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；

        locationOption.setScanSpan(0);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次
        //如果设置非0，需设置1000ms以上才有效

        locationOption.setIsNeedAddress(true);
        //可选，设置是否需要地址信息

        locationOption.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置语义化结果

        locationOption.setNeedDeviceDirect(false);
        //可选，设置是否需要设备方向结果

        locationOption.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        locationOption.setIgnoreKillProcess(true);
        //可选，设置是否在stop的时候不杀死定位进程

        locationOption.setIsNeedLocationDescribe(true);
        //可选，设置是否需要位置语义化结果
        //可以在BDLocation.getLocationDescribe里得到
        locationOption.setIsNeedLocationPoiList(true);
        //可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        locationOption.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息

        locationOption.setOpenGps(true);
        //可选，设置是否使用gps

        locationOption.setIsNeedAltitude(false);
        //可选，设置定位时是否需要海拔信息
        //设置locationClientOption
        locationClient.setLocOption(locationOption);

    }

    /**
     * 定位失败时提示重新定位或继续交易
     */
    private void continueTrade(int errorCode) {
        // The dialog and its retry button are built once; message and negative button are set
        // again on every call, so they follow the latest error code and the current
        // sys_IsAllowTran.
        if (locationDialog == null) {
            locationDialog = new IOSAlertDialog(aty).builder();
            locationDialog.setCancelable(false).setTitle("温馨提示");
            locationDialog.setPositiveButton("重新定位", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the loading dialog and starts another single fix; the answer
                    // returns through MyLocationListener, which dismisses the loading dialog and
                    // either trades or comes back here.
                    if (!AppConfig.isFastClick()) {
                        showLoadDialog();//开始定位
                        locationClient.start();
                    }
                }
            });
        }
        locationDialog.setMsg("位置信息获取失败：" + Utils.baiduLocationErrorMsg(errorCode));
        //判断后台是否允许继续交易
        if (sys_IsAllowTran.equals("1")) {
            // Only when GetConfig set sys_IsAllowTran to "1" may the trade go on with province,
            // city and area still unset.
            locationDialog.setNegativeButton("继续交易", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppConfig.isFastClick()) {
                        startTrade();
                    }
                }
            });
        } else {
            // Without that permission the only way out is leaving the screen.
            locationDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        locationDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to this layout; the views are null until
        // this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            installProcess();
        } else if (requestCode == 1000) {
            boolean b = AppConfig.checkAppInstalled(aty);
            if (b) {
                // Setting isStartInt first makes the tip's button continue into userPost instead
                // of only closing.
                isStartInt = true;
                showPostTip();
            }
        } else if (requestCode == 100) {
            // Reapplies the global screen density adaptation after the child screen returns.
            AutoSize.autoConvertDensityOfGlobal(this);
            // While the fee is still due, ask again; if it has been paid meanwhile, checkHasPay
            // closes the certification dialog and clears mMallId.
            if (IsOpenNFC) {
                checkHasPay();
            }
            if (resultCode == 2) {//用户主动返回主页
                tradeState = 0;

                // On the control path the merchant code goes back to this screen's caller in the
                // "code" extra before the screen closes.
                if (isPost) {
                    Intent intent = new Intent();
                    intent.putExtra("code", mShopCode);
                    setResult(RESULT_OK, intent);
                }
                finish();
                return;
            } else {
                // Any other result code: on the control path the device is unbound from the
                // merchant and the merchant is released before the code is acted on.
                tradeState = 0;
                if (isPost) {
                    deviceUnbind();
                    clearState();
                }
                // RESULT_OK ends the trade, so amount and fee are cleared for the next entry.
                if (resultCode == RESULT_OK) {
                    tvMoney.setText("");
                    tvFee.setText("");
                } else if (resultCode == 3) {
                    // Only the card path turns codes 3 and 4 into a follow-up screen; on the
                    // control path tradeState stays 0 and nothing more opens here.
                    if (!isPost) {//闪付才需要接口来判断
                        tradeState = 1;//失败
                        mOrderId = data.getStringExtra("orderId");
                        mReason = data.getStringExtra("reason");
                    }
                } else if (resultCode == 4) {
                    if (!isPost) {//闪付才需要接口来判断
                        tradeState = 2;//交易中
                        mOrderId = data.getStringExtra("orderId");
                    }
                }
                // A failure opens the receipt page with state=false and the reason; in progress
                // opens the query screen. Both use request code 100, so their results come back
                // through this same method.
                if (tradeState == 1) {//交易失败直接跳转至结果页面
                    Intent intent = new Intent(aty, TradeReceiptActivity.class);
                    intent.putExtra("orderId", mOrderId);
                    intent.putExtra("reason", mReason);
                    intent.putExtra("state", false);
                    startActivityForResult(intent, 100);
                } else if (tradeState == 2) {
                    //交易中去查询
                    Intent intent = new Intent(aty, TradePlayIngActivity.class);
                    intent.putExtra("orderId", mOrderId);
                    startActivityForResult(intent, 100);
                }
            }
        }
    }

    /**
     * 清除后台缓存状态
     */
    private void clearState() {
        // Posts the merchant code to liveShopRelease; a status other than "1" is shown as a toast
        // and nothing else changes.
        String userid = SharedPreferencesUtil.getInstance().getId();
        final String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // The sign covers timestamp, IUID, user id and the random UUID concatenated in that order,
        // and the same timestr and random go into the map, so changing any part or the order
        // changes the sign.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("ShopCode", mShopCode);

        PostRequest post = IRequest.post(aty, "https://api.pay.example/api/liveShopRelease", map).loading(true);

        post.execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean accountBean = response.get();
                if (!accountBean.getStatus().equals("1")) {
                    Toast.show(aty, accountBean.getMsg());
                }
            }
        });
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there;
     * addon callbacks post to it instead of touching views themselves.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Seconds left at which the card-path countdown hands over to PayByCardActivity;
     * startNoPosTrade redraws it as 6, 7, 8 or 9 before each countdown.
     */
    private int random = 3;
    /**
     * Parameter map shared by every request in this class; each request method clears it before
     * adding its own keys.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Routes addon outcomes by what: 2 bind succeeded, 3 init failed, 4 bind failed, 5 consume
     * failed, 6 consume succeeded, 8 save the order. Error messages carry "errorCode/desc" text
     * that is matched by substring after upper-casing.
     */
    private static class MyHandler extends Handler {

        /**
         * Weak, so a queued message does not keep a finished activity alive; once the reference is
         * cleared the message is dropped.
         */
        private final WeakReference<QuickCollectActivity> mActivty;

        private MyHandler(QuickCollectActivity activty) {
            mActivty = new WeakReference<>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuickCollectActivity activity = mActivty.get();
            if (activity != null) {
                switch (msg.what) {
                    case 8:
                        activity.saveOrder();
                        break;
                    case 5:
                        activity.dismissLoadDialog();
                        // Codes are found with contains on the whole upper-cased "code/desc" text,
                        // so the first matching branch in this order wins.
                        String msgCode5 = msg.obj.toString().toUpperCase();
                        // CA0001 offers a retry of the same consume; CA0002 to CA0004 offer the
                        // same retry with a network message.
                        if (msgCode5.contains("CA0001")) {
                            activity.showAginTrade("交易操作被打断,请重试");
                        } else if (msgCode5.contains("CA0002") ||
                                msgCode5.contains("CA0003") ||
                                msgCode5.contains("CA0004")) {
                            activity.showAginTrade("网络通信异常,请稍后重试");
                        } else if (msgCode5.contains("CA0007")) {
                            // CA0007 counts as a cancel: the merchant is released through
                            // clearState while the device binding is left in place.
                            activity.clearState();
                            Toast.show(activity, "交易取消");
                        } else if (msgCode5.contains("003005")) {//设备未绑定
                            activity.showAgainBind();
                        } else if (msgCode5.contains("CA00C1") || msgCode5.contains("CA0333")) {
                            // CA00C1 and CA0333 get the re-init prompt, which clears both flags
                            // before userPost starts over.
                            activity.showAgainInit("银联服务已断开，是否请重新唤起");
                        } else {
                            // Any other code is final: the receipt page opens with post=true and
                            // the whole upper-cased text as the reason.
                            Intent intent = new Intent(activity, TradeReceiptActivity.class);
                            intent.putExtra("openNFC", activity.IsOpenNFC);
                            intent.putExtra("orderId", activity.mOrderId);
                            intent.putExtra("reason", msgCode5);
                            intent.putExtra("state", false);
                            intent.putExtra("post", true);
                            activity.startActivityForResult(intent, 100);
                        }
                        break;
                    case 6://设备消费成功
                        activity.dismissLoadDialog();
                        //去查询
                        Intent intent = new Intent(activity, TradePlayIngActivity.class);
                        intent.putExtra("orderId", activity.mOrderId);
                        activity.startActivityForResult(intent, 100);
                        break;
                    case 2://初始化后绑定设备成功
                        // Closing the countdown dialog first also cancels the timer, so onFinish
                        // cannot report an init failure while the order is being saved.
                        activity.dismissIntDiaog();
                        activity.saveOrder();
                        break;
                    case 3://初始化失败
                        activity.dismissIntDiaog();
                        activity.dismissLoadDialog();
                        Toast.show(activity, msg.obj.toString());
                        // posIniResultFaild chooses between showing the failure tip again and
                        // falling back to the card path.
                        activity.posIniResultFaild();
                        break;
                    case 4://绑定设备失败
                        activity.dismissIntDiaog();
                        activity.dismissLoadDialog();
                        // Same substring matching as case 5, but network errors offer a full
                        // re-init rather than a consume retry, and CA0007 only shows a toast.
                        String code = msg.obj.toString().toUpperCase();
                        if (code.contains("CA0002") ||
                                code.contains("CA0003") ||
                                code.contains("CA0004")) {
                            activity.showAgainInit("网络通信异常,请稍后唤起");
                        } else if (code.contains("CA0007")) {
                            Toast.show(activity, "交易取消");
                        } else if (code.contains("003005")) {//设备未绑定
                            activity.showAgainBind();
                        } else if (code.contains("CA00C1") || code.contains("CA0333")) {
                            activity.showAgainInit("银联服务已断开，是否请重新唤起");
                        } else {
                            Toast.show(activity, msg.obj.toString());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shared by both paths. On the control path reaching zero closes the dialog and counts as an
     * init failure; on the card path the dialog is a short wait that ends at random seconds left.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 9600 ms left shows as "9s".
            tv_time.setText(millisUntilFinished / 1000 + "s");
            // With the ten-second span and random=7, ticks arrive at about 10, 9, 8 and 7 seconds
            // left, so the hand-over happens on the fourth tick, roughly three seconds in.
            // dismissIntDiaog cancels the timer, so this fires only once.
            if (!isPost && millisUntilFinished <= random * 1000) {//闪付到时切换验卡付
                dismissIntDiaog();
                Intent intent = new Intent(aty, PayByCardActivity.class);
                intent.putExtra("money", tvMoney.getText().toString());
                intent.putExtra("fee", tvFee.getText().toString());
                intent.putExtra("province", mProvince);
                intent.putExtra("city", mCity);
                intent.putExtra("area", mArea);
                intent.putExtra("PriceId", mMallId);
                intent.putExtra("isOpenSafe", isOpenSafe);
                startActivityForResult(intent, 100);
            }
        }

        @Override
        public void onFinish() {
            // Runs only when nothing cancelled the timer first, meaning init or binding did not
            // report back within ten seconds.
            initPostDialog.dismiss();
            if (isPost) {//此时提示绑定失败or初始化控件失败
                posIniResultFaild();
            }
        }
    }

    /**
     * Keypad handler: digit keys go through inputText, which enforces the format and refreshes fee
     * and tip; dot, delete and clear edit the text directly; confirm validates the amount and then
     * needs a location before startTrade.
     */
    @OnClick({R.id.fl_delete, R.id.tv_T1, R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_clear, R.id.tv_00, R.id.tv_d0, R.id.tv_sure, R.id.tv_d, R.id.tv_fee_desc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_d0:
                AlertDialog.newBuilder(aty)
                        .setTitle("温馨提示")
                        .setMessage("D+0：收款立即到账")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            case R.id.tv_T1:
                AlertDialog.newBuilder(aty)
                        .setTitle("温馨提示")
                        .setMessage("T+1：收款隔天到账（节假日除外）")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            case R.id.tv_0:
                // A 0 is ignored while the amount is only zeros, so "0" cannot grow into "00";
                // isAllZero is false for empty text, so a first 0 is still accepted.
                if (isAllZero(tvMoney.getText().toString())) {
                    return;
                }
                //已全为0时不再输入0
                inputText("0");
                break;
            case R.id.tv_00:
                // 00 needs an amount that is neither empty nor all zeros, so it can never start
                // the amount or pad a leading zero.
                if (isAllZero(tvMoney.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(tvMoney.getText().toString())) {
                    return;
                }
                inputText("00");
                break;
            case R.id.tv_1:
                inputText("1");
                break;
            case R.id.tv_2:
                inputText("2");
                break;
            case R.id.tv_3:
                inputText("3");
                break;
            case R.id.tv_4:
                inputText("4");
                break;
            case R.id.tv_5:
                inputText("5");
                break;
            case R.id.tv_6:
                inputText("6");
                break;
            case R.id.tv_7:
                inputText("7");
                break;
            case R.id.tv_8:
                inputText("8");
                break;
            case R.id.tv_9:
                inputText("9");
                break;
            case R.id.tv_d:
                // Dot: empty becomes "0.", and a second dot is ignored; fee and tip are not
                // refreshed because the value does not change.
                String mm0 = tvMoney.getText().toString();
                if (TextUtils.isEmpty(mm0)) {
                    tvMoney.setText("0.");
                } else {
                    if (mm0.contains(".")) {
                        return;
                    }
                    tvMoney.setText(mm0 + ".");
                }
                break;
            case R.id.fl_delete:
                //删除最后一位
                String mm = tvMoney.getText().toString();
                // Deleting from two or more characters keeps the rest and recomputes fee and tip;
                // deleting the only character clears everything. A remaining "12." parses to 12.0,
                // so a trailing dot does not break the parse.
                if (!TextUtils.isEmpty(mm) && mm.length() > 1) {
                    mm = mm.substring(0, mm.length() - 1);
                    tvMoney.setText("" + mm);
                    //判断此时金额是否超出
                    double v = Double.parseDouble(mm);
                    handFee(v);
                    if (v > sys_MaxAmount || v < sys_MinAmount) {
                        tvTip.setVisibility(View.VISIBLE);
                    } else {
                        tvTip.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvMoney.setText("");
                    tvFee.setText("");
                    tvTip.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_clear:
                tvMoney.setText("");
                tvFee.setText("");
                tvTip.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_fee_desc:
                showFee();//查看通道费率
                break;
            case R.id.tv_sure:
                if (!AppConfig.isFastClick()) {
                    String momeyStr = tvMoney.getText().toString();
                    // Empty and out-of-range amounts stop here; the toast reuses the limit text
                    // getFaceConfig wrote into tvTip.
                    if (TextUtils.isEmpty(momeyStr)) {
                        Toast.show(aty, "请输入金额");
                        return;
                    }
                    double momey = Double.parseDouble(momeyStr);
                    if (momey > sys_MaxAmount || momey < sys_MinAmount) {
                        Toast.show(aty, tvTip.getText().toString());
                        return;
                    }
                    // A trailing dot such as "25." is trimmed to "25" before getShopCode and
                    // saveOrder read the amount again.
                    if (momeyStr.substring(momeyStr.length() - 1).equals(".")) {
                        tvMoney.setText(momeyStr.substring(0, momeyStr.length() - 1));
                    }
                    //判断是否已进行定位
                    if (TextUtils.isEmpty(mProvince)) {
                        //开启定位
                        showLoadDialog();
                        // The province doubles as the "already located" flag; after a fix
                        // MyLocationListener calls startTrade itself.
                        locationClient.start();
                    } else {
                        startTrade();
                    }
                }
        }
    }

    /**
     * 显示费率
     */
    private void showFee() {
        // Nothing is shown until the User request has answered; the dialog takes its rates from
        // the whole stored bean.
        if (userInfoBean == null) {
            return;
        }
        RateFeePosDialog builder = new RateFeePosDialog(aty).builder();
        builder.setTitle("闪付收款");
        builder.setShowType(0);
        builder.setRate(userInfoBean);
        builder.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Appends a key with at most five integer digits and two decimals, then refreshes fee and tip.
     * "12345" plus "6" is rejected; "12.3" plus "4" gives 1+1=2 decimals and becomes "12.34";
     * "12.3" plus "00" would make 3 and is rejected.
     */
    private void inputText(String txt) {
        String money = tvMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            tvMoney.setText(txt);
        } else {
            int i = money.indexOf(".");
            if (i == -1) {//无小数点
                if (money.length() >= 5) {
                    return;
                }
                tvMoney.setText(money + txt);
            } else {//有小数点
                // money.length() - i - 1 is the number of digits already after the dot.
                if ((money.length() - i - 1) + txt.length() > 2) {
                    return;
                }
                // The integer part before the dot keeps the same five-digit cap, so at most
                // 99999.99 can be typed.
                if (money.substring(0, i).length() >= 5) {
                    return;
                }
                tvMoney.setText(money + txt);
            }
        }
        //判断此时金额是否超出
        double v = Double.parseDouble(tvMoney.getText().toString());
        handFee(v);
        if (v > sys_MaxAmount || v < sys_MinAmount) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 手续费计算，以1000为界区分费率
     *
     * @param mm
     */
    private void handFee(double mm) {
        // Fee for amount mm at its band's percentage rate, rounded up to cents and capped at mm. A
        // raw 0.006 rounds up to 0.01, shown as "-￥0.01"; exactly 1000 already uses userRate1.
        // Until the User request answers both rates are 0, so the fee shows 0.
        double fee;
        if (mm < 1000) {
            double mul = Arith.mul(mm, userRate) / 100;
            // Going through String.valueOf keeps the double's short decimal form, so rounding
            // starts from 0.006 rather than from its binary expansion.
            BigDecimal b = new BigDecimal(String.valueOf(mul));
            fee = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
            if (fee > mm) {//手续费不应该大于总金额
                fee = mm;
            }
        } else {
            double mul = Arith.mul(mm, userRate1) / 100;
            BigDecimal b = new BigDecimal(String.valueOf(mul));
            fee = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
            if (fee > mm) {//手续费不应该大于总金额
                fee = mm;
            }
        }
        tvFee.setText("-￥" + fee);
    }


    /**
     * True only for non-empty text made entirely of '0' characters: "000" is true, "0.0" and ""
     * are false.
     */
    private boolean isAllZero(String txt) {
        boolean isAllz = true;
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        for (int i = 0; i < txt.length(); i++) {
            if (!String.valueOf(txt.charAt(i)).equals("0")) {
                isAllz = false;
                break;
            }
        }
        return isAllz;
    }

    /**
     * Runs after a location is known or allowed to be missing; getApk answers by calling
     * startTrade again, which then takes the getShopCode branch because isGetApkOut is set.
     */
    private void startTrade() {
        if (isGetApkOut) {//已查询过控件支持情况，去获取商户执行交易
            getShopCode();
        } else {//第一次先去查询
            getApk();
        }
    }

    /**
     * 根据规则确定是否弹框
     *
     * @param isShow
     */
    private void startNoPosTrade(boolean isShow) {
        // true is the card path chosen by getShopCode: it shows the countdown and lets
        // MyCountDownTimer open PayByCardActivity after 1 to 4 seconds. false opens
        // PayByCardActivity at once, as after a control failure.
        if (isShow) {
            // nextInt(4) yields 0 to 3, so random becomes 9, 8, 7 or 6.
            random = 9 - new Random().nextInt(4);
            // createInitPostDialog cancels any running countdown, so start() begins again from ten
            // seconds.
            createInitPostDialog();
            initPostDialog.show();
            timer.start();
        } else {
            Intent intent = new Intent(aty, PayByCardActivity.class);
            intent.putExtra("money", tvMoney.getText().toString());
            intent.putExtra("fee", tvFee.getText().toString());
            intent.putExtra("province", mProvince);
            intent.putExtra("city", mCity);
            intent.putExtra("area", mArea);
            intent.putExtra("isOpenSafe", isOpenSafe);
            intent.putExtra("PriceId", mMallId);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Drives the control path. Already bound in this screen: save the order. Addon already
     * initialised per MyApplication's flag: bind only. Otherwise init, which binds on success. The
     * countdown dialog covers init and binding, and the outcome arrives as handler message 2, 3 or
     * 4.
     */
    private void userPost() {
        try {
            if (mUPAddon == null) {
                mUPAddon = UPPosAddon.getInstance(MyApplication.getInstance());
            }
            createInitPostDialog();
            // The local flag is reloaded from MyApplication here, so values the dialogs set on
            // isIntApp beforehand do not decide the branch.
            isIntApp = MyApplication.getInstance().getIntPost();
            if (isSuccessInt) {
                saveOrder();
            } else {
                if (isIntApp) {//后台已初始成功
                    initPostDialog.show();
                    timer.start();
                    bindDevice();//执行绑定
                } else {//重新唤起init
                    initPostDialog.show();
                    initPost();
                }
            }
        } catch (Exception e) {
            // An exception from the addon calls is printed and its message shown as a toast.
            e.printStackTrace();
            Toast.show(aty, e.getMessage());
        }
    }

    /**
     * Certification-fee dialog, built once in showOpenDialog and closed by checkHasPay once the
     * fee is paid.
     */
    private IOSAlertDialog iosAlertDialog;
    private IOSAlertDialog InitFaiDialog;
    private IOSAlertDialog UseBeiDialog;

    /**
     * Created on first use in userPost; deviceUnbind closes the screen instead of unbinding while
     * it is still null.
     */
    private UPPosAddon mUPAddon;
    private boolean isIntApp;
    /**
     * Decides whether the usage tip's button continues into userPost (set after the addon app is
     * installed) or only closes the tip (cleared by the failure dialog's usage button).
     */
    private boolean isStartInt = false;

    /**
     * The tip dialog is built once, and its button reads isStartInt at click time, so callers set
     * the flag before showing it.
     */
    private void showPostTip() {
        if (postTipDialog == null) {
            View inflate = View.inflate(aty, R.layout.ppp_quick_post_tip2, null);
            inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppConfig.isFastClick()) {
                        if (isStartInt) {
                            postTipDialog.dismiss();
                            userPost();
                        } else {
                            postTipDialog.dismiss();
                        }
                    }
                }
            });
            postTipDialog = AlertDialog.newBuilder(aty)
                    .setCancelable(false)
                    .setView(inflate)
                    .create();
        }
        postTipDialog.show();
    }

    /**
     * 创建初始化绑定弹窗
     */
    private void createInitPostDialog() {
        // Builds the countdown dialog and its ten-second timer once; later calls only cancel the
        // timer so the caller's start() restarts the full ten seconds. Callers run this before
        // touching initPostDialog or timer, which stay null until then.
        if (initPostDialog == null) {
            View inflate = View.inflate(aty, R.layout.ppp_load_tip, null);
            ImageView view = inflate.findViewById(R.id.img);
            tv_time = inflate.findViewById(R.id.tv_time);
            initPostDialog = AlertDialog.newBuilder(aty)
                    .setCancelable(false)
                    .setView(inflate)
                    .create();
            timer = new MyCountDownTimer(10 * 1000, 1000);
        } else {
            timer.cancel();
        }
    }

    /**
     * 关闭弹窗
     */
    private void dismissIntDiaog() {
        // The timer is cancelled only when the dialog is showing, which holds for every countdown
        // started through userPost, initPost or startNoPosTrade.
        if (initPostDialog != null && initPostDialog.isShowing()) {
            initPostDialog.dismiss();
            timer.cancel();
        }
    }


    /**
     * 初始化后未成功 ,当初始化失败时先提示初始化失败可再次唤起并且提示可以转为 贴卡交易进行收款
     */
    private void posIniResultFaild() {
        // The first failure is recorded on MyApplication and only shows the tip. Later failures
        // drop the control and open PayByCardActivity at once when mBindCodeState is non-zero;
        // with 0 the tip repeats.
        if (!MyApplication.getInstance().getCollectInitFailed()) {//第一次初始化失败
            MyApplication.getInstance().setCollectInitFailed(true);
            showInitFaiTip();
        } else {//此时根据BindCodeState
            if (mBindCodeState != 0) {//此时给验卡付
                // With these flags set, every later getShopCode in this screen asks for the card
                // channel.
                isNoSupportPost = true;
                isPost = false;
                mShopCode = "";//清空后重新获取
                startNoPosTrade(false);
            } else {
                showInitFaiTip();
            }
        }
    }

    /**
     * 初始化失败
     */
    private void showInitFaiTip() {
        // Built once. Retry runs userPost again; the usage button clears isStartInt first, so the
        // tip it opens only closes.
        if (InitFaiDialog == null) {
            InitFaiDialog = new IOSAlertDialog(aty)
                    .builder()
                    .setClose(true)
                    .setMsg("银联控件唤起失败，请检查银联安全控件自启设置")
                    .setNegativeButton("再次唤起", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppConfig.isFastClick()) {
                                userPost();
                            }
                        }
                    })
                    .setPositiveButton("使用提示", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppConfig.isFastClick()) {
                                isStartInt = false;
                                showPostTip();
                            }
                        }
                    });
        }
        InitFaiDialog.show();
    }

    private void showUseBei() {
        if (UseBeiDialog == null) {
            UseBeiDialog = new IOSAlertDialog(aty)
                    .builder()
                    .setClose(true)
                    .setMsg("银联控件唤起失败，建议使用备用控件")
                    .setNegativeButton("再次唤起", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppConfig.isFastClick()) {
                                userPost();
                            }
                        }
                    })
                    .setPositiveButton("立即使用", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isNoSupportPost = true;
                            isPost = false;
                            mShopCode = "";//清空后重新获取
                            startNoPosTrade(false);
                        }
                    });
        }
        UseBeiDialog.show();
    }

    /**
     * 查询手机是否支持银联控件及其下载地址
     */
    private void getApk() {
        // Unsigned query to the control provider's queryPos service with device type, OS, SDK
        // level and model. respCode "00" stores the download URL and marks support, "01" marks no
        // support, and both re-enter startTrade; any other code closes the screen after a toast.
        map.clear();
        map.put("deviceType", "01");
        map.put("deviceOs", "android");
        map.put("osVersion", "" + Build.VERSION.SDK_INT);
        map.put("deviceModel", Build.MODEL);

        PostRequest queryPost = IRequest.post(aty, "https://mobilepos.95516.com/mobilepos/managementService/queryPos", map).loading(true);
        queryPost.executeJson(PosDownApkBean.class, new RequestJsonListener<PosDownApkBean>() {
            @Override
            public void onSuccess(Response<PosDownApkBean> response) {
                PosDownApkBean apkBean = response.get();
                isGetApkOut = true;//收到返回即视为已查询
                if (apkBean.getRespCode().equals("00")) {//支持
                    isPhoneSupport = true;
                    mDownUrl = apkBean.getUrl();
                    startTrade();
                } else if (apkBean.getRespCode().equals("01")) {
                    isPhoneSupport = false;
                    startTrade();
                } else {
                    Toast.show(aty, apkBean.getRespMsg());
                    finish();
                }
            }
        });
    }

    /**
     * Control-path step after getShopCode: without the addon app installed, offer to download it
     * (storage permissions first, refusal or "not now" closes the screen); with it installed,
     * continue to userPost.
     */
    private void queryPos() {
        boolean b = AppConfig.checkAppInstalled(aty);
        if (!b) {
            new IOStateDialog(aty)
                    .builder()
                    .setCancelable(false)
                    .setSubMsg("温馨提示：安装银联控件更加安全")
                    .setMsg("请先安装银联控件后继续收款~")
                    .setNegativeButton("暂不安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setPositiveButton("立即安装", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //开始下载
                            AndPermission.with(aty)
                                    .runtime()
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            showDownloadDialog();
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            finish();
                                        }
                                    })
                                    .start();
                        }
                    }).show();
        } else {
            userPost();
        }
    }

    /**
     * 显示下载弹框
     */
    public void showDownloadDialog() {
        // mDownUrl comes from getApk's "00" answer; when it is empty only a toast appears. The
        // file goes into an "unPos" folder under FileUtils.getRootPath, and the progress dialog is
        // shown from the listener's onStart.
        if (TextUtils.isEmpty(mDownUrl)) {
            Toast.show(aty, "下载地址为空！");
        } else {
            progressDialog = new LoadingDialog(aty);
            progressDialog.setColose(false);
            progressDialog.setLoadText("文件下载中......");
            //第一个参数：地址
            //第二个参数：请求方式
            mDownloadRequest = new DownloadRequest(mDownUrl, RequestMethod.GET, FileUtils.getRootPath(aty).getAbsolutePath() + File.separator + "unPos", true, true);
            //第一个参数：请求标记
            //第二个参数：请求对象
            //第三个参数：下载监听
            CallServer.getInstance().download(0, mDownloadRequest, downloadListener);
        }
    }

    /**
     * On finish the path is stored and installation starts; on error the dialog closes and the
     * exception message is shown. Progress and cancel callbacks change nothing.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onStart(int what, boolean isResume, long beforeLength,
                            Headers headers, long allCount) {
            int progress = 0;
            if (allCount != 0) {
                progress = (int) (beforeLength * 100 / allCount);
            }
            // No dialog is shown for a screen that is already closing.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount,
                               long speed) {


        }

        @Override
        public void onFinish(int what, String filePath) {
            progressDialog.dismiss();
            downPath = filePath;
            //进行安装
            installProcess();
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            progressDialog.dismiss();
            Toast.show(aty, exception.getMessage());

        }

        @Override
        public void onCancel(int what) {

        }

    };

    /**
     * 安装流程
     */
    private void installProcess() {
        // From Android 8 (API 26) installing needs this app's unknown-sources permission. Without
        // it the settings screen opens with 10086, and onActivityResult calls installProcess again
        // whatever the user chose, so the prompt returns until the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                AppConfig.install(aty, downPath);
            } else {
                AlertDialog.newBuilder(aty)
                        .setTitle("提示")
                        .setCancelable(false)
                        .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                startActivityForResult(intent, 10086);
                            }
                        })
                        .show();
            }
        } else {
            AppConfig.install(aty, downPath);
        }
    }

    /**
     * 初始化银联控件，成功后绑定设备
     */
    private void initPost() {
        try {
            // The countdown covers connect, init and the chained bind together; if it runs out
            // first, onFinish treats it as an init failure.
            initPostDialog.show();
            timer.start();
            mUPAddon.bind(new UPPosAddon.UPPosConnectionListener() {
                public void onConnected() {
                    Logger.e("初始服务成功");
                    Bundle initBundle = new Bundle();
                    // Init runs with an empty bundle. Success records the init locally and on
                    // MyApplication, so later userPost calls bind directly, and chains straight
                    // into bindDevice; init errors and a lost connection both become message 3.
                    mUPAddon.init(initBundle, new UPPosAddon.IUPCallback() {
                        public void onProgress(String progress) {
                            Logger.i("控件progress=" + progress);
                        }

                        public void onSuccess(Bundle result) {
                            Logger.e("初始控件成功");
                            isIntApp = true;
                            MyApplication.getInstance().setIntPost(true);
                            bindDevice();
                        }

                        public void onError(String errorCode, String desc) {
                            isIntApp = false;

                            Message msg = new Message();
                            msg.obj = errorCode + "/" + desc;
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                        }
                    });
                }

                public void onDisconnected() {
                    Message msg = new Message();
                    msg.obj = "初始服务失败";
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自助绑定
     */
    private void bindDevice() {
        // Binds this device to the merchant: userId is the AppName and merId the ShopCode from
        // GetLiveShop, so getShopCode must have answered first. Success sets isSuccessInt and
        // posts 2, which saves the order; errors post 4 with "code/desc".
        Logger.e("bindDevice：ShopCode=" + mShopCode + "/AppName=" + mAppName);
        Bundle bindBundle = new Bundle();
        bindBundle.putString("userId", mAppName);
        bindBundle.putString("merId", mShopCode);
        mUPAddon.ownerBinding(bindBundle, new UPPosAddon.IUPCallback() {
            public void onProgress(String progress) {
            }

            public void onSuccess(Bundle result) {
                isSuccessInt = true;
                Logger.e("绑定设备成功");
                AppConfig.printBundle(result);
                mHandler.sendEmptyMessage(2);
            }

            public void onError(String errorCode, String desc) {
                isSuccessInt = false;
                Message msg = new Message();
                msg.obj = errorCode + "/" + desc;
                msg.what = 4;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Retry runs trade again with the mOrderId, mOrderTime and amount from the last saveOrder;
     * cancel leaves all state as it is.
     */
    private void showAginTrade(String msg) {
        new IOSAlertDialog(aty)
                .builder()
                .setCancelable(false)
                .setMsg(msg)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppConfig.isFastClick()) {
                            trade();
                        }
                    }
                })
                .show();
    }

    /**
     * 提示重新唤起银联控件
     */
    private void showAgainInit(String msg) {
        // Both buttons clear isSuccessInt so the next userPost cannot skip to saveOrder; retry
        // calls userPost, whose init-or-bind choice then comes from MyApplication's flag.
        new IOSAlertDialog(aty)
                .builder()
                .setCancelable(false)
                .setMsg(msg)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isIntApp = false;
                        isSuccessInt = false;
                    }
                })
                .setPositiveButton("重新唤起", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppConfig.isFastClick()) {
                            isIntApp = false;
                            isSuccessInt = false;
                            userPost();
                        }
                    }
                })
                .show();
    }

    /**
     * Cancel keeps the init as done and drops only the binding; confirm clears isSuccessInt so
     * userPost binds again before saving an order.
     */
    private void showAgainBind() {
        new IOSAlertDialog(aty)
                .builder()
                .setCancelable(false)
                .setMsg("设备未绑定，是否重新绑定商户交易")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isIntApp = true;
                        isSuccessInt = false;
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppConfig.isFastClick()) {
                            isSuccessInt = false;
                            userPost();
                        }
                    }
                })
                .show();
    }

    /**
     * 显示加载中
     */
    private LoadingDialog loadingDialog;

    /**
     * One loading dialog is reused for location and consume; it is created on first use, and
     * dismissLoadDialog does nothing when it was never created or is hidden.
     */
    private void showLoadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(aty);
            loadingDialog.setColose(false);
        }
        loadingDialog.show();
    }

    private void dismissLoadDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Starts the contactless consume with the saved order: merId, orderId, txnTime in
     * yyyyMMddHHmmss form from saveOrder, and the amount converted by StringUtil.getPurchAmount.
     * The loading dialog stays up until handler message 5 or 6 arrives.
     */
    private void trade() {
        Logger.e("POS----trade");
        String mm = tvMoney.getText().toString();
        if (TextUtils.isEmpty(mm)) {
            Toast.show(aty, "请输入交易金额！");
            return;
        }

        showLoadDialog();
        mOrderMoney = StringUtil.getPurchAmount(mm);
        Bundle bundle = new Bundle();

        // A PIN is requested unless the merchant data said no password is needed.
        if (!mNoNeedPassWord) {
            bundle.putString("pinRequired", "1");
        }
        bundle.putString("merId", mShopCode);
        bundle.putString("orderId", mOrderId);
        bundle.putString("txnTime", mOrderTime);
        bundle.putString("txnAmt", mOrderMoney);
        bundle.putString("currencyCode", "156");
        bundle.putString("reserve", "");
        mUPAddon.qPbocConsume(bundle, new UPPosAddon.IUPCallback() {
            public void onProgress(String s) {
            }

            public void onSuccess(Bundle bundle) {
                // The regex masks every digit that has four more digits after it, so only the last
                // four of the card number reach the log.
                Logger.e("【交易成功】卡号：" + String.valueOf(bundle.getString("accNo")).replaceAll("\\d(?=\\d{4})", "*"));
                Message msg = new Message();
                msg.obj = bundle;
                msg.what = 6;
                mHandler.sendMessage(msg);
                AppConfig.printBundle(bundle);
            }

            public void onError(String errorCode, String desc) {
                Message msg = new Message();
                msg.obj = errorCode + "/" + desc;
                msg.what = 5;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 保存订单
     */
    private void saveOrder() {
        // Creates the server order with amount, merchant, channel (TransactionType 1 and PayCode
        // 10023 on the control path, 0 and 10024 otherwise), device id, base station and model,
        // plus activeId while the certification fee is being paid; the answer's data is
        // AES-decrypted JSON.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("Money", "" + Double.parseDouble(tvMoney.getText().toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("ShopCode", mShopCode);
        map.put("TransactionType", isPost ? "1" : "0");
        map.put("PayCode", isPost ? "10023" : "10024");
        map.put("deviceId", SystemUtil.getIMEI(aty));
        map.put("baseStation", SystemUtil.getStation(aty));
        map.put("DeviceName", SystemUtil.getSystemModel());
        if (!TextUtils.isEmpty(mMallId)) {
            map.put("activeId", mMallId);
        }

        PostRequest post = IRequest.post(aty, "https://api.pay.example/api/SaveOrderAccept", map).loading(true);

        post.execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean personBean = response.get();
                if (personBean != null) {
                    if (personBean.getStatus().equals("1")) {
                        String data = personBean.getData();
                        data = AESOperator.getInstance().decryptUserData(data);
                        Logger.e(data);
                        NfcrOrderBean.DataBean orderData = JSON.parseObject(data, NfcrOrderBean.DataBean.class);
                        Activity activity = ActivityUtils.getInstance().currentActivity();
                        // The consume starts only if ActivityUtils reports this screen as the
                        // current activity, so an answer arriving after the user moved on does not
                        // start one.
                        if (activity instanceof QuickCollectActivity) {
                            if (orderData != null) {
                                mOrderId = orderData.getOrderId();
                                mShopCode = orderData.getShopCode();
                                // Converts the server's "yyyy-MM-dd HH:mm:ss" creation time into
                                // the compact "yyyyMMddHHmmss" form trade sends as txnTime.
                                mOrderTime = TimeUtils.formatDate(orderData.getCreaTime(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");//获取订单时间
                                trade();
                            }
                        }
                    } else {
                        Toast.show(aty, personBean.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 获取商户 入参province city area
     */
    private void getShopCode() {
        // Asks GetLiveShop for a merchant for this location and amount, then picks the path.
        // needControl with mBindCodeState 0: control only. needControl otherwise: control when the
        // phone supports it and it is not disabled, else the card countdown. No control: card, or
        // a "not allowed" dialog when mBindCodeState is 0.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("province", mProvince);
        map.put("city", mCity);
        map.put("area", mArea);
        map.put("Money", "" + Double.parseDouble(tvMoney.getText().toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("deviceId", SystemUtil.getIMEI(aty));
        // Phones that cannot run the control and have no card fallback stop here, before any
        // request is sent.
        if (mBindCodeState == 0 && !isPhoneSupport) {
            new IOSOneBDialog(aty)
                    .builder()
                    .setCancelable(false)
                    .setTitle("温馨提示")
                    .setMsg("你的手机暂不支持该功能")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .show();
            return;
        }
        if (isNoSupportPost) {//此时验卡付
            map.put("TransactionType", "0");
            map.put("PayCode", "10024");
        } else {
            // Otherwise the channel follows getApk's answer about this phone.
            map.put("TransactionType", isPhoneSupport ? "1" : "0");
            map.put("PayCode", isPhoneSupport ? "10023" : "10024");
        }
        PostRequest post = IRequest.post(aty, "https://api.pay.example/api/GetLiveShop", map).loading(true);

        post.execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean personBean = response.get();
                if (personBean != null) {
                    if (personBean.getStatus().equals("1")) {
                        String data = personBean.getData();
                        data = AESOperator.getInstance().decryptUserData(data);
                        Logger.e(data);
                        NfcrOrderBean.DataBean shopData = JSON.parseObject(data, NfcrOrderBean.DataBean.class);
                        if (shopData != null && !TextUtils.isEmpty(shopData.getShopCode())) {
                            mShopCode = shopData.getShopCode();
                            mNoNeedPassWord = !shopData.isNeedPassWord();
                            mAppName = shopData.getAppName();
                            Log.e("TAG", "mShopCode=" + mShopCode);
                            if (shopData.isNeedControl()) {
                                if (mBindCodeState == 0) {
                                    isPost = true;
                                    queryPos();
                                } else {
                                    //手机支持且后台开启控件时走控件交易
                                    if (isPhoneSupport && !isNoSupportPost) {
                                        isPost = true;
                                        queryPos();
                                    } else {
                                        isPost = false;
                                        startNoPosTrade(true);
                                    }
                                }
                            } else {
                                if (mBindCodeState == 0) {
                                    new IOSOneBDialog(aty)
                                            .builder()
                                            .setCancelable(false)
                                            .setTitle("温馨提示")
                                            .setMsg("暂时不允许交易")
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                } else {
                                    isPost = false;
                                    startNoPosTrade(true);
                                }
                            }
                        } else {
                            // Missing merchant data, a failed status and a failed request all
                            // close the screen.
                            Toast.show(aty, "未找到商户信息！");
                            finish();
                        }
                    } else {
                        Toast.show(aty, personBean.getMsg());
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // A live timer could otherwise still open PayByCardActivity from a tick or run
        // posIniResultFaild from onFinish after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Unbinds the device from mShopCode after a control-path trade; success clears isSuccessInt so
     * the next userPost binds again, and errors are only logged.
     */
    private void deviceUnbind() {
        if (mUPAddon != null) {
            Bundle unBundle = new Bundle();
            unBundle.putString("merId", mShopCode);
            mUPAddon.deviceUnbind(unBundle, new UPPosAddon.IUPCallback() {
                public void onProgress(String progress) {
                    Log.e("TAG", "deviceUnbind:" + progress);
                }

                public void onSuccess(Bundle result) {
                    isSuccessInt = false;
                    Logger.e("deviceUnbind:成功");
                    AppConfig.printBundle(result);
                }

                public void onError(String errorCode, String desc) {
                    Logger.e("deviceUnbind:失败");
                    Logger.e("deviceUnbind:" + errorCode + "//" + desc);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取用户信息及费率
     */
    private void getUserInfo() {
        // Loads the rates handFee uses and mBindCodeState; the AES-encrypted data holds merchant
        // details, whose short name is shown once theState is non-zero. The bean is stored even
        // when the status fails, so showFee can still open.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        GetRequest post = IRequest.get(aty, "https://api.pay.example/api/User", map, false).loading(true);

        post.execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                userInfoBean = response.get();
                if (userInfoBean.getStatus().equals("1")) {
                    userPayFee = userInfoBean.getUserPayFee();
                    userRate = userInfoBean.getUserRate();
                    userRate1 = userInfoBean.getUserRate1();
                    userPayFee1 = userInfoBean.getUserPayFee1();
                    String data = userInfoBean.getData();
                    data = AESOperator.getInstance().decryptUserData(data);
                    Logger.e("商户资料已解密");
                    ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);
                    if (applyNetInfoBean != null && applyNetInfoBean.getTheState() != 0) {
                        tvShopName.setText(applyNetInfoBean.getShortName());
                    }

                    mBindCodeState = userInfoBean.getBindCodeState();
                } else {
                    Toast.show(aty, userInfoBean.getMsg());
                }
            }
        });
    }

    /**
     * Reads the configuration list by key: sysIsOpenPos ("1" allows the control),
     * sysIsSecurityCode, sys_MinAmount, sys_MaxAmount and sys_IsAllowTran, with blank values
     * falling back to the defaults. Other keys are ignored, and a failed status or request closes
     * the screen.
     */
    private void getFaceConfig() {
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        GetRequest post = IRequest.get(aty, "https://api.pay.example/api/Common/GetConfig", map, false).loading(true);

        post.execute(ConfigBean.class, new RequestJsonListener<ConfigBean>() {
            @Override
            public void onSuccess(Response<ConfigBean> response) {
                ConfigBean configBean = response.get();
                if (configBean.getStatus().equals("1")) {
                    List<ConfigBean.DataBean> data = configBean.getData();
                    if (data != null) {
                        for (ConfigBean.DataBean bean : data) {
                            if (bean.getKeySetId().equals("sysIsOpenPos")) {
                                if (bean.getThevalue().equals("1")) {
                                    isNoSupportPost = false;
                                } else {
                                    isNoSupportPost = true;
                                }
                            }
                            if (bean.getKeySetId().equals("sysIsSecurityCode")) {
                                if (bean.getThevalue().equals("1")) {
                                    isOpenSafe = 1;
                                } else {
                                    isOpenSafe = 0;
                                }
                            }
                            if (bean.getKeySetId().equals("sys_MinAmount")) {
                                sys_MinAmount = TextUtils.isEmpty(bean.getThevalue()) ? 0.01 : Double.parseDouble(bean.getThevalue());
                            }

                            if (bean.getKeySetId().equals("sys_MaxAmount")) {
                                sys_MaxAmount = TextUtils.isEmpty(bean.getThevalue()) ? 50000 : Double.parseDouble(bean.getThevalue());
                            }

                            if (bean.getKeySetId().equals("sys_IsAllowTran")) {
                                sys_IsAllowTran = TextUtils.isEmpty(bean.getThevalue()) ? "0" : bean.getThevalue();
                            }
                        }
                        // With the defaults the tip shows "¥0.01-50000.0", because a double always
                        // prints with a decimal part.
                        tvTip.setText("交易金额只能在\u00A5" + sys_MinAmount + "-" + sys_MaxAmount + "之间");
                    }
                } else {
                    Toast.show(aty, configBean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                finish();
            }
        });
    }

    /**
     * Built once, so the price in the message is the one from the first checkHasPay. The red span
     * runs from index 11, the ￥ sign, to 12 plus the price's length: for 9.9 that is 11 to 15,
     * covering "￥9.9".
     */
    private void showOpenDialog(double money) {
        if (iosAlertDialog == null) {
            String msg = "使用收款功能需要支付：￥" + money + " 认证费";
            SpannableString spannableString = new SpannableString(msg);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e94b4b")), 11, 12 + String.valueOf(money).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            iosAlertDialog = new IOSAlertDialog(aty);
            iosAlertDialog
                    .builder()
                    .setCancelable(false)
                    .setNoClose(true)
                    .setTitle("温馨提示")
                    .setMsg(spannableString)
                    .setMsgGravity(Gravity.LEFT)
                    .setTip("该费用仅收取一次，认证后将可以使用闪付收款")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iosAlertDialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton("立即支付", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pay takes the same location-then-startTrade route as confirm, using
                            // the amount checkHasPay prefilled.
                            if (!AppConfig.isFastClick()) {
                                //判断是否已进行定位
                                if (TextUtils.isEmpty(mProvince)) {
                                    //开启定位
                                    showLoadDialog();
                                    locationClient.start();
                                } else {
                                    startTrade();
                                }
                            }
                        }
                    });
        }
        iosAlertDialog.show();
    }

    /**
     * 检测已配对的蓝牙外设，有则先查询蓝牙密码键盘状态再保存订单
     */
    private void CheckBlue() {
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (blueadapter != null) {
            if (blueadapter.isEnabled()) {
                Logger.e("蓝牙已经打开");
                Set<BluetoothDevice> devices = blueadapter.getBondedDevices();
                boolean isFind = false;
                Iterator<BluetoothDevice> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    BluetoothDevice device = iterator.next();
                    BluetoothClass bluetoothClass = device.getBluetoothClass();
                    int majorDeviceClass = bluetoothClass.getMajorDeviceClass();
                    bluetoothClass.getDeviceClass();
                    if (BluetoothClass.Device.Major.PERIPHERAL == majorDeviceClass) {
                        Logger.e("外设设备");
                        isFind = true;
                        continue;
                    }
                    Logger.e("非外设设备");
                }
                if (isFind) {
                    juagePwd();
                } else {
                    saveOrder();
                }
            } else {
                Logger.e("蓝牙功能尚未打开，是否打开蓝牙");
                saveOrder();
            }
        } else {
            Logger.e("该设备不支持蓝牙或没有蓝牙模块");
            saveOrder();
        }
    }

    /**
     * 查询蓝牙键盘状态，未绑定时先绑定，之后保存订单
     */
    private void juagePwd() {
        mUPAddon.getBlueKeyStatus(new UPPosAddon.IUPCallback() {
            public void onProgress(String s) {
            }

            public void onSuccess(Bundle bundle) {
                String status = bundle.getString("status");
                Logger.e("查询蓝牙状态：" + status);
                if (status.equals("01")) {
                    mHandler.sendEmptyMessage(8);
                } else {
                    mUPAddon.initBlueKey(true, new UPPosAddon.IUPCallback() {
                        public void onProgress(String s) {
                        }

                        public void onSuccess(Bundle result) {
                            Logger.e("绑定蓝牙成功");
                            AppConfig.printBundle(result);
                            mHandler.sendEmptyMessage(8);
                        }

                        public void onError(String s, String s1) {
                            Logger.e("绑定蓝牙失败");
                            mHandler.sendEmptyMessage(8);
                        }
                    });
                }
            }

            public void onError(String s, String s1) {
                Logger.e("查询蓝牙状态失败");
                mHandler.sendEmptyMessage(8);
            }
        });
    }

    /**
     * 撤销交易
     */
    private void revokeTradePos() {
        if (mUPAddon == null) {
            mUPAddon = UPPosAddon.getInstance(MyApplication.getInstance());
        }
        String mm = "10";
        Bundle bundle = new Bundle();
        bundle.putString("merId", mShopCode);
        bundle.putString("origOrderId", "1357162117813518338");
        bundle.putString("orderId", "C1357162117813518338");
        bundle.putString("origTxnTime", "20210204110038");
        bundle.putString("txnAmt", StringUtil.getPurchAmount(mm));
        bundle.putString("txnTime", TimeUtils.getCurrentTimeFullEmpty());
        bundle.putString("reserve", "");
        AppConfig.printBundle(bundle);
        mUPAddon.qPbocConsumeCancel(bundle, new UPPosAddon.IUPCallback() {
            public void onProgress(String s) {
            }

            public void onSuccess(Bundle bundle) {
                Logger.e("【交易撤銷】订单号：" + mOrderId + "/交易时间：" + mOrderTime + "/交易金额：mMoney");
                Message msg = new Message();
                msg.obj = bundle;
                msg.what = 1;
                mHandler.sendMessage(msg);
                AppConfig.printBundle(bundle);
            }

            public void onError(String errorCode, String desc) {
                Logger.e("交易撤銷失败" + errorCode + "/" + desc);
                Message msg = new Message();
                msg.obj = errorCode + "/" + desc;
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 查询是否已支付认证费
     */
    private void checkHasPay() {
        // Asks whether the one-time certification fee is still due. While the activity is open and
        // unpaid, the price is prefilled, mMallId is kept for activeId and PriceId, and the pay
        // dialog shows; otherwise both are reset and an open pay dialog closes.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        GetRequest post = IRequest.get(aty, "https://api.pay.example/api/checkHasPay", map).loading(true);

        post.execute(OpenNfcBean.class, new RequestJsonListener<OpenNfcBean>() {
            @Override
            public void onSuccess(Response<OpenNfcBean> response) {
                OpenNfcBean openBean = response.get();
                if (openBean.getStatus().equals("1")) {
                    OpenNfcBean.DataBean data = openBean.getData();
                    if (data != null) {
                        mFee = data.getFee();
                        // isActivityOpen true and isOpenPay false means the fee is due; once
                        // isOpenPay turns true on a later call, the else branch hides the dialog.
                        if (data.isActivityOpen() && !data.isOpenPay()) {
                            IsOpenNFC = true;
                            mMallId = data.getMaId();
                            tvMoney.setText("" + data.getPrice());
                            showOpenDialog(data.getPrice());
                        } else {
                            IsOpenNFC = false;
                            mMallId = "";
                            if (iosAlertDialog != null && iosAlertDialog.isShowing()) {
                                iosAlertDialog.dismiss();
                            }
                        }
                    }
                } else {
                    Toast.show(aty, openBean.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
                finish();
            }
        });
    }


    /**
     * Handles the single fix started on demand. The province serves as the success test, so a fix
     * without address details counts as a failure and goes to continueTrade with the location type
     * as its error code.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            dismissLoadDialog();
            //获取纬度信息
            double latitude = location.getLatitude();
            //获取经度信息
            double longitude = location.getLongitude();
            //获取定位精度
            float radius = location.getRadius();
            //获取经纬度坐标类型
            String coorType = location.getCoorType();
            //获取定位类型、定位错误返回码
            int errorCode = location.getLocType();
            mProvince = location.getProvince();
            mCity = location.getCity();
            mArea = location.getDistrict();
            mAddress = location.getAddrStr();
            Log.e("TAG", location.getProvince() + "/" + location.getCity() + "/" + location.getDistrict());
            Log.e("TAG", "Longitude=" + location.getLongitude() + "/Latitude=" + location.getLatitude());
            // Stopped after each result; every retry calls start() again to get another fix.
            locationClient.stop();
            if (TextUtils.isEmpty(mProvince)) {//省份为空视为定位失败
                continueTrade(errorCode);
            } else {
                startTrade();
            }
        }
    }
}
