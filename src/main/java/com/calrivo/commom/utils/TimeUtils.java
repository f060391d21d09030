package com.calrivo.commom.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts in the formats the server and the screens use.
 */
public class TimeUtils {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss": the "timestr" of every signed request.
     */
    public static String getCurrentTimeFull() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "yyyyMMddHHmmss", without separators.
     */
    public static String getCurrentTimeFullEmpty() {
        return now("yyyyMMddHHmmss");
    }

    public static String getCurrentTimeYYMMDD() {
        return now("yyyy-MM-dd");
    }

    public static String getCurrentTimeYYMM() {
        return now("yyyy-MM");
    }

    /**
     * Milliseconds of a "yyyy-MM-dd" date (month and day may have one digit), or 0 when it does
     * not parse.
     */
    public static long getTimeMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Re-formats a date text; the text is returned unchanged when it does not match inFormat.
     */
    public static String formatDate(String date, String inFormat, String outFormat) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        try {
            Date parsed = new SimpleDateFormat(inFormat, Locale.CHINA).parse(date);
            return new SimpleDateFormat(outFormat, Locale.CHINA).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a time in milliseconds.
     */
    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A time in milliseconds given as text; any other text is returned unchanged.
     */
    public static String getDateToString(String millis) {
        if (millis != null && millis.matches("\\d+")) {
            return getDateToString(Long.parseLong(millis));
        }
        return millis;
    }
}
