/*
 * Builds an HTTP DELETE call and hands it to RequestManager. Each constructor stores the URL and
 * context, plus either a form map or a JSON string serialized from any object. Each execute method
 * picks a RequestManager loader for typed results or plain strings, passing the inherited loading,
 * title, timeout and retry settings along with the method fixed to DELETE.
 */
package com.dralabex.haikepos.http;

import android.content.Context;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.calrivo.commom.utils.JsonUtils;

import java.util.Map;

public class DeleteRequest extends BaseRequest<DeleteRequest> {

    /**
     * Serializes params to a JSON string at construction, and only executeJson reads it. map stays
     * unset on this path, so this constructor pairs with executeJson.
     */
    public <T> DeleteRequest(Context context,String url, T params) {
        this.url = url;
        this.context = context;
        this.params = JsonUtils.string(params);
        Logger.e(params);
    }

    /**
     * The map constructors leave params unset, so they pair with execute and NoDialogexecute,
     * which send map.
     */
    public <T> DeleteRequest(Context context,String url, Map<String, String> map) {
        this.url = url;
        this.context = context;
        this.map = map;
    }

    /**
     * Also records isCancle, which every loader call below forwards. The other constructors leave
     * it at its inherited value.
     */
    public <T> DeleteRequest(Context context,String url, Map<String, String> map, boolean isCancle) {
        this.url = url;
        this.context = context;
        this.map = map;
        this.isCancle = isCancle;
    }

    /**
     * Same arguments as the typed execute, but routed to NoDialogloadArray instead of loadArray.
     */
    public <T> void NoDialogexecute(Class<T> classOfT, RequestJsonListener<T> httpCallBack) {
        RequestManager.NoDialogloadArray(context, RequestMethod.DELETE, map, url, isCancle, classOfT, isLoading, loadingTitle, timeOut, retry, httpCallBack);
    }

    public <T> void execute(Class<T> classOfT, RequestJsonListener<T> httpCallBack) {
        RequestManager.loadArray(context, RequestMethod.DELETE, map, url, isCancle, classOfT, isLoading, loadingTitle, timeOut, retry, httpCallBack);
    }

    public void execute(RequestListener callBack) {
        RequestManager.loadString(context, RequestMethod.DELETE, map, url, isCancle, isLoading, loadingTitle, timeOut, retry, callBack);
    }

    /**
     * Uses the same typed loader as execute, but passes the JSON string instead of the map.
     */
    public <T> void executeJson(Class<T> classOfT, RequestJsonListener<T> httpCallBack) {
        RequestManager.loadArray(context, RequestMethod.DELETE, params, url, isCancle, classOfT, isLoading, loadingTitle, timeOut, retry, httpCallBack);
    }

    public void executeJson(RequestListener callBack) {
        RequestManager.loadString(context, RequestMethod.DELETE, params, url, isCancle, isLoading, loadingTitle, timeOut, retry, callBack);
    }
}
