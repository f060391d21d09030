// Stand-in for the vendor liveness SDK (com.livedetect): its text helper.
package com.livedetect.utils;

public class StringUtils {

    /**
     * true for a text that is neither null, blank nor "null".
     */
    public static boolean isNotNull(String text) {
        return text != null && !text.trim().isEmpty() && !"null".equalsIgnoreCase(text.trim());
    }
}
