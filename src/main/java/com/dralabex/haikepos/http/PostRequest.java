/*
 * Builds a POST request and hands it to RequestManager, whose load methods do the sending. The
 * constructors choose the body form: an object is serialized into the JSON string params, while a
 * Map<String, String> is kept as map. Each execute method forwards only one of the two, with the
 * inherited settings read at call time. Callers must pair them: map with execute, NoDialogexecute
 * and executeJson(Class, ...); params with executeClass and executeJson(RequestListener).
 */
package com.dralabex.haikepos.http;

import android.content.Context;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.calrivo.commom.utils.JsonUtils;

import java.util.Map;

public class PostRequest extends BaseRequest<PostRequest> {

    /**
     * Overload choice uses the static type: a Map<String, String> argument goes to the map
     * constructor, but a HashMap<String, Object> lands here and is serialized to JSON.
     */
    public <T> PostRequest(Context context, String url, T params) {
        this.url = url;
        this.context = context;
        this.params = JsonUtils.string(params);
        Logger.e(this.params);
    }


    public <T> PostRequest(Context context, String url, T params, boolean isCancle) {
        this.url = url;
        this.context = context;
        this.params = JsonUtils.string(params);
        this.isCancle = isCancle;
        Logger.e(this.params);
    }


    public <T> PostRequest(Context context, String url, Map<String, String> params) {
        this.url = url;
        this.context = context;
        this.map = params;
    }


    public <T> PostRequest(Context context, String url, Map<String, String> params, boolean isCancle) {
        this.url = url;
        this.context = context;
        this.map = params;
        this.isCancle = isCancle;
    }

    /**
     * Same arguments as execute(Class, ...) but routed through NoDialogloadArray.
     */
    public <T> void NoDialogexecute(Class<T> clazz, RequestJsonListener<T> response) {
        RequestManager.NoDialogloadArray(context, RequestMethod.POST, map, url, isCancle, clazz, isLoading, loadingTitle, timeOut, retry, response);
    }

    public <T> void execute(Class<T> clazz, RequestJsonListener<T> response) {
        RequestManager.loadArray(context, RequestMethod.POST, map, url, isCancle, clazz, isLoading, loadingTitle, timeOut, retry, response);
    }

    public void execute(RequestListener response) {
        RequestManager.loadString(context, RequestMethod.POST, map, url, isCancle, isLoading, loadingTitle, timeOut, retry, response);
    }

    public <T> void executeJson(Class<T> clazz, RequestJsonListener<T> response) {
        RequestManager.loadJsonArray(context, RequestMethod.POST, map, url, isCancle, clazz, isLoading, loadingTitle, timeOut, retry, response);
    }


    /**
     * Sends the JSON string built by the object constructors, not map.
     */
    public <T> void executeClass(Class<T> clazz, RequestJsonListener<T> response) {
        RequestManager.loadArray(context, RequestMethod.POST, params, url, isCancle, clazz, isLoading, loadingTitle, timeOut, retry, response);
    }


    public void executeJson(RequestListener response) {
        RequestManager.loadString(context, RequestMethod.POST, params, url, isCancle, isLoading, loadingTitle, timeOut, retry, response);
    }

}
