package com.dralabex.haikepos.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;

import java.lang.reflect.Method;

/** Which vendor ROM the phone runs, and whether its screen has a notch. */
public class Rom {

    private static final String KEY_EMUI = "ro.build.version.emui";

    /** Whether the ROM is the named one ("EMUI" for Huawei). */
    public static boolean check(String rom) {
        if ("EMUI".equalsIgnoreCase(rom)) {
            return !TextUtils.isEmpty(getProp(KEY_EMUI));
        }
        return rom != null && rom.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return check("EMUI");
    }

    /** Whether the activity's window has a display cutout (Android 9 and later). */
    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor.getRootWindowInsets() == null) {
            return false;
        }
        DisplayCutout cutout = decor.getRootWindowInsets().getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    private static String getProp(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
