/*
 * Sends HTTP requests and returns the whole response body as one string. httpRequestJson POSTs
 * optional JSON with 20-second connect and read timeouts and reads the reply as UTF-8 lines.
 * requestToString makes a default GET with 5-second timeouts and collects the raw bytes.
 */
package com.sdk.interaction.interactionidentity.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * In milliseconds; httpRequestJson uses it for both the connect timeout and the read timeout.
     */
    public final static int timeout = 20000;

    public static String httpRequestJson(String baseUrl, String paramsJson) throws IOException {
        StringBuffer result = new StringBuffer();
        URL url = null;
        HttpURLConnection connection = null;
        String read = null;
        BufferedReader in = null;
        OutputStream out = null;
        try {
            url = new URL(baseUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);// 链接超时设置
            connection.setReadTimeout(timeout);// 读取结果超时设置
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            // When paramsJson is null nothing is written, and only the response is read.
            if (paramsJson!=null ) {
                out = connection.getOutputStream();
                out.write(paramsJson.getBytes("utf-8"));
            }

            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            // readLine drops line breaks, so a multi-line response comes back joined into a single
            // line.
            while ((read = in.readLine()) != null) {
                result.append(read);
            }
        } finally {
            // The streams and the connection are released in finally even when a write or read
            // throws, and the exception still reaches the caller.
            if (in != null)
                in.close();
            if (out != null)
                out.close();
            if (connection != null)
                connection.disconnect();
        }
        return result.toString();
    }

    public static String requestToString(String sUrl) throws Exception {
        String sTemp = "";
        URL url = new URL(sUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        con.connect();
        InputStream is = con.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int read = 0;
        // Reads in chunks of up to 1024 bytes until end of stream, writing only the count actually
        // read each time.
        while ((read = is.read(bytes, 0, 1024)) != -1) {
            baos.write(bytes, 0, read);
        }
        // ByteArrayOutputStream.toString decodes with the platform default charset, unlike the
        // UTF-8 reader in httpRequestJson.
        sTemp = baos.toString();
        baos.close();
        is.close();
        con.disconnect();
        return sTemp;
    }
}
