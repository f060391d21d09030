/*
 * Routes a WebView's load events into its own helpers. The nested chrome client forwards progress
 * and title, and the nested view client resets progress when a page starts and reports main-frame
 * failures. Those helpers drive a progress bar overlaid on the view's top edge, an optional title
 * TextView and an optional Handler.
 */
package com.calrivo.commom.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A WebView with a thin progress bar along its top; it can put the page title into a TextView and tells a
 * Handler (message -1) when a page fails to load.
 */
public class AppProgressWebView extends WebView {
    private ProgressBar mProgressBar;
    private TextView mTitleText;
    private Handler mProgressHandler;

    public AppProgressWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public AppProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // A full-width bar 6 px tall, placed at (0, 0) inside the WebView.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // These are the nested classes below, which shadow the platform WebChromeClient name.
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebWebViewClient());
    }

    public void setHideProgressbar() {
        mProgressBar.setVisibility(View.GONE);
        // Once the bar is null, onProgress returns early, so the bar stays hidden for later pages.
        mProgressBar = null;
    }

    public void setTitleText(TextView titleText) {
        mTitleText = titleText;
    }

    public void setProgressHandler(Handler handler) {
        mProgressHandler = handler;
    }

    void onProgress(int progress) {
        if (mProgressBar == null) return;
        mProgressBar.setProgress(progress);
        // Hidden at 100 and shown below it, so each new page's progress from 0 brings it back.
        mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    void onTitle(String title) {
        if (mTitleText != null && title != null) mTitleText.setText(title);
    }

    void onLoadFailed() {
        // The Handler receives an empty message whose what is -1.
        if (mProgressHandler != null) mProgressHandler.sendEmptyMessage(-1);
    }

    public static class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The clients reach the view through an instanceof check. Attached to a plain WebView,
            // they only do the default work.
            if (view instanceof AppProgressWebView) ((AppProgressWebView) view).onProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (view instanceof AppProgressWebView) ((AppProgressWebView) view).onTitle(title);
        }
    }

    public static class WebWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (view instanceof AppProgressWebView) ((AppProgressWebView) view).onProgress(0);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed sub-resources such as images are ignored; only the page itself counts as a
            // load failure.
            if (request.isForMainFrame() && view instanceof AppProgressWebView) {
                ((AppProgressWebView) view).onLoadFailed();
            }
        }
    }
}
