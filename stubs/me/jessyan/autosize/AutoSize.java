// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served): scales the density so the design width in dp fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * The design width comes from the manifest meta-data "design_width_in_dp" (360 when absent).
 */
public final class AutoSize {
    private static final int DEFAULT_DESIGN_WIDTH = 360;

    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        // A missing design width falls back to 360 here, whereas the library fails and requires
        // design_width_in_dp in the manifest.
        int designWidth = DEFAULT_DESIGN_WIDTH;
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt("design_width_in_dp") > 0) {
                designWidth = info.metaData.getInt("design_width_in_dp");
            }
        } catch (PackageManager.NameNotFoundException e) {
            designWidth = DEFAULT_DESIGN_WIDTH;
        }
        DisplayMetrics system = activity.getApplication().getResources().getDisplayMetrics();
        float density = (float) system.widthPixels / designWidth;
        float scaledDensity = density * (system.scaledDensity / system.density);
        for (DisplayMetrics metrics : new DisplayMetrics[]{
                activity.getResources().getDisplayMetrics(), system}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
    }
}
