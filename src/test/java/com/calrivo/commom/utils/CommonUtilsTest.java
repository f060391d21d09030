/*
 * Runs in Robolectric against the application context, so each test touches real cache and
 * preferences files. The cache test writes through one ACache.get, reads through another, then
 * corrupts the stored file. The JSON test fills nested beans from server field names and writes a
 * map back. The prefs test writes through one SecurePreferences and inspects the XML on disk. The
 * date test pins parse and format fallbacks. The stack test pushes two activities into the shared
 * ActivityUtils stack.
 */
package com.calrivo.commom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrivo.commom.model.AccountBean;
import com.calrivo.commom.utils.sharepreferences.SecurePreferences;
import com.dralabex.haikepos.model.RiskBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The common library's rules the app rests on: cache, JSON, encrypted prefs, dates, the activity stack. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCacheKeepsObjectsAcrossInstancesAndForgetsUnreadableOnes() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        ACache.get(context).put("welcome", paths);
        // A fresh get reads the object back, so entries outlast the instance that wrote them.
        assertEquals(paths, ACache.get(context).getAsObject("welcome"));
        // A key that was never stored gives null.
        assertNull(ACache.get(context).getAsObject("never"));

        // The entry lives in cacheDir/ACache, with the key's String.hashCode as the file name.
        File file = new File(new File(context.getCacheDir(), "ACache"), String.valueOf("welcome".hashCode()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an object".getBytes());
        }
        // Bytes that do not deserialize give null, not an exception.
        assertNull(ACache.get(context).getAsObject("welcome"));
    }

    @Test
    public void jsonUtilsFillsBeansByTheirServerNames() {
        RiskBean risk = JsonUtils.object("{\"status\":\"1\",\"data\":{\"OrderId\":\"o1\",\"IsRisk\":true,"
                + "\"IsSignature\":true,\"PayMoney\":12.5}}", RiskBean.class);
        assertEquals("1", risk.getStatus());
        assertTrue(risk.getData().isIsRisk());
        // The server's IsSignature field fills the bean's sign flag.
        assertTrue(risk.getData().isSign());
        assertEquals(12.5, risk.getData().getPayMoney(), 0);

        AccountBean account = JsonUtils.fromJson("{\"status\":\"-1\",\"msg\":\"m\",\"newkey\":\"k\"}", AccountBean.class);
        assertEquals("-1", account.getStatus());
        assertEquals("k", account.getNewkey());

        Map<String, String> map = new HashMap<>();
        map.put("userid", "10001");
        // A map is written as compact JSON with no spaces.
        assertEquals("{\"userid\":\"10001\"}", JsonUtils.string(map));
    }

    @Test
    public void securePreferencesRoundTripWithoutPlainTextOnDisk() throws Exception {
        SharedPreferences prefs = new SecurePreferences(context);
        // commit writes synchronously, so the XML file read below is already on disk.
        prefs.edit().putString("xxxxxxxxxmmm", "secret-pwd").putBoolean("first", false).putInt("n", 7).commit();

        SharedPreferences again = new SecurePreferences(context);
        assertEquals("secret-pwd", again.getString("xxxxxxxxxmmm", ""));
        assertFalse(again.getBoolean("first", true));
        assertEquals(7, again.getInt("n", 0));
        // A missing key returns the default.
        assertTrue(again.getBoolean("voice", true));
        assertTrue(again.contains("n"));

        File xml = new File(context.getApplicationInfo().dataDir, "shared_prefs/secure_prefs.xml");
        String stored = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        // Neither the value nor the key appears as plain text in the stored XML.
        assertFalse(stored.contains("secret-pwd"));
        assertFalse(stored.contains("xxxxxxxxxmmm"));

        again.edit().remove("xxxxxxxxxmmm").commit();
        // A removal made through one instance is seen through the other.
        assertEquals("gone", prefs.getString("xxxxxxxxxmmm", "gone"));
    }

    @Test
    public void timeUtilsFormats() {
        assertTrue(TimeUtils.getCurrentTimeFull().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(TimeUtils.getCurrentTimeFullEmpty().matches("\\d{14}"));
        assertTrue(TimeUtils.getCurrentTimeYYMM().matches("\\d{4}-\\d{2}"));
        assertTrue(TimeUtils.getCurrentTimeYYMMDD().startsWith(TimeUtils.getCurrentTimeYYMM()));
        // Unpadded month and day parse to the same time as padded ones.
        assertEquals(TimeUtils.getTimeMillis("2024-03-05"), TimeUtils.getTimeMillis("2024-3-5"));
        assertTrue(TimeUtils.getTimeMillis(TimeUtils.getCurrentTimeYYMMDD()) <= System.currentTimeMillis());
        // An unparseable date gives 0.
        assertEquals(0, TimeUtils.getTimeMillis("someday"));
        assertEquals("2024年03月", TimeUtils.formatDate("2024-03", "yyyy-MM", "yyyy年MM月"));
        assertEquals("20240305120000", TimeUtils.formatDate("2024-03-05 12:00:00", "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"));
        // Text that does not match the input pattern comes back unchanged.
        assertEquals("bad", TimeUtils.formatDate("bad", "yyyy-MM", "yyyy年MM月"));
        // A numeric string is read as epoch milliseconds.
        assertEquals(TimeUtils.getDateToString(0L), TimeUtils.getDateToString("0"));
        // A string that is not a number is returned as is.
        assertEquals("2024-03-05 12:00:00", TimeUtils.getDateToString("2024-03-05 12:00:00"));
    }

    @Test
    public void activityStackFinishesTheOthers() {
        ActivityUtils stack = ActivityUtils.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<KeptActivity> kept = Robolectric.buildActivity(KeptActivity.class).setup();
        stack.pushActivity(first.get());
        stack.pushActivity(kept.get());
        // The last activity pushed is the current one.
        assertEquals(kept.get(), stack.currentActivity());

        // Finishes the pushed activities that are not of the given class, so only the kept one
        // survives.
        stack.finishOtherActivity(KeptActivity.class);
        assertTrue(first.get().isFinishing());
        assertFalse(kept.get().isFinishing());
        assertEquals(kept.get(), stack.currentActivity());

        stack.finishAllActivity();
        assertTrue(kept.get().isFinishing());
        // finishAllActivity also empties the stack, so there is no current activity.
        assertNull(stack.currentActivity());
    }

    /**
     * A distinct class lets finishOtherActivity tell the kept activity from the other.
     */
    public static class KeptActivity extends Activity {
    }
}
