/*
 * Empty hooks for page start, progress and finish, which a subclass can override.
 */
package com.calrivo.commom.widget.webview;

public class WebViewLoadStatus {

    public void pageOnStart(){

    }

    public void pageOnLoadProgress(int progress){

    }

    public void pageOnFinish(){

    }
}
