/*
 * Shows a web page named by the launching Intent's extras in an AppProgressWebView and turns
 * certain navigations into actions. Links with an external payment-app scheme are handed to other
 * apps through ACTION_VIEW intents. Three fixed callback page prefixes mark a completed flow. With
 * no card id, the activity returns RESULT_OK at once. With a card id, it hides the page and runs a
 * five-second countdown that does the same. The card id also stops the toolbar navigation and back
 * key from leaving. Page scripts can close the activity through the object registered as
 * JSCallJava.
 */
package com.dralabex.haikepos.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralabex.haikepos.MyApplication;
import com.dralabex.haikepos.R;
import com.yanzhenjie.nohttp.Logger;
import com.calrivo.commom.widget.webview.AppProgressWebView;

public class WebViewActivity extends BaseActivity {

    /**
     * Set from the "url" extra in init, so this empty default is replaced even when the extra is
     * absent; it then becomes null.
     */
    private String mUrl = "";
    /**
     * Card id from the "id" extra. When non-empty, it blocks closing through toolbar navigation
     * and the back key, and it switches the callback branch to the countdown screen.
     */
    private String mCardId;

    /**
     * Not annotated, so initWidget looks it up with findViewById instead of ButterKnife binding
     * it.
     */
    Toolbar toolbar;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.app_progresswebview_id)
    AppProgressWebView mAppProgressWebView;
    @BindView(R.id.linear_time)
    LinearLayout linearTime;
    @BindView(R.id.prograssBar)
    ProgressBar prograssBar;

    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private boolean isHideToolBar;
    boolean isShowMore;
    boolean isUnionPay;

    /**
     * Shows a load-failure toast when a message has what == -1, which getWebViewCode sends. The
     * application context keeps the toast independent of this activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                Toast.makeText(MyApplication.getInstance(), "加载网页失败", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ignores the caller's arguments and always passes false and true to the base implementation.
     */
    @Override
    protected void setStatusBar(boolean isTranslucentStatus, boolean white) {
        super.setStatusBar(false, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_layout;
    }

    /**
     * Reads the extras and loads the page in init before the toolbar is configured. When
     * "hide_toolbar" is true, it then hides the toolbar and the web view's progress bar.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        init();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a card id, navigation clicks do nothing, so leaving depends on other paths
                // such as the countdown or JavaScript closePage.
                if (!TextUtils.isEmpty(mCardId)) {
                    return;
                }
                finish();
            }
        });
        isHideToolBar = getIntent().getBooleanExtra("hide_toolbar", false);
        if (isHideToolBar) {
            toolbar.setVisibility(View.GONE);
            mAppProgressWebView.setHideProgressbar();
        }
    }

    protected void init() {
        mUrl = getIntent().getStringExtra("url");
        mCardId = getIntent().getStringExtra("id");
        isShowMore = getIntent().getBooleanExtra("more", false);
        String title = getIntent().getStringExtra("title");
        // An explicit title wins. Otherwise tvTitle is handed to the web view to set.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            mAppProgressWebView.setTitleText(tvTitle);
        }
        mAppProgressWebView.setProgressHandler(mHandler);
        mAppProgressWebView.loadUrl(mUrl);
        // Exposes JsToJava to page scripts under the name JSCallJava. Only its
        // @JavascriptInterface methods can be called from JavaScript.
        mAppProgressWebView.addJavascriptInterface(new JsToJava(), "JSCallJava");
        mAppProgressWebView.setWebChromeClient(new AppProgressWebView.WebChromeClient());
        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL;
        // returning false lets it load the URL.
        mAppProgressWebView.setWebViewClient(new AppProgressWebView.WebWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("URl:" + url);
                // A payment-app link opens through an ACTION_VIEW intent. If starting it throws, a
                // toast appears and false lets the WebView try the URL itself.
                if (url.startsWith("weixin://wap/pay?")) {// 如果是微信支付链接
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        baseStartActivity(intent);// 这里跳转到微信。
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(aty, "微信尚未安装！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (url.contains("alipays://platformapi")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        baseStartActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(aty, "没有安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                    // This branch returns false whether or not the external app started, so the
                    // WebView also proceeds with the URL.
                    return false;
                } else if (url.startsWith("http://www.pay-portal.example/web/success.html") || url.startsWith("https://mcashier.95516.com/mobile/authPay/callback.action") ||
                        url.startsWith("http://epay.gaohuitong.com:8083/interfaceWeb/appBindCard/dealQbyFrontBindReturn")) { // 支付/绑卡完成的回调页
                    // Any of the three completion callback prefixes ends the flow and returns
                    // true, so the callback page itself is never shown.
                    isUnionPay = true;
                    if (!TextUtils.isEmpty(mCardId)) {
                        mAppProgressWebView.setVisibility(View.GONE);
                        linearTime.setVisibility(View.VISIBLE);
                        tvTitle.setText("银联认证");
                        // Runs for 5000 ms with 1000 ms ticks. onTick shows whole seconds left, so
                        // 4999 ms left displays "4s", and onFinish returns RESULT_OK.
                        MyCountDownTimer countDownTimer = new MyCountDownTimer(5000, 1000);
                        countDownTimer.start();
                    } else {
                        Intent in = new Intent();
                        setResult(RESULT_OK, in);
                        finish();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    /**
     * 提供JS调用的Android
     */
    private class JsToJava {

        /**
         * 供JavaScript调用，关闭当前页面
         */
        @JavascriptInterface
        public void closePage() {
            finish();
        }

        @JavascriptInterface
        public void closePage(String msg) {
            finish();
        }
    }

    @JavascriptInterface
    public void getWebViewCode(String code) {
        // An empty code returns early. code must not be null, since isEmpty is called on it. Any
        // text containing the server-error phrase posts -1 to mHandler for the toast.
        if (code.isEmpty()) return;
        if (code.contains("服务器错误")) {
            mHandler.sendEmptyMessage(-1);
        }
    }

    @Override
    protected void onDestroy() {


        // Destroys the web view before the base teardown runs.
        mAppProgressWebView.destroy();
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled here. With a card id nothing happens; otherwise the web history steps
        // back one page, or the activity finishes when there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!TextUtils.isEmpty(mCardId)) {
                return false;
            }
            //判断webview是否可以后退
            if (mAppProgressWebView.canGoBack()) {
                //true就后退
                mAppProgressWebView.goBack();
            } else {
                finish();
            }
        }
        return false;
    }


    /**
     * A non-static inner class, so its callbacks can update tvTime and finish this activity.
     */
    class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so the display shows whole seconds rounded down.
            tvTime.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // The result intent carries no data, so callers learn only that the flow completed
            // with RESULT_OK.
            Intent in = new Intent();
            setResult(RESULT_OK, in);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 2 finishes this activity with RESULT_OK, whatever resultCode
        // the child returned.
        if(requestCode == 2){
            Intent in = new Intent();
            setResult(RESULT_OK, in);
            finish();
        }
    }
}
