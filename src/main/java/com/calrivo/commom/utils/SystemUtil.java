package com.calrivo.commom.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.telephony.CellLocation;
import android.text.TextUtils;

/**
 * Device identity sent with requests.
 */
public class SystemUtil {

    /**
     * The phone's IMEI when the app may read it, else the device's ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The serving cell as "lac,cid", or "" when no GSM cell is known.
     */
    @SuppressLint("MissingPermission")
    public static String getStation(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) location;
                return gsm.getLac() + "," + gsm.getCid();
            }
        } catch (SecurityException e) {
            return "";
        }
        return "";
    }
}
