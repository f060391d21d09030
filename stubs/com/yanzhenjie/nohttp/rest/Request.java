// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest): a request whose answer is parsed into T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class Request<T> extends BasicRequest {

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    /** Turns the answer into T, on the worker thread; what it throws is the response's exception. */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    /** Sends the request and reads the whole answer (an error status's body too, as NoHttp does). */
    Response<T> execute() {
        try {
            HttpURLConnection conn = connect();
            try {
                InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
                byte[] body = readAll(in);
                return new Response<>(parseResponse(new Headers(conn.getHeaderFields()), body), null);
            } catch (IOException e) {
                return new Response<>(null, error(e));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return new Response<>(null, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
