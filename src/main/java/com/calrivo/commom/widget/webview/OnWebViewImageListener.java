/*
 * Callback that receives the URL of an image clicked in a web view.
 */
package com.calrivo.commom.widget.webview;

public interface OnWebViewImageListener {
    /**
     * webview回调
     * @param url
     */
    void onImageClick(String url);
}
