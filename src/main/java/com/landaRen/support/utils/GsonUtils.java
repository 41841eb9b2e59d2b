/*
 * JSON conversions with one shared Gson. The readers return null for an empty or malformed text
 * instead of throwing.
 */
package com.landaRen.support.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class GsonUtils {

    /**
     * Gson is thread-safe, so one instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T toBean(InputStream json, Class<T> clazz) {
        // Unlike the String readers, this skips fromJson, so parse errors reach the caller. The
        // stream is not closed here.
        return GSON.fromJson(new InputStreamReader(json, StandardCharsets.UTF_8), clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        // getParameterized builds List<clazz> at run time, so the elements come back as clazz
        // rather than as generic maps.
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static Map<String, Object> toMaps(String json) {
        // Gson reads JSON numbers held as Object as Double, so e.g. 3 comes back as 3.0.
        return fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    private static <T> T fromJson(String json, Type type) {
        // Null and "" both return null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            // Gson's syntax errors are RuntimeExceptions. The whole text is logged, and the caller
            // gets null.
            LogUtils.w("GsonUtils: cannot read " + json, e);
            return null;
        }
    }
}
