/*
 * Static entry point that creates request builders. post and get return PostRequest and GetRequest
 * objects, download returns a DownloadRequest, and upload returns an UploadRequest. Callers then
 * call one of the returned builder's execute methods to send it.
 */
package com.dralabex.haikepos.http;

import android.content.Context;

import java.util.Map;

public class IRequest {
    /**
     * post请求
     */
    public static <T> PostRequest post(Context context, String url, Map<String, String> map) {
        return new PostRequest(context, url, map);
    }

    /**
     * For a Map<String, String> argument Java picks the more specific Map overload above. Only
     * other types, such as a Map<String, Object>, land here.
     */
    public static <T> PostRequest post(Context context, String url, T params) {
        return new PostRequest(context, url, params);
    }

    public static <T> PostRequest post(Context context, String url, Map<String, String> map, boolean isCancle) {
        return new PostRequest(context, url, map, isCancle);
    }

    /**
     * Get请求
     */
    public static GetRequest get(Context context, String url, Map<String, String> map) {
        return new GetRequest(context, url, map);
    }

    /**
     * The same overload rule as post applies. A Map<String, String> goes to the map version, and
     * anything else goes to the object constructor, which serializes it to JSON.
     */
    public static <T> GetRequest get(Context context, String url, T params) {
        return new GetRequest(context,url, params);
    }

    public static GetRequest get(Context context, String url, Map<String, String> map, boolean isCancle) {
        return new GetRequest(context,url, map, isCancle);
    }

    public static DownloadRequest download(Context context, String url) {
        return new DownloadRequest(context, url);
    }

    /**
     * Passes fileName to DownloadRequest. The two-argument form leaves the name to
     * DownloadRequest.
     */
    public static DownloadRequest download(Context context, String url, String fileName) {
        return new DownloadRequest(context, url, fileName);
    }

    /**
     * Uploads have no map or isCancle overload, and params is passed to UploadRequest as given.
     */
    public static <T> UploadRequest upload(Context context, String url, T params) {
        return new UploadRequest(context, url, params);
    }
}
