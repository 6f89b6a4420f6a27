/*
 * Wraps one shared Gson instance for converting objects to and from JSON, and turns parse failures
 * into null instead of exceptions.
 */
package com.xx.lib.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Null for empty or unparseable text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for unparseable text.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            // getParameterized builds the List-of-clazz type at runtime, because a plain Class
            // cannot carry a list's element type.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
