/*
 * Hosts a screen that swaps among collection, bill and mine fragments and starts a chain of work
 * from initWidget. That chain fetches CMS articles, which feed the collection fragment and a
 * background refresh of cached welcome images. It also checks for an app update that can download
 * and install an APK, and loads user info that leads either to a merchant-onboarding prompt or to
 * a risk-control query. Pending notices in msgList are paged through one reusable popup indexed by
 * msgIndex, and risk handling follows once they are gone. A local broadcast receiver and a bound
 * RequestPayResultService pass successful-transaction intents on; every request method clears the
 * inherited map field before filling it.
 */
package com.dralabex.haikepos.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.fragment.BillFragment;
import com.dralabex.haikepos.fragment.CollectionFragment;
import com.dralabex.haikepos.fragment.MineFragment;
import com.dralabex.haikepos.http.CallServer;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.ArticlesListBean;
import com.dralabex.haikepos.model.RiskBean;
import com.dralabex.haikepos.model.UpdateAppBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.model.WelcomeImgBean;
import com.dralabex.haikepos.serivce.RequestPayResultService;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.utils.ImageCacheAsyncTask;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.calrivo.commom.utils.ACache;
import com.calrivo.commom.utils.AlertDialog;
import com.calrivo.commom.utils.DisplayUtil;
import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.utils.JsonUtils;
import com.calrivo.commom.utils.SystemUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.BaseNoPopupWindow;
import com.calrivo.commom.widget.IOSAlertDialog;
import com.calrivo.commom.widget.IOSOneBDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public class MainActivity extends BaseActivity {
    /**
     * Action strings this activity's receiver registers for through LocalBroadcastManager; senders
     * must use these exact values.
     */
    public static String JPUSH_ALIAS_ACTIVON_SET = "JPUSH_ALIAS_ACTIVON_SET";
    public static String JPUSH_ALIAS_ACTIVON_DELETE = "JPUSH_ALIAS_ACTIVON_DELETE";
    public static String NOTIFY_SUCCESSFUL_TRANSACTION = "NOTIFY_SUCCESSFUL_TRANSACTION";
    @BindView(R.id.content_main)
    FrameLayout contentMain;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.tv_bill)
    TextView tvBill;
    @BindView(R.id.linear_bill)
    LinearLayout linearBill;

    /**
     * Main-thread handler that acts only on messages with what 2, redrawing the current notice and
     * showing the notice popup again; dialog and its views must already have been built by
     * showManyPopup.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                switchMsg();
                dialog.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            }
        }
    };
    /**
     * Notices shown one at a time in the popup. The list is seeded from the "data" extra, appended
     * to by getUserInfo, and shrinks as the user acts on or dismisses each one.
     */
    ArrayList<String> msgList;
    private CollectionFragment collectionFragment;
    private BillFragment billFragment;
    private MineFragment mineFragment;
    private FragmentManager mFragmentManager;
    /**
     * Time of the last back press, compared by onKeyDown for the two-second double-press exit.
     */
    private long mExitTime;
    ApplyNetInfoBean applyNetInfoBean;
    private BaseNoPopupWindow dialog;
    private FrameLayout flMany;
    private TextView txt_submsg, txt_msg, btn_neg, btn_pos, tv_up, tv_down;
    /**
     * Index in msgList of the notice on screen; the popup buttons keep it within 0 to size-1 while
     * the list is not empty.
     */
    private int msgIndex = 0;
    /**
     * Pending-order data from the risk query, set only when the server flags risk or a missing
     * signature; riskDialog does nothing while it is null.
     */
    private RiskBean.DataBean mRiskBean;
    /**
     * Set when the service binding connects; until then, successful-transaction broadcasts cannot
     * be forwarded.
     */
    private RequestPayResultService payResultService;
    private IOSAlertDialog iosAlertDialog;
    private IOSOneBDialog iosOneBDialog;
    /**
     * Articles from the last successful CMS request, read by the welcome-image runnable.
     */
    List<ArticlesListBean.ArticleListBean> articleList;
    /**
     * Runs on the main thread via mHandler.post after the articles arrive. It picks the welcome
     * images that suit this screen, reconciles them with the list cached under "welcome", deletes
     * files that are no longer listed, and hands the list to ImageCacheAsyncTask.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (articleList != null) {
                //下载最新图片
                int screenWidth = DisplayUtil.getScreenWidth(aty);
                int screenHeight = DisplayUtil.getScreenHeight(aty);
                // Height over width decides which variant to keep: a 2340x1080 screen gives about
                // 2.17, so only entries with field5 "2160" are kept, while a 1920x1080 screen
                // gives about 1.78, so only "1920" entries are kept.
                double RATE = (double) screenHeight / (double) screenWidth;
                //所有可用的资源
                List<WelcomeImgBean> pathList = new ArrayList<>();
                for (ArticlesListBean.ArticleListBean bean : articleList) {
                    //判断类型为开机画面，并按屏幕比例选择分辨率
                    if (!TextUtils.isEmpty(bean.getArticletypeid()) && bean.getArticletypeid().equals("1201780820812972033")) {
                        String field6 = bean.getField6();
                        if (bean.getField4() != null && bean.getField5() != null) {
                            String field4 = bean.getField4();
                            String field5 = bean.getField5();
                            if (RATE >= 1.9) {
                                if (field5.equals("2160")) {
                                    WelcomeImgBean welcomeImgBean = new WelcomeImgBean();
                                    welcomeImgBean.setNetPath(bean.getImgUrl());
                                    // The time string is field1, field2 and field3 joined by
                                    // dashes, e.g. "a-b-c"; an empty field1 gives an empty time
                                    // even when the other two are set.
                                    if (TextUtils.isEmpty(bean.getField1())) {
                                        welcomeImgBean.setTime("");
                                    } else {
                                        welcomeImgBean.setTime(bean.getField1() + "-" + bean.getField2() + "-" + bean.getField3());
                                    }
                                    pathList.add(welcomeImgBean);
                                }
                            } else {
                                if (field5.equals("1920")) {
                                    WelcomeImgBean welcomeImgBean = new WelcomeImgBean();
                                    welcomeImgBean.setNetPath(bean.getImgUrl());
                                    if (TextUtils.isEmpty(bean.getField1())) {
                                        welcomeImgBean.setTime("");
                                    } else {
                                        welcomeImgBean.setTime(bean.getField1() + "-" + bean.getField2() + "-" + bean.getField3());
                                    }
                                    pathList.add(welcomeImgBean);
                                }
                            }
                        }
                    }
                }

                if (pathList.size() > 0) {
                    //需要清理的资源
                    List<String> cacheClears = new ArrayList<>();

                    // Entries saved earlier under the "welcome" key, each pairing a net path with
                    // the local file it was cached as.
                    List<WelcomeImgBean> welcomeImgBeanList = (List<WelcomeImgBean>) ACache.get(aty).getAsObject("welcome");
                    if (welcomeImgBeanList != null && welcomeImgBeanList.size() != 0) {
                        for (WelcomeImgBean welcomeImgBean : welcomeImgBeanList) {//遍历本地数据
                            boolean isFind = false;
                            // Matching is by net path only. A match copies the cached local path
                            // onto the new entry, so the list passed on carries the file that
                            // already exists.
                            for (int i = 0; i < pathList.size(); i++) {
                                WelcomeImgBean welcomeImgBean1 = pathList.get(i);
                                String netPath1 = welcomeImgBean.getNetPath();//本地缓存记录的地址
                                String netPath2 = welcomeImgBean1.getNetPath();//下发地址
                                if (TextUtils.equals(netPath1, netPath2)) {//判断是否相同
                                    isFind = true;
                                    welcomeImgBean1.setLocalPath(welcomeImgBean.getLocalPath());//把本地地址重新赋予
                                }
                            }
                            //如果都没找到  那么说明下发的已经没有这个了 要删除本地的
                            if (!isFind) {
                                cacheClears.add(welcomeImgBean.getLocalPath());
                            }

                        }
                    } else {
                        new ImageCacheAsyncTask(aty).executeOnExecutor(Executors.newCachedThreadPool(), pathList);
                    }

                    // Each stale path goes through deleteFolderFile, which also empties and
                    // removes directories.
                    if (cacheClears.size() > 0) {
                        for (String cache : cacheClears) {
                            deleteFolderFile(cache, true);
                        }
                    }
                    // Runs on a newly created cached thread pool, so the image work stays off the
                    // main thread.
                    new ImageCacheAsyncTask(aty).executeOnExecutor(Executors.newCachedThreadPool(), pathList);
                }
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setStatusBar(boolean isTranslucentStatus, boolean white) {
        // The arguments are ignored; the status bar is always set with both flags true.
        super.setStatusBar(true, true);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // If present, the "data" extra must be an ArrayList of strings. A missing extra becomes an
        // empty list, so later size checks and adds still work.
        msgList = (ArrayList<String>) getIntent().getSerializableExtra("data");
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init();

        // The collection fragment is added once here. Later switches hide and show fragments
        // instead of replacing them, so each fragment keeps its state.
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        collectionFragment = CollectionFragment.getInstance(msgList);
        transaction.add(R.id.content_main, collectionFragment);
        transaction.commit();

        // Each tab change first hides every fragment created so far, then shows the chosen one or
        // adds it on first use. The bill label is reset to the transparent theme color because the
        // bill entry is not part of this group.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                hideFragment(fragmentTransaction);
                switch (checkedId) {
                    case R.id.rb1:
                        tvBill.setTextColor(ContextCompat.getColor(aty, R.color.color_theme_transparent));
                        if (collectionFragment == null) {
                            collectionFragment = CollectionFragment.getInstance(msgList);
                            fragmentTransaction.add(R.id.content_main, collectionFragment);
                        } else {
                            fragmentTransaction.show(collectionFragment);
                        }
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb3:
                        tvBill.setTextColor(ContextCompat.getColor(aty, R.color.color_theme_transparent));
                        if (mineFragment == null) {
                            mineFragment = MineFragment.getInstance();
                            fragmentTransaction.add(R.id.content_main, mineFragment);
                        } else {
                            fragmentTransaction.show(mineFragment);
                        }
                        fragmentTransaction.commit();
                        break;
                    default:
                        break;
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(JPUSH_ALIAS_ACTIVON_SET);
        filter.addAction(JPUSH_ALIAS_ACTIVON_DELETE);
        filter.addAction(NOTIFY_SUCCESSFUL_TRANSACTION);
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process; the
        // receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(aty).registerReceiver(mReceiver, filter);
        // BIND_AUTO_CREATE creates the service if needed; payResultService stays null until
        // onServiceConnected runs.
        bindService(new Intent(this, RequestPayResultService.class), mConn, BIND_AUTO_CREATE);
        // Passing false makes the fetched articles also trigger the welcome-image refresh.
        getWelcomeImage(false);

        // updateApp and getUserInfo both fire now, and each one clears and refills the shared map
        // before it builds its request.
        updateApp();
        getUserInfo();//这里包含了快速入网的判定
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms finishes every activity. Presses at 0 ms and 1500
            // ms exit; presses at 0 ms and 2500 ms only show the toast again and restart the
            // window. The back key is always consumed here.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.show(aty, "再按一次退出" + getString(R.string.app_name) + "！");
                mExitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().getActivityManager().finishAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows the bill fragment, which is reached from the bill layout rather than a radio button.
     * clearCheck leaves no tab checked, so tapping any tab afterward counts as a change and fires
     * the group listener.
     */
    public void showBill() {
        rg.clearCheck();
        tvBill.setTextColor(ContextCompat.getColor(aty, R.color.color_theme));
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        if (billFragment == null) {
            billFragment = BillFragment.getInstance();
            fragmentTransaction.add(R.id.content_main, billFragment);
        } else {
            fragmentTransaction.show(billFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Adds a hide step for each fragment created so far; fragments not yet created are null and
     * skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (collectionFragment != null) {
            transaction.hide(collectionFragment);
        }
        if (billFragment != null) {
            transaction.hide(billFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }


    //别名设置与交易成功广播
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing context, intent or action ends handling with no effect.
            if (context == null || intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            Logger.e("接受到广播:" + action);
            if (action.equals(JPUSH_ALIAS_ACTIVON_SET)/*设置别名*/) {
                // Posts an empty message with what 11, delivered after 20000 ms (20 seconds).
                mHandler.sendEmptyMessageDelayed(11, 20000);
            } else if (action.equals(NOTIFY_SUCCESSFUL_TRANSACTION)) {
                Logger.e("接受到交易成功广播");
                // Hands the broadcast intent to the bound service, which relies on the service
                // already being connected.
                payResultService.requestPayResult(intent);
            }
        }
    };

    /**
     * 绑定支付结果服务
     */
    private final ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder rawBinder) {
            // The binder comes from RequestPayResultService in this process, so it is cast to its
            // LocalBinder to reach the service object directly.
            RequestPayResultService.LocalBinder binder = (RequestPayResultService.LocalBinder) rawBinder;
            payResultService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    /**
     * 获取开机图片资源
     */
    public void getWelcomeImage(boolean refresh) {
        // The sign comes from AppConfig.getSign over the timestamp, the user id and a fresh random
        // UUID, concatenated in that order; the same UUID and time are also sent as random and
        // timestr.
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        // The response is acted on only when status is "1"; any other status is ignored without a
        // message.
        IRequest.get(aty, "https://pos.example/agent/Article/GetAppCms", map).loading(true)
                .execute(ArticlesListBean.class, new RequestJsonListener<ArticlesListBean>() {
            @Override
            public void onSuccess(Response<ArticlesListBean> response) {
                ArticlesListBean succeed = response.get();
                if (succeed.status.equals("1")) {
                    articleList = succeed.getArticleList();
                    // Both branches give the articles to the collection fragment; only the first
                    // call (refresh false) also posts the welcome-image runnable.
                    if (refresh) {
                        collectionFragment.setmImages(articleList);
                    } else {
                        collectionFragment.setmImages(articleList);
                        mHandler.post(runnable);//去下载开机画面
                    }
                }
            }
        });
    }


    /**
     * Recursively deletes a file or a directory tree. A directory is removed only if it is empty
     * after its children are processed. Any exception is printed and swallowed, and an empty or
     * null path does nothing.
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File file1 : files) {
                        deleteFolderFile(file1.getAbsolutePath(), true);
                    }
                }

                // With deleteThisPath false only the contents would be removed; the recursive call
                // always passes true.
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Update details decrypted from the server response, read by judgeUpdate and by
     * showDownloadDialog for the download URL.
     */
    private UpdateAppBean.DataBean mUpdateAppBean;
    private String mUKey;

    private void updateApp() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(time + userid + uuid.toString());
        // Keeps the last six characters of the computed sign, which assumes the sign is at least
        // six characters long.
        mUKey = sign.substring(sign.length() - 6);
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://pos.example/api/sys/userGetApp?apptype=0", map).loading(false)
                .NoDialogexecute(UpdateAppBean.class, new RequestJsonListener<UpdateAppBean>() {
            @Override
            public void onSuccess(Response<UpdateAppBean> response) {
                UpdateAppBean succeed = response.get();
                if (succeed.getStatus().equals("1")) {
                    // The data payload is AES-decrypted with the default key before it is parsed
                    // as JSON into the data bean.
                    String json = AESOperator.getInstance().defaultDecrypt(succeed.getData());
                    mUpdateAppBean = JsonUtils.fromJson(json, UpdateAppBean.DataBean.class);
                    judgeUpdate();
                }
            }
        });
    }

    /**
     * 判断是否需要更新
     */
    private void judgeUpdate() {
        // appversions must parse as an integer, and an empty app URL ends the check before any
        // dialog. For example, installed code 12 against "13" shows the prompt, while "12" does
        // nothing.
        int verCode = AppConfig.getVerCode(aty);
        int appVersions = Integer.parseInt(mUpdateAppBean.getAppversions());
        int appState = mUpdateAppBean.getAppstate();
        if (TextUtils.isEmpty(mUpdateAppBean.getAppurl())) {
            return;
        }
        if (verCode < appVersions) {
            AlertDialog.Builder builder = AlertDialog.newBuilder(aty);
            builder.setTitle("提示");
            builder.setMessage(mUpdateAppBean.getAppcontent());
            // appstate 0 gives an optional update with a cancel button; any other value gives a
            // non-cancelable dialog whose only button leads to the download.
            if (appState == 0) {
                builder.setCancelable(true);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                builder.setCancelable(false);
            }
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storage permissions are requested before the download starts; if they are
                    // denied, nothing else happens.
                    AndPermission.with(aty)
                            .runtime()
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    showDownloadDialog();
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {

                                }
                            })
                            .start();
                }
            }).show();
        }
    }

    ProgressDialog progressDialog;
    DownloadRequest mDownloadRequest;
    String downPath;

    public void showDownloadDialog() {
        // A new progress dialog is built for every download. setCancelable(false) blocks the back
        // key from closing it.
        progressDialog = new ProgressDialog(aty);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true only for the search key consumes that key; every other key falls
                // through to normal dialog handling.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });

        // The APK is saved under a "calrivo" folder inside FileUtils' root path.
        mDownloadRequest = new DownloadRequest(mUpdateAppBean.getAppurl(), RequestMethod.GET, FileUtils.getRootPath(aty).getAbsolutePath() + File.separator + "calrivo", true, true);
        // what 0 identifies this download in the listener callbacks.
        CallServer.getInstance().download(0, mDownloadRequest, downloadListener);
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            // The first progress value reflects bytes already on disk, e.g. 2,500,000 of
            // 10,000,000 gives 25. A total of 0 leaves it at 0 and avoids dividing by zero.
            int progress = 0;
            if (allCount != 0) {
                progress = (int) ((beforeLength * 100) / allCount);
            }
            progressDialog.setProgress(progress);
            // The dialog is shown only while the activity is not finishing, so no window is
            // attached to a closing activity.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // Each NoHttp error type maps to its own string resource, and anything else falls back
            // to the unknown-error text, so this first value is always replaced.
            String messageContent = getString(R.string.download_error);
            if (exception instanceof ServerError) {
                messageContent = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                messageContent = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                messageContent = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                messageContent = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                messageContent = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                messageContent = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                messageContent = getString(R.string.download_error_url);
            } else {
                messageContent = getString(R.string.download_error_un);
            }
            progressDialog.dismiss();
            Toast.show(aty, messageContent);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            progressDialog.setProgress(progress);
        }

        @Override
        public void onFinish(int what, String filePath) {
            // The saved file path is kept in downPath so installProcess can run again after the
            // permission screen.
            progressDialog.dismiss();
            downPath = filePath;
            installProcess();
        }

        @Override
        public void onCancel(int what) {
        }

    };

    /**
     * 安装的处理
     */
    private void installProcess() {
        // From Android 8.0 an install needs the unknown-sources grant for this app. Without it,
        // the user is sent to that settings screen with request code 10086, and onActivityResult
        // calls this method again to recheck.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                AppConfig.install(aty, downPath);
            } else {
                AlertDialog.newBuilder(aty).setTitle("提示").setCancelable(false).setMessage("安装应用需要打开未知来源权限，请去设置中开启权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        baseStartActivityForResult(intent, 10086);
                    }
                }).show();
            }
        } else {
            AppConfig.install(aty, downPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 returns from the unknown-sources screen and rechecks whatever the result code; 300
        // returns from SignatureActivity and acts only on RESULT_OK.
        if (requestCode == 10086) {
            installProcess();
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            intoQuick();
        }
    }

    public void getUserInfo() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // Unlike getWelcomeImage and updateApp, this sign also includes the IUID between the
        // timestamp and the user id.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://pos.example/api/User", map).loading(true)
                .execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    MyApplication.getInstance().setUserInfo(personBean);
                    String data = personBean.getData();
                    // The data field is decrypted with decryptUserData and parsed into the
                    // onboarding record.
                    data = AESOperator.decryptUserData(data);
                    applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);
                    // A missing record or theState 0 means onboarding is not done, so a prompt is
                    // appended to msgList and the popup is shown. Otherwise the risk query runs.
                    // Only one of the two paths runs per response.
                    if (applyNetInfoBean != null && applyNetInfoBean.getTheState() != 0) {
                        isRiskVerification();
                    } else {//需要进行快速入网了
                        msgList.add("请先完成商户入网，入网成功后你将可以使用：");
                        showManyPopup();
                    }


                    // The header tips get the user name and avatar whatever the onboarding state.
                    if (collectionFragment != null) {
                        collectionFragment.setTips(personBean.getUsername(), personBean.getHeadImg());
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }

    /**
     * 展示待处理的消息弹框
     */
    private void showManyPopup() {
        // With no notices left, the flow goes straight to the risk dialog, so risk handling comes
        // after the notices.
        if (msgList == null || msgList.size() <= 0) {
            riskDialog();//进入风控处理
            return;
        }
        // The popup and its views are inflated once and reused; later calls only update visibility
        // and text.
        if (dialog == null) {
            dialog = new BaseNoPopupWindow(aty);
            View view = View.inflate(aty, R.layout.view_many_action, null);
            txt_submsg = view.findViewById(R.id.txt_submsg);
            txt_submsg.setVisibility(View.GONE);
            txt_msg = view.findViewById(R.id.txt_msg);
            btn_neg = view.findViewById(R.id.btn_neg);
            btn_pos = view.findViewById(R.id.btn_pos);
            flMany = view.findViewById(R.id.fl_many);
            tv_up = view.findViewById(R.id.tv_up);
            view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing clears every notice, not only the current one, and then moves on to
                    // risk handling.
                    msgList.clear();
                    dialog.forceDismiss();
                    riskDialog();
                }
            });
            tv_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back one notice. The arrow colors mark the ends: at index 0 the up
                    // arrow is gray, at the last index the down arrow is gray, and in between both
                    // are black. With 3 notices, going up from 2 to 1 turns both black.
                    if (msgIndex != 0) {
                        msgIndex -= 1;
                        if (msgIndex == 0) {
                            tv_up.setTextColor(ContextCompat.getColor(aty, R.color.dialog_gray2));
                            tv_down.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                        } else if (msgIndex < msgList.size() - 1) {
                            tv_up.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                            tv_down.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                        } else {
                            tv_up.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                            tv_down.setTextColor(ContextCompat.getColor(aty, R.color.dialog_gray2));
                        }
                        switchMsg();
                    }

                }
            });
            // tv_down is looked up after tv_up's listener is set, but it is assigned before any
            // click can run, so that listener can use it.
            tv_down = view.findViewById(R.id.tv_down);
            tv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps forward only while a later notice exists. With 3 notices at index 1, a
                    // tap moves to 2 and grays the down arrow.
                    if (msgIndex < msgList.size() - 1) {
                        msgIndex += 1;
                        if (msgIndex == 0) {
                            tv_up.setTextColor(ContextCompat.getColor(aty, R.color.dialog_gray2));
                            tv_down.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                        } else if (msgIndex < msgList.size() - 1) {
                            tv_up.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                            tv_down.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                        } else {
                            tv_up.setTextColor(ContextCompat.getColor(aty, R.color.dialog_black));
                            tv_down.setTextColor(ContextCompat.getColor(aty, R.color.dialog_gray2));
                        }
                        switchMsg();
                    }
                }
            });
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchButtom();
                }
            });
            btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the current notice. If the list empties, the popup closes and risk
                    // handling starts. If the last notice was removed, the index moves back: size
                    // 3 at index 2 becomes size 2, and the index goes from 2 to 1.
                    msgList.remove(msgIndex);
                    if (msgList.size() == 0) {
                        dialog.forceDismiss();
                        //风控处理
                        riskDialog();
                    } else {
                        if (msgIndex == msgList.size()) {
                            msgIndex = msgList.size() - 1;
                        }
                        switchMsg();
                    }
                }
            });
            dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(view);
            dialog.setFocusable(true);
            dialog.setTouchable(true);
            dialog.setOutsideTouchable(true);
            dialog.setBackgroundDrawable(null);
        }
        // The paging bar appears only when there is more than one notice.
        if (msgList.size() > 1) {
            flMany.setVisibility(View.VISIBLE);
        } else {
            flMany.setVisibility(View.GONE);
        }
        switchMsg();
        dialog.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    /**
     * The notice's leading text decides the sub message and the button labels. A notice that
     * matches none of these prefixes keeps the labels set for the one shown before it.
     */
    private void switchMsg() {
        String msg = msgList.get(msgIndex);
        txt_msg.setText(msg);
        if (msg.startsWith("请先完成商户入网")) {
            txt_submsg.setVisibility(View.VISIBLE);
            txt_submsg.setText("收款功能");
            btn_neg.setText("以后再说");
            btn_pos.setText("去入网");
        } else if (msg.startsWith("你的账号于")) {
            txt_submsg.setVisibility(View.GONE);
            btn_neg.setText("暂不修改");
            btn_pos.setText("去提交");
        } else if (msg.startsWith("你已长时间未对登录密码进行修改")) {
            txt_submsg.setVisibility(View.GONE);
            btn_neg.setText("关闭");
            btn_pos.setText("去修改");
        } else if (msg.startsWith("你已长时间未对支付密码进行修改")) {
            txt_submsg.setVisibility(View.GONE);
            btn_neg.setText("关闭");
            btn_pos.setText("去修改");
        }
    }

    /**
     * 判断当前弹框到底是什么动作。。根据类型进行相应处理
     */
    private void switchButtom() {
        // The text is read before removal because its prefix picks the screen to open after the
        // list has changed. Removal, index clamping and the switch to risk handling on an empty
        // list match the negative button.
        String msg = msgList.get(msgIndex);
        msgList.remove(msgIndex);
        if (msgList.size() == 0) {
            dialog.forceDismiss();
            //风控处理
            riskDialog();
        } else {
            if (msgIndex == msgList.size()) {
                msgIndex = msgList.size() - 1;
            }
        }
        // Each known prefix opens a screen, and a notice that matches none is simply removed. The
        // account notice and the login-password notice both open ModifyPassWordActivity, while the
        // payment-password notice opens SettingPayPasswordActivity.
        if (msg.startsWith("请先完成商户入网")) {
            startActivity(new Intent(aty, RealNameAuthenticationActivity.class));
        } else if (msg.startsWith("很抱歉")) {
            startActivity(new Intent(aty, ApplyNetResultActivity.class));
        } else if (msg.startsWith("你的账号于")) {
            startActivity(new Intent(aty, ModifyPassWordActivity.class));
        } else if (msg.startsWith("你已长时间未对登录密码进行修改")) {
            startActivity(new Intent(aty, ModifyPassWordActivity.class));
        } else if (msg.startsWith("你已长时间未对支付密码进行修改")) {
            startActivity(new Intent(aty, SettingPayPasswordActivity.class));
        }
        if (msgList.size() > 0) {
            switchMsg();
        }
    }


    @Override
    protected void onDestroy() {
        // The receiver is removed and any showing popup is force-closed before teardown; the
        // service is unbound after super.onDestroy.
        LocalBroadcastManager.getInstance(aty).unregisterReceiver(mReceiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.forceDismiss();
        }
        super.onDestroy();
        unbindService(mConn);
    }


    private void isRiskVerification() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // Uses the same signing order as getUserInfo, including the IUID.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        IRequest.get(aty, "https://pos.example/api/Collect/queryRisk", map).loading(true)
                .execute(RiskBean.class, new RequestJsonListener<RiskBean>() {
            @Override
            public void onSuccess(Response<RiskBean> response) {
                RiskBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    if (personBean.getData() != null) {
                        // Only a response that flags risk or a missing signature stores mRiskBean.
                        // If notices are pending, they are shown first and riskDialog runs once
                        // they are cleared.
                        if (personBean.getData().isIsRisk() || personBean.getData().isSign()) {
                            mRiskBean = personBean.getData();
                            if (msgList.size() > 0) {
                                showManyPopup();
                            } else {
                                riskDialog();
                            }
                        }
                    }
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }


    private void riskDialog() {
        if (mRiskBean != null) {
            // Risk verification takes precedence: when isIsRisk is true, the signature-only dialog
            // is not shown even if isSign is also true. Both dialogs are non-cancelable.
            if (mRiskBean.isIsRisk()) {
                iosAlertDialog = new IOSAlertDialog(aty);
                iosAlertDialog.builder().setNoClose(true).setTip("注意：跳过风控将直接T+1到账", Gravity.CENTER, ContextCompat.getColor(aty, R.color.dialog_red)).setCancelable(false).setTitle("温馨提示").setMsg("你有一笔交易尚未完成，请继续完成风控验证").setPositiveButton("风控验证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This path passes sale true, while the unsigned-order path and dontRisk
                        // pass false. Fee and money are turned into strings by appending "", and
                        // the result returns with request code 300.
                        Intent intent = new Intent(aty, SignatureActivity.class);
                        intent.putExtra("sale", true);
                        intent.putExtra("orderId", mRiskBean.getOrderId());
                        intent.putExtra("card", mRiskBean.getPayBankNum());
                        intent.putExtra("fee", mRiskBean.getFee() + "");
                        intent.putExtra("money", mRiskBean.getPayMoney() + "");
                        startActivityForResult(intent, 300);
                        iosAlertDialog.dismiss();
                    }
                }).setNegativeButton("跳过风控", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipping asks the server first; the signature screen opens only after
                        // the server accepts.
                        dontRisk();
                    }
                }).show();
            } else if (mRiskBean.isSign()) {
                iosOneBDialog = new IOSOneBDialog(aty);
                iosOneBDialog.builder().setNoClose(true).setCancelable(false).setTitle("温馨提示").setMsg("你有一笔交易尚未完成签名，请签名后继续").setPositiveButton("立即补充签名", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(aty, SignatureActivity.class);
                        intent.putExtra("sale", false);
                        intent.putExtra("orderId", mRiskBean.getOrderId());
                        intent.putExtra("card", mRiskBean.getPayBankNum());
                        intent.putExtra("fee", mRiskBean.getFee() + "");
                        intent.putExtra("money", mRiskBean.getPayMoney() + "");
                        startActivityForResult(intent, 300);
                        iosOneBDialog.dismiss();
                    }
                }).show();
            }
        }
    }


    /**
     * Posts the skip request with the order id and this device's IMEI and model, alongside the
     * usual signed fields.
     */
    private void dontRisk() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);

        map.put("orderId", mRiskBean.getOrderId());
        map.put("DeviceId", SystemUtil.getIMEI(aty));
        map.put("DeviceName", SystemUtil.getSystemModel());
        IRequest.post(aty, "https://pos.example/api/Collect/skipRisk", map).loading(true)
                .execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
            @Override
            public void onSuccess(Response<AccountBean> response) {
                AccountBean personBean = response.get();
                if (personBean.getStatus().equals("1")) {
                    Toast.show(aty, "操作成功！");
                    // After a successful skip the signature screen still opens, with sale false,
                    // and the risk dialog is dismissed.
                    Intent intent = new Intent(aty, SignatureActivity.class);
                    intent.putExtra("sale", false);
                    intent.putExtra("orderId", mRiskBean.getOrderId());
                    intent.putExtra("card", mRiskBean.getPayBankNum());
                    intent.putExtra("fee", mRiskBean.getFee() + "");
                    intent.putExtra("money", mRiskBean.getPayMoney() + "");
                    startActivityForResult(intent, 300);
                    iosAlertDialog.dismiss();
                } else {
                    Toast.show(aty, personBean.getMsg());
                }
            }
        });
    }

    /**
     * Tapping the bill layout switches to the bill fragment through showBill.
     */
    @OnClick(R.id.linear_bill)
    public void onViewClicked() {
        showBill();
    }
}
