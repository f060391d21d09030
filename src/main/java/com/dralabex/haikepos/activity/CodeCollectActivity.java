/*
 * Runs the QR-code collection screen: the keypad builds an amount in tvMoney and shows a tip when
 * it falls outside the limits of the chosen channel (payType 2, 3 or 4). On start it asks for the
 * user info, then for the config that sets those limits and code validity times, and it also asks
 * whether a one-time fee is still owed, which prefills the amount and shows a pay dialog.
 * Confirming gets a single location fix if no province is known yet, then posts the order with an
 * encrypted amount and opens CollectionCodeActivity with the returned payurl. All requests share
 * one parameter map, and each clears and refills it before sending.
 */
package com.dralabex.haikepos.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.GetRequest;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.PostRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.ConfigBean;
import com.dralabex.haikepos.model.NfcrOrderBean;
import com.dralabex.haikepos.model.OpenNfcBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.Utils;
import com.dralabex.haikepos.widget.RateFeePosDialog;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.IOSAlertDialog;
import com.calrivo.commom.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CodeCollectActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_money)
    TextView tvMoney;
    @BindView(R.id.linear_alipay)
    LinearLayout linearAlipay;
    @BindView(R.id.linear_unionPay)
    LinearLayout linearUnionPay;
    @BindView(R.id.linear_wx)
    LinearLayout linearWx;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_open_wx)
    TextView tvOpenWx;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_code_collect;
    }

    /**
     * Fee dialog, built once by showOpenDialog; saveOrder dismisses it on a failed order and
     * checkHasPay dismisses it once the fee is no longer owed.
     */
    private IOSAlertDialog iosAlertDialog;
    private UserInfoBean userInfoBean;

    /**
     * Set from the decrypted user info. getFaceConfig reads it to choose between the "...Bussi"
     * maximum keys and the plain ones, so the config must be parsed after the user info.
     */
    private boolean isBusiness;
    /**
     * Copied from the user-info response when its status is "1".
     */
    private double userPayFee, userRate, userRate1, userPayFee1;
    /**
     * Validity times for the generated code, one per channel. Each falls back to 1 when its config
     * value is empty, and saveOrder passes the matching one as the "payTime" extra.
     */
    private int sys_AliCodeValidTime = 1, sys_UnionCodeValidTime = 1, sys_WxCodeValidTime = 1, sys_IsOpenShop;
    /**
     * Amount limits. The plain min and max apply to payType 4, to any other payType on the delete
     * key, and to the minimum check in startTrade. The Ali and Wx pairs apply to payType 2 and 3.
     * Each default stays until a config entry replaces it.
     */
    private double sys_MinAmount = 0.01, sys_MaxAmount = 50000, sys_MinAliAmount = 0.01, sys_MaxAliAmount = 50000, sys_MinWxAmount = 0.01, sys_MaxWxAmount = 50000;
    /**
     * Compared with "1" in continueTrade to choose between a continue button and a cancel button
     * that closes the screen.
     */
    private String sys_IsAllowTran = "0";  //定位失败时是否允许交易
    private int sys_openWxTran;
    private String sys_openWxTran_msg;
    private int sys_openAliTran;
    private String sys_openAliTran_msg;
    private int sys_openUnionTran;
    private String sys_openUnionTran_msg;
    private String yy_rateCappingUnionJ1;
    /**
     * 2 matches the linearAlipay panel, 3 linearWx and 4 linearUnionPay, which is the default. The
     * value picks the limits and validity time and is sent as transactionType.
     */
    private int payType = 4;
    /**
     * Request parameters shared by getUserInfo, getFaceConfig, checkHasPay and saveOrder; each one
     * clears it before filling.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Filled by MyLocationListener. startTrade treats an empty mProvince as "not located yet".
     */
    private String mLatLong, mProvince, mCity, mArea, mAddress;
    private LoadingDialog loadingDialog;
    /**
     * Of these, only mFee is assigned in this class, from the checkHasPay data.
     */
    private String mOrderId, mOrderMoney, mOrderTime, mShopCode, mShopAddress, mFee;
    /**
     * True while checkHasPay reports an open activity whose fee is unpaid. startTrade then skips
     * the minimum check, and returning from the code screen re-runs checkHasPay.
     */
    private boolean IsOpenNFC;
    /**
     * Activity id from checkHasPay, sent as activeId only when non-empty; it is reset to "" once
     * no fee is pending.
     */
    private String mMallId;

    /**
     * Sets up the title, back navigation and location client, then starts the user-info/config
     * chain and the fee check.
     */
    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("我要收款");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before any startTrade call, because startTrade and the retry button call
        // mLocationClient.start() without a null check.
        initLocationOption();

        // Runtime request for phone-state permission, which saveOrder's device-id read relies on.
        // Neither callback changes the flow here.
        AndPermission.with(aty)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .start();
        // Each of these requests clears the shared map and refills it before sending. The config
        // is asked for once the user info is in, because its limits depend on isBusiness.
        getUserInfo();
        // May prefill tvMoney with the fee price and show the fee dialog; its result sets
        // IsOpenNFC and mMallId.
        checkHasPay();
    }

    /**
     * Created on the first location failure and reused. Its message and negative button are reset
     * on each failure.
     */
    IOSAlertDialog locationDialog;

    /**
     * Configures a one-shot, high-accuracy fix in bd09ll coordinates that includes the address, so
     * the province fields are filled. Each start() yields one callback to MyLocationListener,
     * which stops the client.
     */
    private void initLocationOption() {
        //定位服务的客户端
        mLocationClient = new LocationClient(getApplicationContext());
        //配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        MyLocationListener myLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        //设置定位模式：高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型：百度经纬度坐标
        locationOption.setCoorType("bd09ll");

        //设置为0，代表单次定位，即仅定位一次
        locationOption.setScanSpan(0);

        //需要地址信息
        locationOption.setIsNeedAddress(true);

        //需要位置语义化结果
        locationOption.setIsNeedLocationDescribe(true);

        // Nothing is located here; a fix is only requested when startTrade or the retry button
        // calls start().
        mLocationClient.setLocOption(locationOption);
    }

    //获取定位，获取失败是否继续交易
    private void continueTrade(int errorCode) {
        if (locationDialog == null) {
            locationDialog = new IOSAlertDialog(aty).builder();
            locationDialog.setCancelable(false);
            locationDialog.setTitle("温馨提示");
            locationDialog.setPositiveButton("重新定位", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog shown here is dismissed by onReceiveLocation when the
                    // next fix arrives.
                    showLoadDialog();
                    mLocationClient.start();
                }
            });
        }
        locationDialog.setMsg("位置信息获取失败：" + Utils.baiduLocationErrorMsg(errorCode));
        // With "1" the negative button calls startTrade; with any other value it closes the
        // screen.
        if (sys_IsAllowTran.equals("1")) {
            locationDialog.setNegativeButton("继续交易", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTrade();
                }
            });
        } else {
            locationDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        locationDialog.show();
    }

    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Single handler for the keypad, the three channel panels, the fee description and the confirm
     * button.
     */
    @OnClick({R.id.fl_delete, R.id.linear_alipay, R.id.linear_unionPay, R.id.linear_wx,
            R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_6, R.id.tv_5, R.id.tv_4, R.id.tv_3,
            R.id.tv_2, R.id.tv_1, R.id.tv_00, R.id.tv_0, R.id.tv_d, R.id.tv_fee_desc, R.id.tv_sure,
            R.id.tv_clear, R.id.tv_open_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Removes the last character only while more than one remains, e.g. "12.5" becomes
            // "12.", which parses to 12.0 for the limit check. A single character such as "3"
            // clears the field and hides the tip instead.
            case R.id.fl_delete:
                String mm = tvMoney.getText().toString();
                if (!TextUtils.isEmpty(mm) && mm.length() > 1) {
                    mm = mm.substring(0, mm.length() - 1);
                    tvMoney.setText("" + mm);
                    double v = Double.parseDouble(mm);
                    // Same channel choice as inputText: 3 uses the Wx limits, 2 the Ali limits,
                    // and everything else the plain limits.
                    if (payType == 3) {
                        if (v > sys_MaxWxAmount || v < sys_MinWxAmount) {
                            tvTip.setVisibility(View.VISIBLE);
                        } else {
                            tvTip.setVisibility(View.GONE);
                        }
                    } else if (payType == 2) {
                        if (v > sys_MaxAliAmount || v < sys_MinAliAmount) {
                            tvTip.setVisibility(View.VISIBLE);
                        } else {
                            tvTip.setVisibility(View.GONE);
                        }
                    } else {
                        if (v > sys_MaxAmount || v < sys_MinAmount) {
                            tvTip.setVisibility(View.VISIBLE);
                        } else {
                            tvTip.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tvMoney.setText("");
                    tvTip.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_clear:
                tvMoney.setText("");
                tvTip.setVisibility(View.GONE);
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
            case R.id.tv_6:
                inputText("6");
                break;
            case R.id.tv_5:
                inputText("5");
                break;
            case R.id.tv_4:
                inputText("4");
                break;
            case R.id.tv_3:
                inputText("3");
                break;
            case R.id.tv_2:
                inputText("2");
                break;
            case R.id.tv_1:
                inputText("1");
                break;
            // Blocks a further zero when the field holds only zeros, so "0" cannot become "00". An
            // empty field passes, because isAllZero returns false for it.
            case R.id.tv_0:
                if (isAllZero(tvMoney.getText().toString())) {
                    return;
                }
                inputText("0");
                break;
            // "00" also needs a non-empty field, so an amount can never start with it.
            case R.id.tv_00:
                if (isAllZero(tvMoney.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(tvMoney.getText().toString())) {
                    return;
                }
                inputText("00");
                break;
            // An empty field becomes "0."; a second point is ignored. This branch returns before
            // any tip check.
            case R.id.tv_d:
                String mm0 = tvMoney.getText().toString();
                if (TextUtils.isEmpty(mm0)) {
                    tvMoney.setText("0.");
                    return;
                }
                if (mm0.contains(".")) {
                    return;
                }
                tvMoney.setText(mm0 + ".");
                break;
            // Only the linearWx panel shows tvOpenWx; INVISIBLE keeps its space in the layout for
            // the other two.
            case R.id.linear_alipay:
                tvOpenWx.setVisibility(View.INVISIBLE);
                payType = 2;
                changePayModel();
                break;
            case R.id.linear_unionPay:
                tvOpenWx.setVisibility(View.INVISIBLE);
                payType = 4;
                changePayModel();
                break;
            case R.id.linear_wx:
                tvOpenWx.setVisibility(View.VISIBLE);
                payType = 3;
                changePayModel();
                break;
            // isFastClick drops rapid repeat taps, so one confirm cannot post two orders.
            case R.id.tv_sure:
                if (AppConfig.isFastClick()) {
                    return;
                }
                String momeyStr = tvMoney.getText().toString();
                if (!TextUtils.isEmpty(momeyStr)) {
                    double momey = Double.parseDouble(momeyStr);
                    if (payType == 4) {
                        if (momey > sys_MaxAmount || momey < sys_MinAmount) {
                            // The toast reuses tvTip's text, which changePayModel and
                            // getFaceConfig keep set to a range message.
                            Toast.show(aty, tvTip.getText().toString());
                            return;
                        }
                    } else if (payType == 2) {
                        if (momey > sys_MaxAliAmount || momey < sys_MinAliAmount) {
                            Toast.show(aty, tvTip.getText().toString());
                            return;
                        }
                    } else {
                        if (momey > sys_MaxWxAmount || momey < sys_MinWxAmount) {
                            Toast.show(aty, tvTip.getText().toString());
                            return;
                        }
                    }

                    // Drops a trailing point, so "20." becomes "20" before startTrade re-reads the
                    // field and saveOrder sends it.
                    if (momeyStr.substring(momeyStr.length() - 1).equals(".")) {
                        tvMoney.setText(momeyStr.substring(0, momeyStr.length() - 1));
                    }
                    startTrade();
                } else {
                    Toast.show(aty, "请输入金额");
                }
                break;
            case R.id.tv_fee_desc:
                showFee();
                break;
        }
    }

    /**
     * Resets all three panels to the plain background, then highlights the selected one and writes
     * its range into tvTip. The tip's visibility is not changed here; the next key press
     * re-evaluates it.
     */
    private void changePayModel() {
        linearWx.setBackgroundResource(R.drawable.bg_radius5_grayfafafa_grayeeeeee);
        linearAlipay.setBackgroundResource(R.drawable.bg_radius5_grayfafafa_grayeeeeee);
        linearUnionPay.setBackgroundResource(R.drawable.bg_radius5_grayfafafa_grayeeeeee);
        switch (payType) {
            case 4:
                linearUnionPay.setBackgroundResource(R.drawable.bg_radius5_grayeeeeee_theme);
                tvTip.setText("交易金额只能在¥" + sys_MinAmount + "-" + sys_MaxAmount + "之间");
                break;
            case 3:
                linearWx.setBackgroundResource(R.drawable.bg_radius5_grayeeeeee_theme);
                tvTip.setText("交易金额只能在¥" + sys_MinWxAmount + "-" + sys_MaxWxAmount + "之间");
                break;
            case 2:
                linearAlipay.setBackgroundResource(R.drawable.bg_radius5_grayeeeeee_theme);
                tvTip.setText("交易金额只能在¥" + sys_MinAliAmount + "-" + sys_MaxAliAmount + "之间");
                break;
        }
    }

    /**
     * Appends a key to the amount, keeping at most five digits before the point, then shows or
     * hides the tip for the current channel.
     */
    private void inputText(String txt) {
        String money = tvMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            tvMoney.setText(txt);
        } else {
            int i = money.indexOf(".");
            if (i == -1) {
                // Without a point, "9999" plus "9" gives "99999" and any further key is rejected.
                if (money.length() >= 5) {
                    return;
                }
                tvMoney.setText(money + txt);
            } else {
                // Allows at most two digits after the point, so "12.3" takes one more digit but
                // not "00". The five-digit limit on the integer part is checked on the text before
                // the append.
                if ((money.length() - i - 1) + txt.length() > 2) {
                    return;
                }
                String s = money.substring(0, i);
                if (s.length() >= 5) {
                    return;
                }
                tvMoney.setText(money + txt);
            }
        }

        // Only reached after a successful append; rejected keys return early and leave the tip as
        // it was.
        double v = Double.parseDouble(tvMoney.getText().toString());
        if (payType == 4) {
            if (v > sys_MaxAmount || v < sys_MinAmount) {
                tvTip.setVisibility(View.VISIBLE);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        } else if (payType == 2) {
            if (v > sys_MaxAliAmount || v < sys_MinAliAmount) {
                tvTip.setVisibility(View.VISIBLE);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        } else {
            if (v > sys_MaxWxAmount || v < sys_MinWxAmount) {
                tvTip.setVisibility(View.VISIBLE);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true for strings made only of '0' characters such as "0" or "00", and false for an
     * empty string or anything containing another character, such as "0.".
     */
    private boolean isAllZero(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        boolean isAllz = true;
        for (int i = 0; i < txt.length(); i++) {
            if (!String.valueOf(txt.charAt(i)).equals("0")) {
                isAllz = false;
                break;
            }
        }
        return isAllz;
    }

    /**
     * Entry point for placing an order. It returns without a request when the field is empty or,
     * outside the fee activity, when the amount is below sys_MinAmount. Otherwise it either starts
     * locating or saves the order.
     */
    private void startTrade() {
        String mm = tvMoney.getText().toString();
        if (TextUtils.isEmpty(mm)) {
            Toast.show(aty, "请输入交易金额！");
            return;
        }
        double money = Double.parseDouble(mm);
        // While the fee is pending, the amount is the prefilled fee price, so it is not held to
        // sys_MinAmount.
        if (!IsOpenNFC) {
            if (money < sys_MinAmount) {
                Toast.show(aty, "最小金额为" + sys_MinAmount);
                return;
            }
        }
        // On the first call this only starts locating. MyLocationListener calls startTrade again
        // once the province is known, and that second pass reaches saveOrder.
        if (TextUtils.isEmpty(mProvince)) {
            showLoadDialog();
            mLocationClient.start();
        } else {
            saveOrder();
        }
    }

    /**
     * Does nothing until getUserInfo has stored a response; the dialog renders its rates.
     */
    private void showFee() {
        if (userInfoBean == null) return;
        RateFeePosDialog builder = new RateFeePosDialog(aty).builder();
        builder.setTitle("二维码收款");
        builder.setShowType(1);
        builder.setRate(userInfoBean);
        builder.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Receives each single fix, stores the address parts on the activity, and either resumes the
     * trade or shows the failure dialog.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Closes the loading dialog opened by startTrade or by the retry button.
            dismissLoadDialog();

            //BDLocation为定位结果信息类，通过它的get方法获取定位结果
            double Latitude = location.getLatitude();
            double Longitude = location.getLongitude();
            float radius = location.getRadius();

            String coorType = location.getCoorType();
            //定位类型、定位错误返回码
            int errorCode = location.getLocType();

            // Stored even when empty, so a failed fix leaves mProvince empty and the next
            // startTrade locates again.
            mProvince = location.getProvince();
            mCity = location.getCity();
            mArea = location.getDistrict();
            mAddress = location.getAddrStr();
            // Formatted as "latitude,longitude", e.g. "31.2,121.4".
            mLatLong = Latitude + "," + Longitude;
            Log.e("TAG", location.getProvince() + "/" + location.getCity() + "/" + location.getDistrict());
            Log.e("TAG", "Longitude=" + Longitude + "/Latitude=" + Latitude);

            // Stopped after every fix so that the next start() requests a fresh one.
            mLocationClient.stop();
            // An empty province is treated as a failure regardless of errorCode; errorCode only
            // supplies the message text.
            if (TextUtils.isEmpty(mProvince)) {
                continueTrade(errorCode);
            } else {
                startTrade();
            }
        }

    }

    /**
     * Created on first use and reused.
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
     * Posts the order and, on success, opens CollectionCodeActivity with the pay URL. A status
     * other than "1" shows the server message and closes this screen.
     */
    private void saveOrder() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        String money = tvMoney.getText().toString();
        UUID uuid = UUID.randomUUID();
        // Same signing input as the other requests: time, IUID, user id and a fresh UUID, so every
        // order carries a distinct random value.
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        // The last six characters of the sign are the AES key for the amount, so the sign must be
        // at least six characters long or substring throws.
        String key = sign.substring(sign.length() - 6);
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("money", AESOperator.getInstance().encrypt(key, money));
        map.put("timestr", time);
        map.put("userid", userid);
        map.put("province", mProvince);
        map.put("city", mCity);
        map.put("area", mArea);
        map.put("address", mAddress);
        map.put("transactionType", payType + "");
        map.put("baseStation", SystemUtil.getStation(aty));
        map.put("deviceId", SystemUtil.getIMEI(aty));
        // Present only while the fee activity is pending; checkHasPay resets mMallId to ""
        // otherwise.
        if (!TextUtils.isEmpty(mMallId)) {
            map.put("activeId", mMallId);
        }
        PostRequest request = IRequest.post(aty, "https://pos-api.example/api/qrcPay", map).loading(true);
        request.execute(NfcrOrderBean.class, new RequestJsonListener<NfcrOrderBean>() {
            @Override
            public void onSuccess(Response<NfcrOrderBean> response) {
                NfcrOrderBean nfcBean = response.get();
                // The order data arrives encrypted and is decrypted and parsed into DataBean. A
                // missing payurl shows a toast and keeps the screen open.
                if (nfcBean.getStatus().equals("1")) {
                    String s = nfcBean.getData();
                    s = AESOperator.getInstance().decryptUserData(s);
                    Logger.e(s);
                    NfcrOrderBean.DataBean data = JSON.parseObject(s, NfcrOrderBean.DataBean.class);
                    if (data == null || TextUtils.isEmpty(data.getPayurl())) {
                        Toast.show(aty, "交易地址不存在");
                        return;
                    }
                    String payurl = data.getPayurl();
                    Intent intent = new Intent(aty, CollectionCodeActivity.class);
                    intent.putExtra("payType", payType);
                    intent.putExtra("orderId", data.getOrderId());
                    intent.putExtra("payurl", payurl);
                    // The validity time follows payType: 4 uses the union value, 3 the wx value,
                    // and anything else the ali value.
                    if (payType == 4) {
                        intent.putExtra("payTime", sys_UnionCodeValidTime);
                    } else if (payType == 3) {
                        intent.putExtra("payTime", sys_WxCodeValidTime);
                    } else {
                        intent.putExtra("payTime", sys_AliCodeValidTime);
                    }
                    intent.putExtra("money", tvMoney.getText().toString());
                    // Request code 100 is handled in onActivityResult.
                    startActivityForResult(intent, 100);
                } else {
                    if (iosAlertDialog != null && iosAlertDialog.isShowing()) {
                        iosAlertDialog.dismiss();
                    }
                    Toast.show(aty, nfcBean.getMsg());
                    finish();
                }
            }
        });
    }

    /**
     * Loads the user record. On status "1" it keeps the rates and, from the decrypted merchant
     * data, isBusiness and the shop name.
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
        GetRequest request = IRequest.get(aty, "https://pos-api.example/api/User", map, false).loading(true);
        request.execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                userInfoBean = response.get();
                if (userInfoBean.getStatus().equals("1")) {
                    userPayFee = userInfoBean.getUserPayFee();
                    userRate = userInfoBean.getUserRate();
                    userRate1 = userInfoBean.getUserRate1();
                    userPayFee1 = userInfoBean.getUserPayFee1();

                    String s = userInfoBean.getData();
                    s = AESOperator.getInstance().decryptUserData(s);
                    Logger.e("商户资料已解密");
                    ApplyNetInfoBean data = JSON.parseObject(s, ApplyNetInfoBean.class);
                    // Only a non-null record with a non-zero theState updates isBusiness and the
                    // shop name; otherwise isBusiness stays false.
                    if (data != null && data.getTheState() != 0) {
                        isBusiness = data.isIsBusiness();
                        String shopName = data.getShopName();
                        String shortName = data.getShortName();
                        // The short name is preferred; the full shop name is used when the short
                        // name is empty.
                        tvShopName.setText(TextUtils.isEmpty(shortName) ? shopName : shortName);
                    }
                } else {
                    Toast.show(aty, userInfoBean.getMsg());
                }
            }

            // The config request is chained here, after the user-info response has been handled,
            // so the limit parsing sees the final isBusiness.
            @Override
            public void onFinish() {
                super.onFinish();
                getFaceConfig();
            }
        });
    }

    /**
     * Reads the key/value config and overwrites the validity times and amount limits for the keys
     * it knows. An empty value restores the default, and a non-numeric value would throw from the
     * parse call.
     */
    private void getFaceConfig() {
        String userId = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userId + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userId);
        GetRequest request = IRequest.get(aty, "https://pos-api.example/api/Common/GetConfig", map, false).loading(true);
        request.execute(ConfigBean.class, new RequestJsonListener<ConfigBean>() {
            @Override
            public void onSuccess(Response<ConfigBean> response) {
                final ConfigBean configBean = response.get();
                if (configBean.getStatus().equals("1")) {
                    List<ConfigBean.DataBean> data = configBean.getData();
                    if (data != null) {
                        for (ConfigBean.DataBean b : data) {
                            if (b.getKeySetId().equals("sys_IsOpenShop")) {
                                sys_IsOpenShop = TextUtils.isEmpty(b.getThevalue()) ? 0 : Integer.parseInt(b.getThevalue());
                            }
                            //支付宝有效时间
                            if (b.getKeySetId().equals("sys_AliCodeValidTime")) {
                                sys_AliCodeValidTime = TextUtils.isEmpty(b.getThevalue()) ? 1 : Integer.parseInt(b.getThevalue());
                            }
                            //银联有效时间
                            if (b.getKeySetId().equals("sys_UnionCodeValidTime")) {
                                sys_UnionCodeValidTime = TextUtils.isEmpty(b.getThevalue()) ? 1 : Integer.parseInt(b.getThevalue());
                            }
                            //微信有效时间
                            if (b.getKeySetId().equals("sys_WxCodeValidTime")) {
                                sys_WxCodeValidTime = TextUtils.isEmpty(b.getThevalue()) ? 1 : Integer.parseInt(b.getThevalue());
                            }
                            //银联最小交易额限制
                            if (b.getKeySetId().equals("sys_MinAmountCode")) {
                                sys_MinAmount = TextUtils.isEmpty(b.getThevalue()) ? 0.01 : Double.parseDouble(b.getThevalue());
                            }
                            //银联最大交易额限制
                            if (b.getKeySetId().equals("sys_MaxAmountCode")) {
                                sys_MaxAmount = TextUtils.isEmpty(b.getThevalue()) ? 50000.0 : Double.parseDouble(b.getThevalue());
                            }
                            //支付宝最小交易金额
                            if ((b.getKeySetId().equals("sys_MinAmountAliCode"))) {
                                sys_MinAliAmount = TextUtils.isEmpty(b.getThevalue()) ? 0.01 : Double.parseDouble(b.getThevalue());
                            }
                            //支付宝最大交易金额
                            if (isBusiness) {  //商户
                                if ((b.getKeySetId().equals("sys_MaxAmountAliCodeBussi"))) {
                                    sys_MaxAliAmount = TextUtils.isEmpty(b.getThevalue()) ? 50000.0 : Double.parseDouble(b.getThevalue());
                                }
                            } else {
                                if ((b.getKeySetId().equals("sys_MaxAmountAliCode"))) {
                                    sys_MaxAliAmount = TextUtils.isEmpty(b.getThevalue()) ? 50000.0 : Double.parseDouble(b.getThevalue());
                                }
                            }

                            //微信最小交易金额
                            if ((b.getKeySetId().equals("sys_MinAmountWxCode"))) {
                                sys_MinWxAmount = TextUtils.isEmpty(b.getThevalue()) ? 0.01 : Double.parseDouble(b.getThevalue());
                            }
                            //微信最大交易金额
                            if (isBusiness) {   //商户
                                if ((b.getKeySetId().equals("sys_MaxAmountWxCodeBussi"))) {
                                    sys_MaxWxAmount = TextUtils.isEmpty(b.getThevalue()) ? 50000.0 : Double.parseDouble(b.getThevalue());
                                }
                            } else {
                                if ((b.getKeySetId().equals("sys_MaxAmountWxCode"))) {
                                    sys_MaxWxAmount = TextUtils.isEmpty(b.getThevalue()) ? 50000.0 : Double.parseDouble(b.getThevalue());
                                }
                            }
                        }
                        // Shows the plain range, which matches the default payType 4.
                        tvTip.setText("交易金额只能在¥" + sys_MinAmount + "-" + sys_MaxAmount + "之间");
                    }
                } else {
                    // A non-success status or a failed request closes the screen, so it cannot be
                    // used without a config.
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
     * Builds the fee dialog on the first call only, so later calls show the message made with the
     * first mm. Closing it finishes the screen, and each pay button picks a channel and starts the
     * trade with the prefilled amount.
     */
    private void showOpenDialog(double mm) {
        if (iosAlertDialog == null) {
            String msg = "使用收款功能需要支付：￥" + mm + " 认证费";
            SpannableString spannableString = new SpannableString(msg);
            // The prefix before the currency sign is 11 characters long, so the red span starts at
            // the sign. With mm = 9.9, "9.9" has 3 characters and the span covers indexes 11 to
            // 15, the sign plus the number.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e94b4b")), 11, String.valueOf(mm).length() + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            iosAlertDialog = new IOSAlertDialog(aty);
            iosAlertDialog.builder()
                    .setCancelable(false)
                    .setNoClose(true)
                    .setTitle("温馨提示")
                    .setMsg(spannableString)
                    .setTip("该费用仅收取一次，认证后将可以开始收款")
                    .setMsgGravity(Gravity.LEFT)
                    .setOnCloseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iosAlertDialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("支付宝支付", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payType = 2;
                            changePayModel();
                            startTrade();
                        }
                    })
                    .setPositiveButton("云闪付支付", ContextCompat.getColor(aty, R.color.dialog_gray2),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payType = 4;
                                    changePayModel();
                                    startTrade();
                                }
                            });
        }
        iosAlertDialog.show();
    }

    /**
     * Handles the code screen started with request code 100. RESULT_OK clears the amount, result 2
     * closes this screen, and any other result keeps the amount. In both non-closing cases a
     * pending fee triggers a fresh checkHasPay, which hides the dialog once the fee is paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                tvMoney.setText("");
                if (IsOpenNFC) {
                    checkHasPay();
                }
            } else if (resultCode == 2) {
                finish();
            } else {
                if (IsOpenNFC) {
                    checkHasPay();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named with the current time, adds it to the media
     * store, shows a toast and broadcasts a scan request. Any exception is only printed.
     */
    private void savaImage(Bitmap bitmap) {
        try {
            File appDir = new File("/sdcard/DYFLog");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + "openwx" + ".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //通知相册更新
            MediaStore.Images.Media.insertImage(aty.getContentResolver(), file.getAbsolutePath(), fileName, null);
            Toast.show(aty, "保存成功！");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file:///sdcard/cbm/" + fileName + ".jpg");
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether a one-time fee must be paid before collecting. A non-success status or a failed
     * request closes the screen.
     */
    private void checkHasPay() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        GetRequest request = IRequest.get(aty, "https://pos-api.example/api/checkHasPay", map).loading(true);
        request.execute(OpenNfcBean.class, new RequestJsonListener<OpenNfcBean>() {
            @Override
            public void onSuccess(Response<OpenNfcBean> response) {
                OpenNfcBean openBean = response.get();
                if (openBean.getStatus().equals("1")) {
                    OpenNfcBean.DataBean data = openBean.getData();
                    // With null data, IsOpenNFC, mMallId and the dialog stay as they were.
                    if (data != null) {
                        mFee = data.getFee();
                        // Pending means the activity is open and the fee is unpaid. The price is
                        // shown as text, e.g. 9.9 gives "9.9", and becomes the amount that the
                        // dialog's buttons trade.
                        if (data.isActivityOpen() && !data.isOpenPay()) {
                            //活动已开启且尚未支付，弹出支付
                            IsOpenNFC = true;
                            mMallId = data.getMaId();
                            tvMoney.setText("" + data.getPrice());
                            showOpenDialog(data.getPrice());
                        } else {
                            // Not pending: normal trading resumes, activeId is no longer sent, and
                            // an open fee dialog is closed.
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
}
