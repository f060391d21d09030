/*
 * Runs the launch screen: it shows a splash image, then sends the user to the guide, login, main,
 * fingerprint or gesture screen. On first launch it fetches splash and guide images plus three
 * articles in a chain and shows a privacy dialog; accepting it clears the first-launch flag. On
 * later launches it shows a cached splash image, then either goes straight to login or signs in
 * again with the stored token. Every route ends in a delayed message to the nested handler, whose
 * message code picks the next screen. Fields filled by the async callbacks, such as the guide
 * image list and the decryption key, are read later by the handler or the callbacks.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.dralabex.haikepos.http.IRequest;
import com.dralabex.haikepos.http.RequestJsonListener;
import com.dralabex.haikepos.model.AccountBean;
import com.dralabex.haikepos.model.AdvertisementBean;
import com.dralabex.haikepos.model.ArticleBean;
import com.dralabex.haikepos.model.ArticlesListBean;
import com.dralabex.haikepos.model.WelcomeImgBean;
import com.dralabex.haikepos.utils.AESOperator;
import com.dralabex.haikepos.utils.AppConfig;
import com.dralabex.haikepos.widget.PrivacyAppDialog;
import com.yanzhenjie.nohttp.rest.Response;
import com.calrivo.commom.utils.ACache;
import com.calrivo.commom.utils.ActivityUtils;
import com.calrivo.commom.utils.DisplayUtil;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.utils.sharepreferences.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Launch screen. Network callbacks and the handler choose the next activity, and each route
 * finishes this one.
 */
