/*
 * Upload lifecycle callbacks with empty default bodies, so a subclass overrides only the events it
 * needs.
 */
package com.dralabex.haikepos.http;

public abstract class OnUploadListener {

    public void onStart(int what) {
    }

    public void onCancel(int what) {
    }

    public void onProgress(int what, int progress) {
    }

    public void onFinish(int what) {
    }

    public void onError(int what, Exception exception) {
    }

}
