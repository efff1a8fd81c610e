package com.elmemex.base.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /** Null for null or empty input; bad JSON throws. */
    public static <T> T parseObject(String json, Class<T> c) {
        if (json == null || json.isEmpty()) return null;
        return GSON.fromJson(json, c);
    }

    public static String parseToJsonString(Object o) {
        return GSON.toJson(o);
    }
}
