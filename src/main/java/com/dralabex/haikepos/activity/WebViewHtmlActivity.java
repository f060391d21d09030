/*
 * Loads the HTML text carried in the "url" extra straight into a WebView, with the "title" extra
 * as the screen title; ButterKnife binds the view in onCreate and onDestroy releases it.
 */
package com.dralabex.haikepos.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralabex.haikepos.R;

/**
 * Shows an article: extra "title" in the bar, extra "url" the article's HTML itself (not an address).
 */
public class WebViewHtmlActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(getIntent().getStringExtra("title"));
        String html = getIntent().getStringExtra("url");
        // No base or history URL is given, and a missing extra shows an empty page rather than
        // passing null to the WebView.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
