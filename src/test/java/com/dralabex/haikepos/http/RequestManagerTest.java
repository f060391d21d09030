/*
 * Runs IRequest and CallServer against the test server and checks what reaches the listeners: the
 * loading dialog, login failures marked in the answer, field encoding for GET, form POST and JSON
 * POST, and file downloads. Each test fires requests from a Robolectric activity, then await pumps
 * the main looper and sleeps until the listeners' recorded fields satisfy a condition. Requests
 * carry maps built by signed, whose tail argument alters the sign so the server answers in a
 * chosen way. The server's log file, named by the standin.log property, is searched by each
 * request's random value to see the content type it arrived with.
 */
package com.dralabex.haikepos.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.calrivo.commom.model.AccountBean;
import com.calrivo.commom.utils.TimeUtils;
import com.calrivo.commom.widget.LoadingDialog;
import com.dralabex.haikepos.model.UserInfoBean;
import com.dralabex.haikepos.utils.AppConfig;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.security.auth.login.LoginException;

/** The http core against the stand-in server: flags, encodings, login failures, downloads. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * The sign from signed covers only timestr, userid and random, so apptype in the query stays
     * outside it.
     */
    private static final String GET_APP = "https://pos.example/api/sys/userGetApp?apptype=0";
    private Activity activity;

    @Before
    public void setUp() {
        // A new activity per test serves as the context for every request and for its loading
        // dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void getRequestShowsTheLoadingDialogItIsAskedFor() {
        // One-element arrays let the anonymous listener store results that the test thread reads
        // after await.
        final String[] text = new String[1];
        final int[] finishes = {0};
        IRequest.get(activity, "https://pos.example/api/User", signed("10001", "x")).loading(true).execute(new RequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                text[0] = response.get();
            }

            @Override
            public void onFinish() {
                finishes[0]++;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // loading(true) must show a LoadingDialog at once, before any answer, and it must not be
        // cancelable.
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // With the tail "x" the body carries the F104 code, yet onSuccess still gets the raw text;
        // the dialog must be gone by then and onFinish must have run exactly once.
        await(() -> finishes[0] > 0);
        assertTrue(text[0], text[0].contains("F104:"));
        assertFalse(dialog.isShowing());
        assertEquals(1, finishes[0]);
    }

    @Test
    public void markedAnswersFailAsLoginOthersParse() {
        Recorder<UserInfoBean> expired = new Recorder<>();
        IRequest.get(activity, "https://pos.example/api/User", signed("10001", "x")).execute(UserInfoBean.class, expired);
        Recorder<AccountBean> badSign = new Recorder<>();
        IRequest.post(activity, GET_APP, signed("10001", "0")).execute(AccountBean.class, badSign);
        Recorder<AccountBean> fine = new Recorder<>();
        IRequest.post(activity, GET_APP, signed("10001", "")).execute(AccountBean.class, fine);
        // The three requests are in flight together, so await counts their onFinish calls in total
        // rather than one by one.
        await(() -> expired.finishes + badSign.finishes + fine.finishes == 3);

        // With a bean class, the answers to the "x" and "0" tails become a LoginException carrying
        // the server's message, which is also shown as a toast; an unaltered sign parses into the
        // bean with no error.
        assertTrue(expired.error instanceof LoginException);
        assertEquals("登录已过期，请重新登录", expired.error.getMessage());
        assertTrue(badSign.error instanceof LoginException);
        assertEquals("签名错误", badSign.error.getMessage());
        assertTrue(ShadowToast.showedToast("签名错误") && ShadowToast.showedToast("登录已过期，请重新登录"));
        assertNull(fine.error);
        assertNotNull(fine.value.getStatus());
    }

    @Test
    public void fieldsReachTheServerIntactAsQueryFormAndJson() throws Exception {
        // The userid mixes &, =, a space, +, Chinese characters and %, and each of them would
        // split or change the value if one of the three encodings lost it.
        String userid = "7&b=c +中文%";
        Map<String, String> query = signed(userid, ""), form = signed(userid, ""), json = signed(userid, "");
        Recorder<AccountBean> get = new Recorder<>(), post = new Recorder<>(), postJson = new Recorder<>();
        IRequest.get(activity, GET_APP, query).execute(AccountBean.class, get);
        IRequest.post(activity, GET_APP, form).execute(AccountBean.class, post);
        IRequest.post(activity, GET_APP, json).executeJson(AccountBean.class, postJson);
        await(() -> get.finishes + post.finishes + postJson.finishes == 3);

        // the server accepts the sign only when userid, timestr and random arrived as they were signed
        for (Recorder<AccountBean> each : new Recorder[]{get, post, postJson}) {
            assertNull(each.error);
            assertNotNull(each.value.getStatus());
        }
        // Each request is found in the server log by its UUID random; a GET line has no bracketed
        // content type, while the form POST and the JSON POST log theirs.
        assertFalse(logLine(query.get("random")).contains("["));
        assertTrue(logLine(form.get("random")).contains("[application/x-www-form-urlencoded"));
        assertTrue(logLine(json.get("random")).contains("[application/json"));
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        String folder = new File(activity.getFilesDir(), "down").getPath();
        String url = "https://mobilepos.95516.com/mobilepos/download/upposaddon.apk";
        Download fresh = new Download();
        // The last argument is true here and false for the second request below, which then
        // finishes at the existing path with an allCount of 0.
        CallServer.getInstance().download(0, new DownloadRequest(url, RequestMethod.GET, folder, true, true), fresh);
        // Waits for either outcome, so a failed download ends the wait early and fails on the path
        // assertion instead of timing out.
        await(() -> fresh.path != null || fresh.error != null);

        File file = new File(folder, "upposaddon.apk");
        assertEquals(file.getPath(), fresh.path);
        assertTrue(fresh.allCount > 0);
        assertEquals(fresh.allCount, file.length());
        assertEquals(100, fresh.progress);
        assertEquals(fresh.allCount, fresh.fileCount);
        // The first two bytes read as ISO-8859-1 are PK, the zip signature an APK starts with, so
        // the body was written as received.
        assertEquals("PK", new String(Files.readAllBytes(file.toPath()), 0, 2, "ISO-8859-1"));
        // No .nohttp temporary file is left beside the finished one.
        assertFalse(new File(folder, "upposaddon.apk.nohttp").exists());

        Download kept = new Download();
        CallServer.getInstance().download(0, new DownloadRequest(url, RequestMethod.GET, folder, true, false), kept);
        Download missing = new Download();
        // A URL that does not exist must end in onDownloadError with a ServerError rather than in
        // onFinish.
        CallServer.getInstance().download(0, new DownloadRequest(url + ".none", RequestMethod.GET, folder, true, true), missing);
        await(() -> kept.path != null && missing.error != null);
        assertEquals(file.getPath(), kept.path);
        assertEquals(0, kept.allCount);
        assertTrue(missing.error instanceof ServerError);
    }

    /** userGetApp's fields, signed as the app signs them (timestr + userid + random), the sign followed by tail. */
    private static Map<String, String> signed(String userid, String tail) {
        Map<String, String> map = new HashMap<>();
        String time = TimeUtils.getCurrentTimeFull();
        // A new UUID per map makes random unique, which logLine relies on to find this request's
        // line.
        String random = UUID.randomUUID().toString();
        map.put("random", random);
        // Appending tail after hashing leaves timestr, userid and random intact and changes only
        // the sign; the tests pass "" for a valid request and "x" or "0" for the two refusals.
        map.put("sign", AppConfig.getSign(time + userid + random) + tail);
        map.put("timestr", time);
        map.put("userid", userid);
        return map;
    }

    private static String logLine(String mark) throws Exception {
        // The first line containing the mark is returned, and if no line matches the test fails.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.log")))) {
            if (line.contains(mark)) return line;
        }
        throw new AssertionError("not in the server log: " + mark);
    }

    private static void await(BooleanSupplier done) {
        // Up to 750 rounds of 20 ms, about 15 seconds; each round first drains the main looper,
        // where posted callbacks run, and checks again before sleeping.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a timeout fails with this message instead of later
        // assertions hitting nulls.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Keeps the last parsed value, the last failure's exception and how many times onFinish ran;
     * the test reads these fields only after await.
     */
    private static final class Recorder<T> extends RequestJsonListener<T> {
        T value;
        Exception error;
        int finishes;

        @Override
        public void onSuccess(Response<T> response) {
            value = response.get();
        }

        @Override
        public void onFailed(int what, Response response) {
            error = response.getException();
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    }

    /**
     * Keeps the total size from onStart, the last percentage and byte count from onProgress, and
     * the final path or error; onCancel is ignored.
     */
    private static final class Download implements DownloadListener {
        String path;
        Exception error;
        long allCount, fileCount;
        int progress;

        @Override
        public void onDownloadError(int what, Exception exception) {
            error = exception;
        }

        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            this.allCount = allCount;
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            this.progress = progress;
            this.fileCount = fileCount;
        }

        @Override
        public void onFinish(int what, String filePath) {
            path = filePath;
        }

        @Override
        public void onCancel(int what) {
        }
    }
}
