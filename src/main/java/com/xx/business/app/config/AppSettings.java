/*
 * Static settings on top of PrefsUtils: the login flag and server address live under their own
 * keys, while token and user id come from AccountManager's preferences. getCommonParams turns
 * those two into the map HttpClient puts under every request's form.
 */
package com.xx.business.app.config;

import android.content.Context;

import com.xx.business.AppContextHolder;
import com.xx.business.app.account.manager.AccountManager;
import com.xx.business.common.storage.prefs.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings: the login flag, the server address and the values every request carries.
 */
public final class AppSettings {
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_SERVER_URL = "server_url";
    /**
     * Used while no server_url is saved; setServerUrl takes effect on the next request, since
     * HttpClient reads this per call.
     */
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    private AppSettings() {
    }

    public static boolean isLoggedIn() {
        return PrefsUtils.getBoolean(KEY_LOGGED_IN, false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        PrefsUtils.saveBoolean(KEY_LOGGED_IN, loggedIn);
    }

    public static String getLoginToken() {
        // A null context is accepted because AccountManager.getInstance ignores it.
        return AccountManager.getInstance(null).getToken();
    }

    public static String getUserId() {
        return AccountManager.getInstance(null).getUserId();
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // When logged out both values are empty strings, so requests still carry both keys.
        params.put("token", getLoginToken());
        params.put("user_id", getUserId());
        return params;
    }

    public static String getVersionName() {
        Context context = AppContextHolder.getContext();
        // A null context from AppContextHolder also fails inside this try, so callers get an empty
        // string, never an exception.
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isLogoutSupported() {
        return true;
    }

    public static boolean isStepEnabled() {
        return true;
    }

    public static String getServerUrl() {
        return PrefsUtils.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }

    public static void setServerUrl(String serverUrl) {
        PrefsUtils.saveString(KEY_SERVER_URL, serverUrl);
    }
}
