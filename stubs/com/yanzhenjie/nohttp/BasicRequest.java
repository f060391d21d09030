// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp): what every request shares, sent over HttpURLConnection.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url, method, parameters (query for GET, form body otherwise, as NoHttp does), an optional JSON body,
 * timeouts, retries, and the cancel sign by which a queue cancels it.
 */
public abstract class BasicRequest {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String jsonBody;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryCount;
    private Object cancelSign;
    private Object tag;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public void add(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            add(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    /** Sends this JSON as the body (the parameters then go in the query). */
    public void setDefineRequestBodyForJson(String json) {
        this.jsonBody = json;
    }

    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection open = connection;
        if (open != null) open.disconnect();
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Connects (trying again up to the retry count), sends the request and reads the status line. */
    protected HttpURLConnection connect() throws Exception {
        IOException last = null;
        for (int attempt = 0; attempt <= retryCount && !canceled; attempt++) {
            try {
                return open();
            } catch (IOException e) {
                last = e;
            }
        }
        throw error(last == null ? new IOException("canceled") : last);
    }

    private HttpURLConnection open() throws IOException {
        boolean formBody = method.allowRequestBody() && jsonBody == null;
        String query = encode(params);
        String target = url;
        if (!formBody && !query.isEmpty()) target += (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        connection = conn;
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // No cookies are kept or sent and no response cache is used, unlike NoHttp, which stores
        // cookies in its cookie manager and reads or writes its cache by the request's cache mode.
        conn.setUseCaches(false);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] body = null;
        if (method.allowRequestBody() && jsonBody != null) {
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            body = jsonBody.getBytes("UTF-8");
        } else if (formBody) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            body = query.getBytes("UTF-8");
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        conn.getResponseCode();
        return conn;
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (out.length() > 0) out.append('&');
            out.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return out.toString();
    }

    /** The NoHttp failure for a connection problem. */
    protected static Exception error(IOException e) {
        if (e instanceof UnknownHostException) return new UnKnownHostError(e.getMessage());
        if (e instanceof SocketTimeoutException) return new TimeoutError(e.getMessage());
        if (e instanceof MalformedURLException) return new URLError(e.getMessage());
        return new NetworkError(String.valueOf(e.getMessage()));
    }
}