public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.img_welcome)
    ImageView imgWelcome;
    /**
     * Copy of the first-launch flag, read once in initData. The image fetch checks it again on
     * finish, so only later launches continue to the login check from there.
     */
    private boolean isFrst;
    private PrivacyAppDialog mPrivacyAppDialog;
    /**
     * Request parameters shared by every request. Each signed request clears it before refilling
     * it, and the article requests pass it as it stands.
     */
    private Map<String, String> map = new HashMap<>();
    private String articleTitle1;
    private String articleContent1;
    private String articleTitle2;
    private String articleContent2;
    /**
     * Last six characters of the latest login signature, kept so the login callback can decrypt
     * the returned ukey.
     */
    private String encryptKey;

    private List<AdvertisementBean.DataBean> mImages;
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Sent as LoginLocal, or as an empty string when null or empty.
     */
    private String mLoginLocal;
    /**
     * Guide image URLs collected by the image fetch. A non-empty list sends the user to
     * GuideActivity after the privacy dialog; an empty one sends them to login.
     */
    private ArrayList<String> pathList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void setStatusBar(boolean isTranslucentStatus, boolean white) {
        mImmersionBar.fitsSystemWindows(false).transparentBar().init();
    }

    @Override
    public void initData() {
        super.initData();
        // Finishes every other activity, so leaving this screen starts a fresh stack.
        ActivityUtils.getInstance().finishOtherActivity(WelcomeActivity.class);
        isFrst = SharedPreferencesUtil.getInstance().getfirstIntoApp();
        // First launch runs the image fetch and the article chain side by side. Neither of them
        // calls startIntoMain; that path waits for the privacy dialog.
        if (isFrst) {
            getWelcomeImage();
            getArticle1();
        } else {
            showImage();
        }
    }

    /**
     * Without a stored token it waits 2 seconds and then opens login (message 0). With a token it
     * signs in again through login.
     */
    private void startIntoMain() {
        String token = SharedPreferencesUtil.getInstance().getIUID();
        if (TextUtils.isEmpty(token)) {
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            getIpAddress();
        }
    }

    private void getIpAddress() {
        login();
    }

    /**
     * Signs in again with the stored token and user id, with no password. The signature covers
     * time, token, user id and a fresh UUID, and the same UUID goes out as random.
     */
    private void login() {
        map.clear();
        // 签名串
        String timestr = TimeUtils.getCurrentTimeFull();
        String userid = SharedPreferencesUtil.getInstance().getId();
        UUID uuid = UUID.randomUUID();
        String sign = AppConfig.getSign(timestr + SharedPreferencesUtil.getInstance().getIUID() + userid + uuid.toString());
        // the last 6 characters of the sign decrypt the returned ukey
        encryptKey = sign.substring(sign.length() - 6);
        map.put("token", SharedPreferencesUtil.getInstance().getIUID());
        map.put("random", uuid.toString());
        map.put("sign", sign);
        map.put("timestr", timestr);
        map.put("userid", userid);
        map.put("LoginLocal", TextUtils.isEmpty(mLoginLocal) ? "" : mLoginLocal);

        // On status "1" it stores the new token, user id and decrypted key, then picks the next
        // screen after 1 second. Any other status, or a failed request, clears the token and opens
        // login.
        IRequest.post(aty,
                "https://app-api.example/api/User/loginNoPwd", map)
                .loading(false)
                .execute(AccountBean.class, new RequestJsonListener<AccountBean>() {
                    @Override
                    public void onSuccess(Response<AccountBean> response) {
                        AccountBean accountBean = response.get();
                        if (accountBean.getStatus().equals("1")) {
                            SharedPreferencesUtil.getInstance().setIUID(accountBean.getToken());
                            SharedPreferencesUtil.getInstance().setId(accountBean.getUserid());
                            // The decrypted key is stored only when the response has a ukey;
                            // otherwise any earlier stored value is kept.
                            if (!TextUtils.isEmpty(accountBean.getUkey())) {
                                String decrypt = AESOperator.getInstance().defaultDecrypt(encryptKey, accountBean.getUkey());
                                SharedPreferencesUtil.getInstance().setDecryptKey(decrypt);
                            }
                            boolean fingerprint = SharedPreferencesUtil.getInstance().getFingerprint();
                            String pwd = SharedPreferencesUtil.getInstance().getPwd();
                            // Fingerprint wins over the stored password: fingerprint on gives
                            // message 3, no password gives message 2 (main), and a stored password
                            // gives message 4 (gesture check).
                            if (fingerprint) {
                                mHandler.sendEmptyMessageDelayed(3, 1000);
                            } else if (TextUtils.isEmpty(pwd)) {
                                mHandler.sendEmptyMessageDelayed(2, 1000);
                            } else {
                                mHandler.sendEmptyMessageDelayed(4, 1000);
                            }
                        } else {
                            SharedPreferencesUtil.getInstance().setIUID("");
                            startActivity(new Intent(aty, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response response) {
                        super.onFailed(what, response);
                        SharedPreferencesUtil.getInstance().setIUID("");
                        startActivity(new Intent(aty, LoginActivity.class));
                        finish();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds imgWelcome. The image fetch and showImage write to that view.
        ButterKnife.bind(this);
    }

    /**
     * Fetches the CMS article list without a user, signing with the fixed user id "0". It loads
     * the splash image into the view and collects guide image URLs into pathList.
     */
    private void getWelcomeImage() {
        map.clear();
        // 签名串
        String timestr = TimeUtils.getCurrentTimeFull();
        UUID uuid = UUID.randomUUID();
        map.put("random", uuid.toString());
        String sign = AppConfig.getSign(timestr + "0" + uuid.toString());
        map.put("sign", sign);
        map.put("timestr", timestr);
        map.put("userid", "0");

        IRequest.get(aty,
                "https://app-api.example/agent/Article/GetAppCms", map)
                .loading(false)
                .execute(ArticlesListBean.class, new RequestJsonListener<ArticlesListBean>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (!isFrst) {
                           startIntoMain();
                        }
                    }

                    @Override
                    public void onSuccess(Response<ArticlesListBean> response) {
                        ArticlesListBean succeed = response.get();
                        if (succeed.status.equals("1")) {
                            List<ArticlesListBean.ArticleListBean> articleList = succeed.getArticleList();
                            // Width and height pick between the two image sizes the CMS offers.
                            // For example 1080x2160 gives 2.0, which is at least 1.9, so items
                            // with field5 "2160" are chosen; 1080x1920 gives about 1.78, so "1920"
                            // items are used.
                            int with = DisplayUtil.getScreenWidth(aty);
                            int height = DisplayUtil.getScreenHeight(aty);
                            double bili = (double) height / with;
                            for (ArticlesListBean.ArticleListBean b : articleList) {
                                // Items with the first type id become the splash image. When
                                // several match the chosen size, each one starts a Glide load into
                                // the same view.
                                if (!TextUtils.isEmpty(b.getArticletypeid()) && b.getArticletypeid().equals("1201780820812972033")) {
                                    // An item needs both field4 and field5 to be non-null before
                                    // it is used, even though only field5 is compared.
                                    if (b.getField4() != null && b.getField5() != null) {
                                        String field5 = b.getField5();
                                        if (bili >= 1.9) {
                                            if (field5.equals("2160")) {
                                                Glide.with(aty).load(b.getImgUrl()).dontAnimate().into(imgWelcome);
                                            }
                                        } else {
                                            if (field5.equals("1920")) {
                                                Glide.with(aty).load(b.getImgUrl()).dontAnimate().into(imgWelcome);
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(b.getArticletypeid()) && b.getArticletypeid().equals("1303590709821894657")) {
                                    if (b.getField4() != null && b.getField5() != null) {
                                        String field5 = b.getField5();
                                        if (bili >= 1.9) {
                                            if (field5.equals("2160")) {
                                                pathList.add(b.getImgUrl());
                                            }
                                        } else {
                                            if (field5.equals("1920")) {
                                                pathList.add(b.getImgUrl());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Picks a splash image from the cache entry "welcome". An entry dated today wins at once.
     * Otherwise the dated entry closest in the past wins, and an undated entry is used only when
     * no dated one qualifies.
     */
    private void showImage() {
        // The cast assumes the cached object is a list of WelcomeImgBean. A missing entry gives
        // null and falls through to the network fetch.
        List<WelcomeImgBean> welcomeImgBeanList = (List<WelcomeImgBean>) ACache.get(aty).getAsObject("welcome");
        if (welcomeImgBeanList != null && welcomeImgBeanList.size() > 0) {
            String bgUrlNone = null;
            String localPathTime = "";
            String currentTimeYYMMDD = TimeUtils.getCurrentTimeYYMMDD();
            long currentTimeMillis = System.currentTimeMillis();
            long frequencyMin = currentTimeMillis;
            for (WelcomeImgBean welcomeImgBean : welcomeImgBeanList) {
                if (TextUtils.isEmpty(welcomeImgBean.getTime())) {
                    // When several entries have no date, the last one in list order is kept.
                    bgUrlNone = welcomeImgBean.getLocalPath();
                } else {
                    if (TextUtils.equals(currentTimeYYMMDD, welcomeImgBean.getTime())) {
                        localPathTime = welcomeImgBean.getLocalPath();
                        break;
                    } else {
                        long timeMillis = TimeUtils.getTimeMillis(welcomeImgBean.getTime());
                        long frequency = currentTimeMillis - timeMillis;
                        // Future dates give a negative difference and are skipped. frequencyMin
                        // starts at the current time in milliseconds and the test is strict, so a
                        // date parsed as zero milliseconds can never win. Example: entries 3 days
                        // and 1 day in the past give the 1-day entry.
                        if (frequency >= 0 && frequency < frequencyMin) {
                            frequencyMin = frequency;
                            localPathTime = welcomeImgBean.getLocalPath();
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(localPathTime)) {
                // A path that no longer decodes, such as a deleted file, gives null and falls back
                // to getWelcomeImage. On this path the fetch's onFinish then calls startIntoMain.
                Bitmap bitmap = BitmapFactory.decodeFile(localPathTime);
                if (bitmap != null) {
                    imgWelcome.setImageBitmap(bitmap);
                    startIntoMain();
                } else {
                    getWelcomeImage();
                }
            } else if (!TextUtils.isEmpty(bgUrlNone)) {
                Bitmap bitmap = BitmapFactory.decodeFile(bgUrlNone);
                if (bitmap != null) {
                    imgWelcome.setImageBitmap(bitmap);
                    startIntoMain();
                } else {
                    getWelcomeImage();
                }
            } else {
                getWelcomeImage();
            }
        } else {
            getWelcomeImage();
        }
    }

    /**
     * First link in the chain article 1, article 2, privacy text. Each step starts only after the
     * previous one returns status "1". Any other status shows the server message and finishes; a
     * failed request just finishes.
     */
    private void getArticle1() {
        IRequest.get(aty,
                "https://app-api.example/agent/Article/GetArticle?ArticleId=1304258105947664385", map)
                .loading(false)
                .execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
                    @Override
                    public void onSuccess(Response<ArticleBean> response) {
                        ArticleBean articleBean = response.get();
                        if (articleBean.getStatus().equals("1")) {
                            articleTitle1 = articleBean.getArticleTitle();
                            articleContent1 = articleBean.getTheContent();
                            // Article 1's title and content are kept for the first link in the
                            // privacy dialog.
                            getArticle2();
                        } else {
                            finish();
                            Toast.show(aty, articleBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(int what, Response response) {
                        super.onFailed(what, response);
                        finish();
                    }
                });
    }

    private void getArticle2() {
        IRequest.get(aty,
                "https://app-api.example/agent/Article/GetArticle?ArticleId=1304257897377509377", map)
                .loading(false)
                .execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
                    @Override
                    public void onSuccess(Response<ArticleBean> response) {
                        ArticleBean articleBean = response.get();
                        if (articleBean.getStatus().equals("1")) {
                            articleTitle2 = articleBean.getArticleTitle();
                            articleContent2 = articleBean.getTheContent();
                            // Both article pairs are set by now, which the dialog's link listeners
                            // rely on.
                            getPrivacyContent();
                        } else {
                            finish();
                            Toast.show(aty, articleBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(int what, Response response) {
                        super.onFailed(what, response);
                        finish();
                    }
                });
    }

    private void getPrivacyContent() {
        IRequest.get(aty,
                "https://app-api.example/agent/Article/GetArticle?ArticleId=1304257559983501313", map)
                .loading(false)
                .execute(ArticleBean.class, new RequestJsonListener<ArticleBean>() {
                    @Override
                    public void onSuccess(Response<ArticleBean> response) {
                        ArticleBean articleBean = response.get();
                        if (articleBean.getStatus().equals("1")) {
                            String title = articleBean.getArticleTitle();
                            String content = articleBean.getTheContent();
                            showAppPrivacy(title, content);
                        } else {
                            finish();
                            Toast.show(aty, articleBean.getMsg());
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
     * The dialog cannot be dismissed by back or by tapping outside, so the user must pick one of
     * its two buttons.
     */
    private void showAppPrivacy(String title, String content) {
        mPrivacyAppDialog = new PrivacyAppDialog(aty).builder();
        mPrivacyAppDialog.setCancelable(false)
                .setTitle(title)
                .setMsg(content)
                .setArticle1Listener(articleTitle1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The article content is passed under the "url" extra for
                        // WebViewHtmlActivity to display.
                        Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                        intent.putExtra("title", articleTitle1);
                        intent.putExtra("url", articleContent1);
                        startActivity(intent);
                    }
                })
                .setArticle2Listener(articleTitle2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(aty, WebViewHtmlActivity.class);
                        intent.putExtra("title", articleTitle2);
                        intent.putExtra("url", articleContent2);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling finishes without clearing the first-launch flag, so the
                        // dialog appears again on the next launch.
                        mPrivacyAppDialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPrivacyAppDialog.dismiss();
                        // The flag is cleared only here. Message 1 after 2.5 seconds then reads
                        // pathList, which the image fetch started in initData may have filled by
                        // then.
                        SharedPreferencesUtil.getInstance().setfirstIntoApp(false);
                        mHandler.sendEmptyMessageDelayed(1, 2500);
                    }
                }).show();
    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity alive. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WelcomeActivity> mActivty;
        private List<AdvertisementBean.DataBean> mImages;

        private MyHandler(WelcomeActivity activity) {
            mActivty = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activty = mActivty.get();
            if (activty != null) {
                // Message codes: 0 opens login, 1 opens the guide or login, 2 opens main as logged
                // in, 3 opens the fingerprint check, and 4 opens the gesture check. Every handled
                // code finishes this activity, and unknown codes are ignored.
                switch (msg.what) {
                    case 0:
                        activty.baseStartActivity(new Intent(activty, LoginActivity.class));
                        activty.finish();
                        break;
                    case 1:
                        if (activty.pathList != null && activty.pathList.size() > 0) {
                            // The whole pathList is passed under "data", so the guide screen
                            // receives the URLs in the order they were added.
                            activty.startActivity(new Intent(activty, GuideActivity.class).putExtra("data", activty.pathList));
                            activty.finish();
                        } else {
                            activty.startActivity(new Intent(activty, LoginActivity.class));
                            activty.finish();
                        }
                        break;
                    case 2:
                        // The logged-in flag is set before main opens; this is the route for a
                        // user without a stored password.
                        MyApplication.setIsLogin(true);
                        activty.baseStartActivity(new Intent(activty, MainActivity.class));
                        activty.finish();
                        break;
                    case 3:
                        Intent in = new Intent(activty, FingerprintCheckActivity.class);
                        activty.baseStartActivity(in);
                        activty.finish();
                        break;
                    case 4:
                        activty.baseStartActivity(new Intent(activty, GestureVerifyActivity.class));
                        activty.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
