// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.download): a download's callbacks, on the main thread.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    /** isResume: it goes on from an earlier partial file of beforeLength bytes; allCount: the whole size, 0 if unknown. */
    void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount);

    /** progress in percent, fileCount the bytes written so far, speed in bytes a second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
