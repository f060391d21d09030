/*
 * Settings screen that loads stored preferences into three switches (voice broadcast, gesture
 * password, fingerprint), shows the user's profile and two article links, and handles logout,
 * cache clearing and app updates. initData fills every view, then starts the profile request and a
 * chain of two article requests. The article requests pass along the `map` field, which
 * getUserInfo fills just before them; getUserInfo and updateApp clear and refill that same field
 * for each call, and logout creates it if it is null. The update path runs updateApp, then
 * judgeUpdate, then the storage permission request, then showDownloadDialog, then
 * downloadListener, then installProcess. It relies on mUpdateAppBean being set before judgeUpdate
 * runs and on downPath being set before installProcess. onActivityResult re-enters this flow for
 * request code 10086 and resyncs the gesture switch for code 100.
 */
package com.dralabex.haikepos.activity;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.CallServer;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.ApplyNetInfoBean;
import com.dralabex.haikepos.model.ArticleBean;
import com.dralabex.haikepos.model.UpdateAppBean;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.Headers;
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
import com.calrivo.commom.utils.AlertDialog;
import com.calrivo.commom.utils.DataCleanManager;
import com.calrivo.commom.utils.FileUtils;
import com.calrivo.commom.utils.JsonUtils;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;
import com.calrivo.commom.widget.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 安全管理设置
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.switch_gesture)
    Switch switchGesture;
    @BindView(R.id.switch_fingerprint)
    Switch switchFingerprint;
    @BindView(R.id.rel_fingerprintPsw_personInfo)
    RelativeLayout relFingerprintPswPersonInfo;
    @BindView(R.id.switch_collect_broadcast)
    Switch switchCollectBroadcast;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_article_line)
    TextView tv_article_line;
    @BindView(R.id.tv_article1)
    TextView tvArticle1;
    @BindView(R.id.tv_article2)
    TextView tvArticle2;
    /**
     * Created in showDownloadDialog before the download starts, so every downloadListener callback
     * can use it without a null check.
     */
    ProgressDialog progressDialog;
    DownloadRequest mDownloadRequest;
    private KeyguardManager keyguardManager;//锁屏管理
    private FingerprintManagerCompat fingerprintManager=null;
    /**
     * Stored fingerprint preference, read once in initData to give the fingerprint switch its
     * starting state.
     */
    private boolean fingerprint;
    /**
     * Stored gesture password; an empty value means the gesture lock is off. Read in initData and
     * read again after GestureEditActivity returns.
     */
    private String mPwd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler onViewClicked to this activity's
        // views; those fields are null until this call.
        ButterKnife.bind(this);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        tvTitle.setText("安全设置");
        // The toolbar's back arrow closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        fingerprintManager =FingerprintManagerCompat.from(this);
        // The fingerprint row is hidden if there is no fingerprint hardware or no enrolled
        // fingerprint. The lock-screen check further down can hide it as well, so any one of the
        // three conditions removes the row.
        if (!fingerprintManager.isHardwareDetected()) {
            //检测是否存在指纹硬件
            relFingerprintPswPersonInfo.setVisibility(View.GONE);
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            // 此设备未录入指纹
            relFingerprintPswPersonInfo.setVisibility(View.GONE);
        }
        // The switch is set before its listener is attached, so applying the stored value does not
        // write it back.
        switchCollectBroadcast.setChecked(SharedPreferencesUtil.getInstance().getVoice());
        // Each toggle saves the new voice setting at once.
        switchCollectBroadcast.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreferencesUtil.getInstance().setVoice(isChecked));
        fingerprint = SharedPreferencesUtil.getInstance().getFingerprint();
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // A lock screen without a PIN, pattern or password also hides the fingerprint row, even
        // when the hardware and enrolled fingerprints are present.
        if (!keyguardManager.isKeyguardSecure()) {
            // 锁屏没有设置密码
            relFingerprintPswPersonInfo.setVisibility(View.GONE);
        }
        mPwd = SharedPreferencesUtil.getInstance().getPwd();
        // The switch is on only when a gesture password is stored. For example, a stored "" turns
        // it off.
        if (TextUtils.isEmpty(mPwd)) {
            switchGesture.setChecked(false);
        } else {
            switchGesture.setChecked(true);
        }
        // The listener is attached only after the initial setChecked. Otherwise restoring the
        // state would open GestureEditActivity or clear the password.
        switchGesture.setOnCheckedChangeListener(myChangeListener);
        switchFingerprint.setChecked(fingerprint);
        // Changes to the fingerprint switch are saved to preferences at once; nothing else happens
        // on a change.
        switchFingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.getInstance().setFingerprint(isChecked);
            }
        });
        // Both requests start here. The second article is fetched only from inside getArticle1's
        // success callback.
        getUserInfo();
        getArticle1();
        tvVersion.setText(AppConfig.getVerName(aty));
    }

    @OnClick({R.id.tv_time, R.id.rel_payPsw_personInfo, R.id.linear_head_photo, R.id.rel_gesturePsw_personInfo,
            R.id.rel_loginPsw_personInfo, R.id.rel_fingerprintPsw_personInfo, R.id.rel_clearCache_personInfo,
            R.id.rel_upDate_personInfo, R.id.tv_article1, R.id.tv_article2, R.id.bgt_login_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bgt_login_out:
                // `map` may not exist yet on this path, so it is created on demand before
                // parameters are added.
                if (null == map) map = new HashMap<>();
                String time = TimeUtils.getCurrentTimeFull();
                String iuid = SharedPreferencesUtil.getInstance().getIUID();
                String userid = SharedPreferencesUtil.getInstance().getId();
                UUID uuid = UUID.randomUUID();
                map.put("random", uuid.toString());
                // The signature input joins the timestamp, IUID, user id and random string. The
                // timestamp and random string put into the map are the same values used here, so
                // the map must not get fresh ones.
                map.put("sign", AppConfig.getSign(time + iuid + userid + uuid.toString()));
                map.put("timestr", time);
                map.put("userid", userid);
                IRequest.post(aty, "https://pos.example/api/User/loginOut", map).loading(true).execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        // On success the login flag and IUID are cleared before the login screen
                        // opens. The response status is not checked.
                        MyApplication.setIsLogin(false);
                        SharedPreferencesUtil.getInstance().setIUID("");
                        baseStartActivity(new Intent(aty, LoginActivity.class));
                        Toast.show(aty, "退出成功！");
                    }
                });
                break;

            case R.id.linear_head_photo:
                // Request code 200: onActivityResult reloads the profile only when the result code
                // is also 200.
                baseStartActivityForResult(new Intent(aty, PersonalInfoActivity.class), 200);
                break;

            case R.id.rel_loginPsw_personInfo:
                startActivity(new Intent(aty, ModifyPassWordActivity.class));
                break;

            case R.id.rel_payPsw_personInfo:
                baseStartActivity(new Intent(aty, PayPassWordActivity.class));
                break;

            case R.id.rel_clearCache_personInfo:
                AlertDialog.newBuilder(aty)
                        .setTitle("温馨提示")
                        .setMessage("你确定清除缓存吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms; Cancel closes the dialog and
                                // does nothing else.
                                DataCleanManager.clearAllCache(aty);
                                Toast.show(aty, "清除成功！");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;

            case R.id.rel_upDate_personInfo:
                updateApp();
                break;

            case R.id.tv_article1:
                // The title stays empty until getArticle1 succeeds, so a tap before that does
                // nothing.
                if (!TextUtils.isEmpty(articleTitle1)) {
                    Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                    intent.putExtra("title", articleTitle1);
                    // The article content is passed under the "url" extra.
                    intent.putExtra("url", articleContent1);
                    startActivity(intent);
                }
                break;

            case R.id.tv_article2:
                if (!TextUtils.isEmpty(articleTitle2)) {
                    Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                    intent.putExtra("title", articleTitle2);
                    intent.putExtra("url", articleContent2);
                    startActivity(intent);
                }
                break;
        }
    }

    private void getUserInfo() {
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        // Clearing first keeps parameters from an earlier request from being sent with this one.
        map.clear();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // Signed in the same way as logout: timestamp, IUID, user id, then random string.
        map.put("sign", AppConfig.getSign(time + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString()));
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://pos.example/api/User", map).loading(true).execute(UserInfoBean.class, new RequestJsonListener<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean userInfoBean = response.get();
                // Status "1" means success; any other value shows the server's message and changes
                // nothing.
                if (userInfoBean.getStatus().equals("1")) {
                    MyApplication.setIsLogin(true);
                    MyApplication.getInstance().setUserInfo(userInfoBean);
                    // Glide shows the default avatar drawable if the head image fails to load.
                    Glide.with(aty).load(userInfoBean.getHeadImg()).error(R.drawable.person_touxiang).into(imgHead);
                    tvId.setText("ID:" + userInfoBean.getUsername());
                    String data = userInfoBean.getData();
                    // The profile payload comes encrypted. It is decrypted, then parsed into
                    // ApplyNetInfoBean, and the shop name is shown only if parsing gives back an
                    // object.
                    data = AESOperator.getInstance().decryptUserData(data);
                    ApplyNetInfoBean applyNetInfoBean = JSON.parseObject(data, ApplyNetInfoBean.class);
                    if (applyNetInfoBean != null) {
                        tvName.setText(applyNetInfoBean.getShopName());
                    }
                } else {
                    Toast.show(aty, userInfoBean.getMsg());
                }
            }
        });
    }

    /**
     * Filled by getArticle1 and read by the tv_article1 click handler.
     */
    private String articleTitle1, articleContent1;

    private void getArticle1() {
        // Sends the shared map, which getUserInfo fills just before this call in initData.
        IRequest.get(aty, "https://pos.example/agent/Article/GetArticle?ArticleId=1304258105947664385", map).loading(false).execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
            @Override
            public void onSuccess(Response<ArticleBean> response) {
                ArticleBean articleBean = response.get();
                if (articleBean.getStatus().equals("1")) {
                    articleTitle1 = articleBean.getArticleTitle();
                    articleContent1 = articleBean.getTheContent();
                    tvArticle1.setText(articleTitle1);
                    // The second article is requested only after the first succeeds, so if the
                    // first fails the second link stays empty too.
                    getArticle2();
                } else {
                    Toast.show(aty, articleBean.getMsg());
                }
            }
        });
    }


    /**
     * Filled by getArticle2 and read by the tv_article2 click handler.
     */
    private String articleTitle2, articleContent2;

    private void getArticle2() {
        IRequest.get(aty, "https://pos.example/agent/Article/GetArticle?ArticleId=1304257897377509377", map).loading(false).execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
            @Override
            public void onSuccess(Response<ArticleBean> response) {
                ArticleBean articleBean = response.get();
                if (articleBean.getStatus().equals("1")) {
                    articleTitle2 = articleBean.getArticleTitle();
                    articleContent2 = articleBean.getTheContent();
                    tvArticle2.setText(articleTitle2);
                    // The divider before the second link appears only once that article has
                    // loaded.
                    tv_article_line.setVisibility(View.VISIBLE);
                } else {
                    Toast.show(aty, articleBean.getMsg());
                }
            }

            @Override
            public void onFailed(int what, Response response) {
                super.onFailed(what, response);
            }
        });
    }


    /**
     * Kept in a field so onActivityResult can detach it and reattach the same instance.
     */
    private CompoundButton.OnCheckedChangeListener myChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch on opens the gesture editor with request code 100.
                    // Turning it off clears the stored password at once, with no confirmation.
                    if (isChecked) {
                        baseStartActivityForResult(new Intent(aty, GestureEditActivity.class), 100);
                    } else {
                        SharedPreferencesUtil.getInstance().setPwd("");
                    }
                }
            };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code. The state is read again from preferences rather than taken
        // from the returned data.
        if (requestCode == 100) {
            mPwd = SharedPreferencesUtil.getInstance().getPwd();
            boolean isShowGesturePwd = !TextUtils.isEmpty(mPwd);
            // If the user leaves the editor without saving a password, the switch is on but the
            // password is empty. The switch is then turned back off.
            if (switchGesture.isChecked() != isShowGesturePwd) {
                // The listener is removed while the switch is corrected. Otherwise setChecked
                // would clear the password again or reopen the editor.
                switchGesture.setOnCheckedChangeListener(null);
                if (isShowGesturePwd) {
                    switchGesture.setChecked(true);
                } else {
                    switchGesture.setChecked(false);
                }
                switchGesture.setOnCheckedChangeListener(myChangeListener);
            }
        }
        // Returning from the unknown-sources settings screen retries installProcess, which checks
        // the permission again.
        if (requestCode == 10086) {
            installProcess();
        }
        if (requestCode == 200 && resultCode == 200) {
            getUserInfo();
        }
    }


    /**
     * Last six characters of the update request's signature. For a 32-character signature this is
     * substring(26).
     */
    private String mUKey;
    /**
     * Decrypted update info, set in updateApp's success callback and read by judgeUpdate and
     * showDownloadDialog.
     */
    private UpdateAppBean.DataBean mUpdateAppBean;

    /**
     * app升级
     */
    private void updateApp() {
        map.clear();
        String userid = SharedPreferencesUtil.getInstance().getId();
        String time = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        // Unlike the other requests, this signature leaves out the IUID: it covers timestamp, user
        // id and random string only.
        String sign = AppConfig.getSign(time + userid + uuid.toString());
        mUKey = sign.substring(sign.length() - 6);
        map.put("sign", sign);
        map.put("timestr", time);
        map.put("userid", userid);
        IRequest.get(aty, "https://pos.example/api/sys/userGetApp?apptype=0", map).loading(false).NoDialogexecute(UpdateAppBean.class, new RequestJsonListener<UpdateAppBean>() {
            @Override
            public void onSuccess(Response<UpdateAppBean> response) {
                UpdateAppBean updateAppBean = response.get();
                if (updateAppBean.getStatus().equals("1")) {
                    // Decrypted with defaultDecrypt, not decryptUserData. A status other than "1"
                    // is ignored without any message.
                    String decrypt = AESOperator.getInstance().defaultDecrypt(updateAppBean.getData());
                    mUpdateAppBean = JsonUtils.fromJson(decrypt, UpdateAppBean.DataBean.class);
                    judgeUpdate();
                }
            }
        });
    }

    private void judgeUpdate() {
        int verCode = AppConfig.getVerCode(aty);
        // Compares the local integer version code with the server's version string parsed as an
        // int. For example, local 12 and server "13" shows the dialog, while server "12" shows the
        // up-to-date toast.
        int appVersions = Integer.parseInt(mUpdateAppBean.getAppversions());
        int appState = mUpdateAppBean.getAppstate();
        // An empty download URL ends the check before the version comparison, with no message
        // shown.
        if (TextUtils.isEmpty(mUpdateAppBean.getAppurl())) {
            return;
        }
        if (verCode < appVersions) {
            AlertDialog.Builder builder = AlertDialog.newBuilder(aty);
            builder.setTitle("提示");
            builder.setMessage(mUpdateAppBean.getAppcontent());
            // appstate 0 makes the update optional: the dialog can be dismissed and has a Cancel
            // button. Any other value makes the dialog non-cancelable with only the confirm
            // button.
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
                    // The download starts only once both storage permissions are granted; if they
                    // are denied nothing happens.
                    AndPermission.with(aty).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            showDownloadDialog();
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                        }
                    }).start();
                }
            }).show();
        } else {
            Toast.show(aty ,"当前已是最新版本！");
        }
    }

    public void showDownloadDialog() {
        // Each call builds a new dialog and replaces the field.
        progressDialog = new ProgressDialog(aty);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The search key is consumed so it cannot act on the dialog; all other keys get default
        // handling.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The file is saved to a fixed subfolder under FileUtils' root path; the URL comes from
        // the decrypted update info.
        mDownloadRequest = new DownloadRequest(mUpdateAppBean.getAppurl(), RequestMethod.GET,
                FileUtils.getRootPath(aty).getAbsolutePath() + File.separator + "calrivo", true, true);
        // What value 0 is passed back to each listener callback; the callbacks here do not read
        // it.
        CallServer.getInstance().download(0, mDownloadRequest, downloadListener);
    }

    String downPath;
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            // When a download resumes, progress starts from the bytes already on disk. For
            // example, 250 of 1000 gives 25. A total of 0 gives 0 instead of dividing by zero.
            int progress = allCount == 0 ? 0 : (int) (beforeLength * 100 / allCount);
            progressDialog.setProgress(progress);
            // The dialog is not shown while the activity is finishing, because its window is going
            // away.
            if (!SettingActivity.this.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // A generic message is the starting value, then one is picked by exception type, with
            // a final fallback for unlisted types.
            String msg = getString(R.string.download_error);
            if (exception instanceof ServerError) {
                msg = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                msg = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                msg = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                msg = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                msg = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                msg = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                msg = getString(R.string.download_error_url);
            } else {
                msg = getString(R.string.download_error_un);
            }
            progressDialog.dismiss();
            Toast.show(aty, msg);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            progressDialog.setProgress(progress);
        }

        @Override
        public void onFinish(int what, String filePath) {
            progressDialog.dismiss();
            downPath = filePath;
            installProcess();
        }

        @Override
        public void onCancel(int what) {
        }
    };

    // 8.0安装
    private void installProcess() {
        // From Android O, installing a downloaded APK needs the user to allow installs from
        // unknown sources; canRequestPackageInstalls reports whether that is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                AppConfig.install(aty, downPath);//安装应用
            } else {
                //请求安装未知应用来源的权限
                AlertDialog.newBuilder(aty).setTitle("提示").setCancelable(false) .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限") .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system screen for that permission with code 10086. On return,
                        // onActivityResult calls installProcess again, which either installs or
                        // shows this dialog again.
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        baseStartActivityForResult(intent, 10086);
                    } }).show();
            }
        } else {
            // Below Android O the package is installed directly, with no permission check.
            AppConfig.install(aty, downPath);//安装应用
        }
    }

}
