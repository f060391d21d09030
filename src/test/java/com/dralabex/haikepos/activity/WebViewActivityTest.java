/*
 * Tests of the two web screens. WebViewActivity loads its "url" extra, hands app-scheme links to
 * another activity, lets ordinary https links load, and finishes with RESULT_OK when it reaches a
 * card payment callback URL. It also exposes a JavaScript bridge that can close the page.
 * WebViewHtmlActivity shows its "title" extra and loads its "url" extra as HTML data rather than
 * as an address.
 */
package com.dralabex.haikepos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dralabex.haikepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(String url) {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void loadsTheUrlAndEndsOnAPayResultPage() {
        WebViewActivity a = open("https://pos.example/pay/page.html");
        WebView web = a.findViewById(R.id.app_progresswebview_id);
        assertEquals("https://pos.example/pay/page.html", shadowOf(web).getLastLoadedUrl());

        // A true return means the WebView does not load the link itself: the activity starts an
        // ACTION_VIEW intent carrying the same URI for the app that owns the weixin scheme.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        Intent wechat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wechat.getDataString());

        // An ordinary https page returns false, so the WebView keeps navigating inside the screen.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pos.example/next.html"));
        // A callback on the card cashier host is intercepted and ends the screen with RESULT_OK,
        // the same signal a payment result page gives the caller.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://mcashier.95516.com/mobile/authPay/callback.action?orderId=9"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void thePageCanCloseItself() throws Exception {
        WebViewActivity a = open("https://pos.example/agreement.html");
        // The bridge is the object registered under the name "JSCallJava"; closePage is called by
        // reflection in the same way page script calls it by name.
        Object bridge = shadowOf((WebView) a.findViewById(R.id.app_progresswebview_id)).getJavascriptInterface("JSCallJava");
        Method close = bridge.getClass().getMethod("closePage");
        close.setAccessible(true);
        close.invoke(bridge);
        assertTrue(a.isFinishing());
    }

    @Test
    public void anArticleShowsItsTitleAndHtml() {
        WebViewHtmlActivity a = Robolectric.buildActivity(WebViewHtmlActivity.class, new Intent()
                .putExtra("title", "用户协议").putExtra("url", "<p>第一条</p>")).setup().get();
        assertEquals("用户协议", ((android.widget.TextView) a.findViewById(R.id.tv_title)).getText().toString());
        WebView web = a.findViewById(R.id.webView);
        // Here the "url" extra is HTML markup, so it must arrive through loadDataWithBaseURL and
        // not through loadUrl.
        assertEquals("<p>第一条</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
