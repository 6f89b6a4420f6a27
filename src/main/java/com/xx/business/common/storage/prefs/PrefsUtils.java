/*
 * Static reads and writes on one private SharedPreferences file, looked up through
 * AppContextHolder on each call, so App.onCreate must set the context first. Writes use apply():
 * the in-memory copy changes at once and the disk write follows in the background.
 */
package com.xx.business.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.xx.business.AppContextHolder;

/**
 * The app's one preferences file, "app_prefs".
 */
public final class PrefsUtils {

    private PrefsUtils() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // Android treats a null value here like remove(key).
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
