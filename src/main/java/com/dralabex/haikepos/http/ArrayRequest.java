/*
 * Converts a NoHttp response body into an object of the caller's class, but first screens it for
 * session errors. parseResponse decodes the bytes to text and logs it. If the text holds one of
 * three error markers, it reads an AccountBean and throws a LoginException carrying a message
 * taken from its msg field. Otherwise JsonUtils maps the whole text onto classOfT.
 */
package com.dralabex.haikepos.http;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.calrivo.commom.model.AccountBean;
import com.calrivo.commom.utils.JsonUtils;

import javax.security.auth.login.LoginException;

public class ArrayRequest<T> extends RestRequest<T> {
    private Class<T> classOfT;
    private Context context;

    public ArrayRequest(String url) {
        super(url);
    }

    /**
     * Only this constructor sets classOfT, which the final conversion in parseResponse depends on.
     */
    public ArrayRequest(Context context, String url, RequestMethod requestMethod, Class<T> classOfT) {
        super(url, requestMethod);
        this.classOfT = classOfT;
        this.context = context;
    }

    @Override
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        String inputAsString = StringRequest.parseResponseString(responseHeaders, responseBody);
        Logger.e(inputAsString);
        // The markers are "F104:", "invalid request" and "signature error". An empty body skips
        // this check and goes straight to JSON conversion.
        if (!TextUtils.isEmpty(inputAsString) && (inputAsString.contains("F104:") || inputAsString.contains("无效的请求") || inputAsString.contains("签名错误"))) {
            AccountBean loginBean;
            try {
                loginBean = JsonUtils.object(inputAsString, AccountBean.class);
            } catch (Exception e) {
                // A body that doesn't parse as AccountBean JSON still ends the request, using the
                // default login-timeout text.
                throw new LoginException("登录超时");
            }
            if (null != loginBean && !TextUtils.isEmpty(loginBean.getMsg())) {
                String msg = loginBean.getMsg();

                if (msg.contains("F104:")) {
                    // replace strips every "F104:". For example, "F104:Session expired" yields
                    // "Session expired", while a bare "F104:" leaves nothing and falls back to the
                    // default.
                    msg = msg.replace("F104:", "");
                    throw new LoginException(TextUtils.isEmpty(msg) ? "登录超时" : msg);
                } else {
                    // the message text follows the first ':'
                    int index = msg.indexOf(":");
                    if (index == -1) {
                        msg = "登录超时";
                    } else {
                        // At least one character must follow the colon. "E1:abc" (length 6, index
                        // 2) gives "abc", while "E1:" (5 > 2 fails as 2 > 2) gives the default
                        // text.
                        if ((msg.length() - 1) > index) {
                            msg = msg.substring(index + 1);
                        } else {
                            msg = "登录超时";
                        }
                    }
                    throw new LoginException(TextUtils.isEmpty(msg) ? "登录超时" : msg);
                }
            } else {
                throw new LoginException("登录超时");
            }
        }

        return JsonUtils.object(inputAsString, classOfT);
    }
}
