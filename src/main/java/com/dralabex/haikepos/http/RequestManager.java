/*
 * Each public method builds a NoHttp request, fills it with form(..) or json(..), and hands it to
 * send(..). The request is either an ArrayRequest parsed into classOfT or a StringRequest kept as
 * text. send(..) sets timeouts and retries, may show the dialog, and queues the request. The queue
 * is a static instance of its own, so CallServer.cancelRequest does not reach these requests.
 * Callers pick an overload by how the body should travel; the listener's runtime type decides
 * which callback gets the response.
 */
package com.dralabex.haikepos.http;

import android.app.Activity;
import android.content.Context;

import com.calrivo.commom.utils.JsonUtils;
import com.calrivo.commom.utils.Toast;
import com.calrivo.commom.widget.LoadingDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * Sends the builders' requests on its own NoHttp queue: a map as form fields (the query of a GET), a String as a
 * JSON body; parses the answer with ArrayRequest into the class, or keeps it as text. The listener hears onSuccess
 * or onFailed, then onFinish, on the main thread. With isLoading a LoadingDialog covers the screen meanwhile (never
 * in the NoDialog forms); with isCancle the back key closes it and cancels the request.
 */
public class RequestManager {
    /**
     * Shared by every call and never replaced; cancelBySign in send acts on this queue only.
     */
    private static final RequestQueue QUEUE = NoHttp.newRequestQueue();

    public static <T> void loadArray(Context context, RequestMethod method, Map<String, String> map, String url, boolean isCancle,
                                     Class<T> classOfT, boolean isLoading, String loadingTitle, int timeOut, int retry, RequestJsonListener<T> listener) {
        // A null map adds no fields; see form.
        send(context, form(new ArrayRequest<>(context, url, method, classOfT), map), isCancle, isLoading, loadingTitle, timeOut, retry, listener);
    }

    public static <T> void loadArray(Context context, RequestMethod method, String params, String url, boolean isCancle,
                                     Class<T> classOfT, boolean isLoading, String loadingTitle, int timeOut, int retry, RequestJsonListener<T> listener) {
        send(context, json(new ArrayRequest<>(context, url, method, classOfT), params), isCancle, isLoading, loadingTitle, timeOut, retry, listener);
    }

    public static <T> void NoDialogloadArray(Context context, RequestMethod method, Map<String, String> map, String url, boolean isCancle,
                                             Class<T> classOfT, boolean isLoading, String loadingTitle, int timeOut, int retry, RequestJsonListener<T> listener) {
        // The isLoading argument is ignored and send gets false, so no dialog is made; isCancle
        // then has no effect, since the cancel sign is set only together with a dialog.
        send(context, form(new ArrayRequest<>(context, url, method, classOfT), map), isCancle, false, loadingTitle, timeOut, retry, listener);
    }

    /** The map goes as a JSON body. */
    public static <T> void loadJsonArray(Context context, RequestMethod method, Map<String, String> map, String url, boolean isCancle,
                                         Class<T> classOfT, boolean isLoading, String loadingTitle, int timeOut, int retry, RequestJsonListener<T> listener) {
        // JsonUtils.string turns the map into the body text; unlike loadArray with a map, nothing
        // goes out as form fields or query.
        send(context, json(new ArrayRequest<>(context, url, method, classOfT), JsonUtils.string(map)), isCancle, isLoading, loadingTitle, timeOut, retry, listener);
    }

    public static void loadString(Context context, RequestMethod method, Map<String, String> map, String url, boolean isCancle,
                                  boolean isLoading, String loadingTitle, int timeOut, int retry, RequestListener listener) {
        // StringRequest keeps the answer as text, which send hands to the RequestListener as
        // Response<String>.
        send(context, form(new StringRequest(url, method), map), isCancle, isLoading, loadingTitle, timeOut, retry, listener);
    }

    public static void loadString(Context context, RequestMethod method, String params, String url, boolean isCancle,
                                  boolean isLoading, String loadingTitle, int timeOut, int retry, RequestListener listener) {
        send(context, json(new StringRequest(url, method), params), isCancle, isLoading, loadingTitle, timeOut, retry, listener);
    }

    public static void NoDialogloadString(Context context, RequestMethod method, Map<String, String> map, String url, boolean isCancle,
                                          boolean isLoading, String loadingTitle, int timeOut, int retry, RequestListener listener) {
        // Same as loadString with a map, but with isLoading forced to false.
        send(context, form(new StringRequest(url, method), map), isCancle, false, loadingTitle, timeOut, retry, listener);
    }

    /**
     * Returning the same object keeps its concrete request type for send.
     */
    private static <R extends Request<?>> R form(R request, Map<String, String> map) {
        if (map != null) request.add(map);
        return request;
    }

    /**
     * The string is used as the body exactly as given.
     */
    private static <R extends Request<?>> R json(R request, String json) {
        request.setDefineRequestBodyForJson(json);
        return request;
    }

    /**
     * The casts in onSucceed are unchecked: which listener method runs depends only on the
     * listener's runtime type, not on the request kind.
     */
    @SuppressWarnings("unchecked")
    private static <T> void send(final Context context, Request<T> request, boolean isCancle, boolean isLoading, String loadingTitle,
                                 int timeOut, int retry, final BaseRequestListener listener) {
        // timeOut, in milliseconds, bounds both connecting and reading; retry goes to NoHttp's
        // retry count.
        request.setConnectTimeout(timeOut);
        request.setReadTimeout(timeOut);
        request.setRetryCount(retry);
        // A dialog needs a live Activity window. With an application context or a finishing
        // activity, isLoading true shows nothing and the request still goes ahead.
        final LoadingDialog dialog = isLoading && context instanceof Activity && !((Activity) context).isFinishing()
                ? new LoadingDialog(context) : null;
        if (dialog != null) {
            dialog.setTitle(loadingTitle);
            dialog.setColose(isCancle);
            // The context serves as the cancel sign. Closing the dialog therefore cancels every
            // request on QUEUE tagged with this same context, not only this one.
            if (isCancle) {
                request.setCancelSign(context);
                dialog.setOnCancelListener(d -> QUEUE.cancelBySign(context));
            }
            // Shown before the request is queued, so it is already up when any callback tries to
            // dismiss it.
            dialog.show();
        }
        // what is always 0, so listeners cannot tell calls apart by it.
        QUEUE.add(0, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                // A RequestJsonListener gets the parsed response. Any other listener is cast to
                // RequestListener and gets the response cast to Response<String>, which fits the
                // StringRequest overloads.
                if (listener instanceof RequestJsonListener) ((RequestJsonListener<T>) listener).onSuccess(response);
                else ((RequestListener) listener).onSuccess((Response<String>) response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                // A LoginException also shows its message as a toast; the listener still hears
                // onFailed afterwards.
                if (response.getException() instanceof LoginException) Toast.show(context, response.getException().getMessage());
                listener.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                // The back key may already have closed the dialog, hence the isShowing check. The
                // dialog is closed before the listener's onFinish runs.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                listener.onFinish();
            }
        });
    }
}
