package com.calrivo.commom.utils;

import com.google.gson.Gson;

/**
 * JSON through Gson: a bean's field names are the JSON keys, exactly as written.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T object(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static String string(Object object) {
        return GSON.toJson(object);
    }
}
