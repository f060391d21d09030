// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.download): a file download into a folder, with progress.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * The file is named after the Content-Disposition filename, else the url's last path segment. It is written as
 * NAME.nohttp and renamed when complete; with isRange an earlier partial file is resumed (Range request), and
 * isDeleteOld replaces a finished file of the same name (otherwise that file is the result at once).
 */
public class DownloadRequest extends BasicRequest {
    private final String fileFolder;
    private final boolean isRange;
    private final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    void download(int what, DownloadListener listener) {
        try {
            String result = run(what, listener);
            if (result != null) post(() -> listener.onFinish(what, result));
            else post(() -> listener.onCancel(what));
        } catch (Exception e) {
            if (isCanceled()) post(() -> listener.onCancel(what));
            else post(() -> listener.onDownloadError(what, e));
        }
    }

    /** The finished file's path, or null when canceled. */
    private String run(int what, DownloadListener listener) throws Exception {
        File folder = new File(fileFolder);
        if (!folder.isDirectory() && !folder.mkdirs()) throw new StorageReadWriteError("Can not create folder " + folder);
        String name = urlFileName();
        if (name != null) {
            File done = new File(folder, name);
            if (done.exists() && !isDeleteOld) return done.getAbsolutePath();
        }
        File temp = new File(folder, (name == null ? Integer.toHexString(url().hashCode()) : name) + ".nohttp");
        long before = isRange && temp.exists() ? temp.length() : 0;
        if (before > 0) setHeader("Range", "bytes=" + before + "-");
        else temp.delete();
        if (isCanceled()) return null;

        HttpURLConnection conn = connect();
        try {
            int code = conn.getResponseCode();
            if (code >= 400) throw new ServerError("Download failed, the server response code is " + code);
            if (code != 206) before = 0;
            Headers headers = new Headers(conn.getHeaderFields());
            String disposition = dispositionFileName(headers.getValue("Content-Disposition"));
            if (disposition != null) name = disposition;
            if (name == null) name = temp.getName().replace(".nohttp", "");
            long length = headers.getContentLength();
            long all = length > 0 ? before + length : 0;
            if (length > 0 && folder.getUsableSpace() < length) {
                throw new StorageSpaceNotEnoughError("Not enough space for " + length + " bytes in " + folder);
            }
            final boolean resume = before > 0;
            final long beforeLength = before;
            post(() -> listener.onStart(what, resume, beforeLength, headers, all));

            long count = before;
            long startTime = System.currentTimeMillis();
            int lastProgress = -1;
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(temp, resume);
            } catch (IOException e) {
                throw new StorageReadWriteError(e.getMessage());
            }
            try {
                byte[] buffer = new byte[8192];
                for (int n; ; ) {
                    try {
                        n = in.read(buffer);
                    } catch (IOException e) {
                        if (isCanceled()) return null;
                        throw error(e);
                    }
                    if (n < 0) break;
                    if (isCanceled()) return null;
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        throw new StorageReadWriteError(e.getMessage());
                    }
                    count += n;
                    int progress = all > 0 ? (int) (count * 100 / all) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long millis = Math.max(1, System.currentTimeMillis() - startTime);
                        final long fileCount = count;
                        final long speed = (count - beforeLength) * 1000 / millis;
                        post(() -> listener.onProgress(what, progress, fileCount, speed));
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            File done = new File(folder, name);
            if (done.exists() && !done.delete()) throw new StorageReadWriteError("Can not replace " + done);
            if (!temp.renameTo(done)) throw new StorageReadWriteError("Can not rename " + temp + " to " + done);
            return done.getAbsolutePath();
        } finally {
            conn.disconnect();
        }
    }

    private String urlFileName() {
        String path;
        try {
            path = URI.create(url().replace(" ", "%20")).getPath();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (path == null) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }

    private static String dispositionFileName(String disposition) {
        if (disposition == null) return null;
        for (String part : disposition.split(";")) {
            part = part.trim();
            if (part.startsWith("filename=")) {
                String name = part.substring(9).replace("\"", "").trim();
                return name.isEmpty() ? null : new File(name).getName();
            }
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
