/*
 * Converts between a map and ampersand-joined key=value text, in both directions.
 */
package com.sdk.interaction.interactionidentity.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The TEE's "k1=v1&k2=v2&" text format.
 */
public class StringUtils {

    public static HashMap<String, String> parseToMap(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null) return map;
        int end = text.indexOf('\0');
        // Text after the first NUL character is ignored. split drops trailing empty pieces, so a
        // final '&' does no harm.
        for (String pair : (end >= 0 ? text.substring(0, end) : text).split("&")) {
            int eq = pair.indexOf('=');
            // A piece without '=' or with an empty key is skipped. The value keeps any later '=',
            // so "b=x=y" maps b to "x=y", and a repeated key keeps its last value.
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    public static String mapToKeyString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        // Every pair ends with '&', including the last one. Pairs follow the map's iteration
        // order, and a null value is written as "null".
        for (Map.Entry<String, ?> e : map.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        return sb.toString();
    }
}
