/*
 * Builds an HTTP GET call for RequestManager and follows the same pattern as the DELETE builder,
 * with the method fixed to GET. It holds either a form map or a JSON string made from an object.
 * Both the typed and the plain-string results also have NoDialog variants.
 */
package com.dralabex.haikepos.http;

import android.content.Context;

import com.yanzhenjie.nohttp.RequestMethod;
import com.calrivo.commom.utils.JsonUtils;

import java.util.Map;

public class GetRequest extends BaseRequest<GetRequest> {

    /**
     * JSON-serializes params into the params field, which only executeJson reads. map stays unset
     * on this path.
     */
    public <T> GetRequest(Context context,String url, T params) {
        this.url = url;
        this.context = context;
        this.params = JsonUtils.string(params);
    }

    public GetRequest(Context context,String url, Map<String, String> map) {
        this.url = url;
        this.context = context;
        this.map = map;
    }

    /**
     * Also records isCancle, which every loader call in this class forwards to RequestManager.
     */
    public <T> GetRequest(Context context,String url, Map<String, String> map, boolean isCancle) {
        this.url = url;
        this.context = context;
        this.map = map;
        this.isCancle = isCancle;
    }

    public <T> void execute(Class<T> classOfT, RequestJsonListener<T> httpCallBack) {
        RequestManager.loadArray(context, RequestMethod.GET, map, url, isCancle, classOfT, isLoading, loadingTitle, timeOut, retry, httpCallBack);
    }

    public <T> void NoDialogexecute(Class<T> classOfT, RequestJsonListener<T> httpCallBack) {
        RequestManager.NoDialogloadArray(context, RequestMethod.GET, map, url, isCancle, classOfT, isLoading, loadingTitle, timeOut, retry, httpCallBack);
    }

    /**
     * String-result counterpart of the typed NoDialogexecute. It sends the map and calls
     * NoDialogloadString.
     */
    public <T> void NoDialogexecute(RequestListener callBack) {
        RequestManager.NoDialogloadString(context, RequestMethod.GET, map, url, isCancle, isLoading, loadingTitle, timeOut, retry, callBack);
    }

    public void execute(RequestListener callBack) {
        RequestManager.loadString(context, RequestMethod.GET, map, url, isCancle, isLoading, loadingTitle, timeOut, retry, callBack);
    }

    /**
     * Sends the params JSON string rather than the map, using the same typed loader as execute.
     */
    public <T> void executeJson(Class<T> classOfT, RequestJsonListener<T> httpCallBack) {
        RequestManager.loadArray(context, RequestMethod.GET, params, url, isCancle, classOfT, isLoading, loadingTitle, timeOut, retry, httpCallBack);
    }

    public void executeJson(RequestListener callBack) {
        RequestManager.loadString(context, RequestMethod.GET, params, url, isCancle, isLoading, loadingTitle, timeOut, retry, callBack);
    }
}
