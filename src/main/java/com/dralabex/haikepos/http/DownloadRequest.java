package com.dralabex.haikepos.http;

import android.content.Context;

/**
 * The builder IRequest.download returns (the screens download with NoHttp's DownloadRequest through CallServer).
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {
    protected String fileName;

    public DownloadRequest(Context context, String url) {
        this(context, url, null);
    }

    public DownloadRequest(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }
}
