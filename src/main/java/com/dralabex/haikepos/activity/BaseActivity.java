/*
 * Base screen that every subclass builds on. onCreate sets the content view from getLayoutId,
 * styles the status bar and registers the screen with the application's activity manager. It then
 * binds views, sets up the shared toolbar and calls initializer, which runs initData,
 * initActionBar and initWidget in that order. Lifecycle callbacks record activityState, and
 * onDestroy unregisters the screen and clears aty. Subclasses can call shared flows: a
 * pay-password popup, a face liveness check whose result comes back through onActivityResult, a
 * merchant-onboarding prompt, an NFC and location-permission gate for quick collection, and a
 * signed config request that decides whether code collection opens.
 */
package com.dralabex.haikepos.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.ConfigBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.RuntimeRationale;
import com.dralabex.haikepos.widget.PayPopupWindow;
import com.hqumath.keyboard.PopNoRecordProxy;
import com.livedetect.LiveDetectActivity;
import com.livedetect.utils.StringUtils;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.calrivo.commom.utils.AlertDialog;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.IOSOneBDialog;
import com.calrivo.commom.widget.IOStateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Subclasses are expected to override getLayoutId, because setRootView hands its value to
 * setContentView before anything else in onCreate runs.
 */
public class BaseActivity extends AppCompatActivity implements IBaseActivityView {
    /**
     * This activity, used as the Context for dialogs, intents and requests; it is set at the start
     * of onCreate and set to null at the end of onDestroy.
     */
    public Activity aty;
    /**
     * Last lifecycle constant written by onResume, onPause, onStop or onDestroy; it stays 0 until
     * the first onResume.
     */
    public int activityState = 0;
    protected ImmersionBar mImmersionBar;
    /**
     * Created lazily on the first showPayPopupWindow call and reused afterwards.
     */
    private PayPopupWindow mPayPopupWindow;
    public Toolbar toolbar;
    public TextView tvTitle, tvRight;
    /**
     * Request parameters for intoTransactionConfig; they are cleared before each request, and the
     * field is set to null in onDestroy.
     */
    Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        // The layout must be in place before ButterKnife binding and the findViewById lookups
        // below, or they would find no views.
        setRootView();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // Default is the non-translucent white status bar; a subclass may call setStatusBar again
        // later to change it.
        setStatusBar(false, true);
        // Registers the screen with the application-wide activity manager; onDestroy pops it
        // again.
        MyApplication.getInstance().getActivityManager().pushActivity(this);
        ButterKnife.bind(this);
        // Layouts need not contain these views, so the title, right-text and navigation setters
        // each check for null.
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        toolbar = findViewById(R.id.toolbar);
        // Defaults: app name as title, a navigation icon that finishes the screen, and empty right
        // text with no click listener.
        setTitle(getString(R.string.app_name));
        setNavigationOnClickListener(null);
        setRightTitle("", null);
        // Runs last so the subclass hooks already see bound views and the default toolbar setup.
        initializer();
    }

    /**
     * Picks one of three styles: translucent with a transparent bar and dark icons; white bar with
     * dark icons; or the theme colour with light icons. All three fit system windows except the
     * translucent one and enable keyboard handling.
     */
    protected void setStatusBar(boolean isTranslucentStatus, boolean white) {
        if (isTranslucentStatus) {
            mImmersionBar.fitsSystemWindows(false)
                    .transparentStatusBar()
                    .statusBarDarkFont(true, 0.2f)
                    .keyboardEnable(true)
                    .init();
        } else {
            if (white) {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .statusBarColor(android.R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .keyboardEnable(true)
                        .init();
            } else {
                mImmersionBar.fitsSystemWindows(true)
                        .statusBarColor(R.color.color_theme)
                        .statusBarDarkFont(false, 0.2f)
                        .keyboardEnable(true)
                        .init();
            }
        }
    }

    @Override
    public void setRootView() {
        setContentView(getLayoutId());
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * init ActionBar
     */
    @Override
    public void initActionBar() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {

    }

    public void baseStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.act_in_anim, R.anim.act_out_anim);
    }

    public void baseStartActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.act_in_anim, R.anim.act_out_anim);
    }

    /**
     * Fixed order: data first, then action bar, then widgets, so widget setup can use what
     * initData prepared.
     */
    public void initializer() {
        initData();
        initActionBar();
        initWidget();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = RESUME;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = STOP;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the activity manager before super.onDestroy, then drops aty last so
        // super still runs with it set.
        MyApplication.getInstance().getActivityManager().popActivity(this);
        activityState = DESTROY;
        map = null;
        super.onDestroy();
        aty = null;
    }

    /**
     * Dims the whole window to half alpha while a popup is shown; makeWindowLight reverses both
     * the alpha and the dim flag.
     */
    public void makeWindowDark() {
        Window window = aty.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    public void makeWindowLight() {
        Window window = aty.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    /**
     * Without a stored pay password, shows a dialog whose confirm opens SettingPayPasswordActivity
     * with request code 666. Otherwise it shows the shared pay popup at the bottom of the screen
     * and dims the window behind it.
     */
    public void showPayPopupWindow(String title, PayPopupWindow.ICheckPayPassListener iCheckPayPassListener, int type) {
        UserInfoBean user = MyApplication.getInstance().getUserInfo();
        if (TextUtils.isEmpty(user.getPayPass())) {
            AlertDialog.newBuilder(aty).setTitle("提示").setMessage("你还未支付密码,请先设置支付密码!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface v, int which) {
                    baseStartActivityForResult(new Intent(aty, SettingPayPasswordActivity.class), 666);
                }
            }).setNegativeButton("取消", null).show();
        } else {
            // The popup and its dismiss listener are built only once per activity. Later calls
            // reach the reused window through the setters below.
            if (mPayPopupWindow == null) {
                mPayPopupWindow = new PayPopupWindow(aty, iCheckPayPassListener);
                PopNoRecordProxy.instance().noScreenRecord(mPayPopupWindow);
                // Dismissing the popup by any route restores full window brightness, pairing with
                // makeWindowDark below.
                mPayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        makeWindowLight();
                    }
                });
            }
            // The listener and pay type are replaced on every call, so the reused window reports
            // to the latest caller.
            mPayPopupWindow.setCheckPayPassListener(iCheckPayPassListener);
            mPayPopupWindow.setPayType(type);
            // Anchored to the content root at bottom centre with no offset.
            mPayPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            makeWindowDark();
        }
    }

    protected void setTitle(String title) {
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    protected void setRightTitle(String title, View.OnClickListener onClickListener) {
        if (tvRight != null) {
            tvRight.setText(title);
            tvRight.setOnClickListener(onClickListener);
        }

    }

    /**
     * Wraps the given listener; passing null makes the navigation icon call finish(), which is
     * what onCreate sets up by default.
     */
    protected void setNavigationOnClickListener(final View.OnClickListener onClickListener) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Stored by startFace so the liveness result handler can forward them to FaceCompleteActivity.
     */
    private String mRealName, mIdCardNo;

    /**
     * Launches LiveDetectActivity with its settings bundle under "comprehensive_set", using
     * request code 10006, which onActivityResult matches.
     */
    public void startFace(String name, String idcard) {
        this.mRealName = name;
        this.mIdCardNo = idcard;
        Intent intent = new Intent(aty, LiveDetectActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isRandomable", true);
        mBundle.putString("actions", "01279");
        mBundle.putString("selectActionsNum", "3");
        mBundle.putString("singleActionDectTime", "8");
        mBundle.putBoolean("isWaterable", false);
        mBundle.putBoolean("openSound", true);
        intent.putExtra("comprehensive_set", mBundle);
        startActivityForResult(intent, 10006);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the liveness request with RESULT_OK and data is handled here; any other request
        // code is left to super and to subclass overrides.
        if (requestCode == 10006 && resultCode == RESULT_OK && data != null) {
            Bundle runData = data.getBundleExtra("result");
            if (runData != null) {
                String mMove = runData.getString("mMove");
                String mRezion = runData.getString("mRezion");
                boolean isLivePassed = runData.getBoolean("check_pass");
                byte[] picbyte = runData.getByteArray("pic_result");
                if (StringUtils.isNotNull(mMove)) {
                    Log.e("Face", " mMove = " + mMove);
                }
                Log.e("Face", " isLivePassed= " + isLivePassed);
                // On a passed check, the captured image bytes and the name and ID card number
                // saved by startFace go to FaceCompleteActivity under request code 104. A failed
                // check only logs the reason and shows a toast.
                if (isLivePassed) {
                    Intent intent = new Intent(aty, FaceCompleteActivity.class);
                    intent.putExtra("data", picbyte);
                    intent.putExtra("name", mRealName);
                    intent.putExtra("idcard", mIdCardNo);
                    startActivityForResult(intent, 104);
                } else {
                    if (StringUtils.isNotNull(mRezion)) {
                        Log.e("Face", " mRezion = " + mRezion);
                    }
                    Toast.show(aty, "人脸识别失败！");
                }

                if (picbyte != null) {
                    Log.e("Face", " picbyte = " + picbyte.length);
                }
            }
        }
    }

    /**
     * Status 0 shows an onboarding prompt whose positive button opens
     * RealNameAuthenticationActivity; any other status opens ApplyNetResultActivity straight away.
     */
    public void showRealDialog(int status) {
        if (status == 0) {
            IOStateDialog iosAlertDialog = new IOStateDialog(aty);
            iosAlertDialog.builder().setMsg("请先完成商户入网，入网成功后你将\n可以使用：").setSubMsg("收款功能").setNegativeButton("以后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            })
                    .setPositiveButton("去入网", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(aty, RealNameAuthenticationActivity.class));
                        }
                    }).show();
        } else {
            startActivity(new Intent(aty, ApplyNetResultActivity.class));
        }
    }


    /**
     * A null default adapter means the device has no NFC, so only a notice is shown. Otherwise
     * location permissions are requested before QuickCollectActivity is started for a result.
     */
    public void intoQuick() {
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(aty);
        if (null == nfc) {
            //不支持nfc
            new IOSOneBDialog(aty).builder().setMsg("当前手机型号无NFC功能，暂不支持该类型交易")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
        } else {
            AndPermission.with(aty)
                    .runtime()
                    .permission(Permission.Group.LOCATION)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            startActivityForResult(new Intent(aty, QuickCollectActivity.class), QuickCollectActivity.QUICKACTIVITYREQUESTCODE);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissions) {
                            // If the only denied permission is background location, the rest of
                            // the location group was granted, so the flow still opens
                            // QuickCollectActivity.
                            if (permissions != null && permissions.size() == 1 && permissions.get(0).equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                startActivityForResult(new Intent(aty, QuickCollectActivity.class), QuickCollectActivity.QUICKACTIVITYREQUESTCODE);
                            } else {
                                Toast.show(aty, "请开启手机定位权限继续交易！");

                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Sends a signed config request. The sign covers the time string, the stored IUID, the user id
     * and a fresh random UUID, and the same UUID and time also go in the parameters.
     */
    public void intoTransactionConfig() {
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://pos.example/api/Common/GetConfig", map, false).loading(true)
                .execute(ConfigBean.class, new RequestJsonListener<ConfigBean>() {
                    @Override
                    public void onSuccess(Response<ConfigBean> response) {
                        ConfigBean configBeans = response.get();

                        // With status "1", the entry keyed "Scancodeswitch" decides what happens,
                        // and the last such entry wins. For example, thevalue "1" opens
                        // CodeCollectActivity, while thevalue "0" with remark "X" shows a toast
                        // "X". With no matching entry, the default message is shown.
                        if (configBeans.getStatus().equals("1")) {
                            // 扫码开关
                            boolean Scancodeswitch = false;
                            // 扫码未开通提示
                            String msg = "暂未开放~";
                            List<ConfigBean.DataBean> data = configBeans.getData();
                            if (data != null) {
                                for (ConfigBean.DataBean bean : data) {
                                    if (bean.getKeySetId().equals("Scancodeswitch")) {
                                        Scancodeswitch = bean.getThevalue().equals("1");
                                        if (!TextUtils.isEmpty(bean.getRemark()))
                                            msg = bean.getRemark();
                                    }
                                }
                            }
                            if (Scancodeswitch){
                                startActivity(new Intent(aty, CodeCollectActivity.class));
                            }else {
                                Toast.show(aty, msg);
                            }
                        } else {
                            // A non-"1" status shows the server message and closes the current
                            // screen.
                            Toast.show(aty,configBeans.getMsg());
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
