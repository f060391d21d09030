// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest): a request whose answer is its text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.util.Locale;

public class StringRequest extends RestRequest<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return parseResponseString(responseHeaders, responseBody);
    }

    /** The body decoded with the charset the Content-Type names, UTF-8 when it names none. */
    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) return "";
        String charset = "UTF-8";
        String type = responseHeaders == null ? null : responseHeaders.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.ROOT).startsWith("charset=")) charset = part.substring(8).replace("\"", "");
            }
        }
        return new String(responseBody, Charset.isSupported(charset) ? Charset.forName(charset) : Charset.forName("UTF-8"));
    }
}
