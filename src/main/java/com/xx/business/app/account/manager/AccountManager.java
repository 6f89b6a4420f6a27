/*
 * Stores the signed-in account as five preference strings and keeps the AppSettings login flag in
 * step with them. saveAccount copies the server's data into a LoginInfo and the preferences, then
 * sets the flag. logout removes the keys, clears the flag and posts event 3, and the getters read
 * the preferences with an empty default.
 */
package com.xx.business.app.account.manager;

import android.content.Context;
import android.text.TextUtils;

import com.xx.business.app.account.bean.LoginInfo;
import com.xx.business.app.config.AppSettings;
import com.xx.business.app.event.EventDispatcher;
import com.xx.business.common.storage.prefs.PrefsUtils;

import org.json.JSONObject;

/**
 * The signed-in account, kept in the preferences.
 */
public final class AccountManager {
    private static final String KEY_TOKEN = "account_token";
    private static final String KEY_USER_ID = "account_user_id";
    private static final String KEY_NICKNAME = "account_nickname";
    private static final String KEY_AVATAR = "account_avatar";
    private static final String KEY_INVITE_CODE = "account_invite_code";

    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    /**
     * The context is ignored and the one instance returned, which is why AppSettings can pass
     * null.
     */
    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public LoginInfo saveAccount(JSONObject data) {
        LoginInfo info = new LoginInfo();
        info.setToken(data.optString("token"));
        info.setUserId(data.optString("user_id"));
        info.setNickname(data.optString("nickname"));
        info.setAvatar(data.optString("avatar"));
        info.setInviteCode(data.optString("invite_code"));
        // apply() updates the in-memory preferences at once, so getToken() sees the new value
        // right after this call, before the disk write ends.
        PrefsUtils.saveString(KEY_TOKEN, info.getToken());
        PrefsUtils.saveString(KEY_USER_ID, info.getUserId());
        PrefsUtils.saveString(KEY_NICKNAME, info.getNickname());
        PrefsUtils.saveString(KEY_AVATAR, info.getAvatar());
        PrefsUtils.saveString(KEY_INVITE_CODE, info.getInviteCode());
        AppSettings.setLoggedIn(true);
        return info;
    }

    public boolean isLoggedIn() {
        // Both must hold: if the login data had no token, saveAccount still sets the flag, but the
        // empty token makes this false.
        return AppSettings.isLoggedIn() && !TextUtils.isEmpty(getToken());
    }

    public boolean isNotLogin() {
        return !isLoggedIn();
    }

    public void logout() {
        PrefsUtils.remove(KEY_TOKEN);
        PrefsUtils.remove(KEY_USER_ID);
        PrefsUtils.remove(KEY_NICKNAME);
        PrefsUtils.remove(KEY_AVATAR);
        PrefsUtils.remove(KEY_INVITE_CODE);
        AppSettings.setLoggedIn(false);
        // Posted after the keys are cleared; Observable notifies synchronously, so observers
        // already read empty account values.
        EventDispatcher.getInstance().post(3);
    }

    public String getToken() {
        return PrefsUtils.getString(KEY_TOKEN, "");
    }

    public String getUserId() {
        return PrefsUtils.getString(KEY_USER_ID, "");
    }

    public String getAvatarUrl() {
        return PrefsUtils.getString(KEY_AVATAR, "");
    }

    public String getNickname() {
        return PrefsUtils.getString(KEY_NICKNAME, "");
    }

    public String getInviteCode() {
        return PrefsUtils.getString(KEY_INVITE_CODE, "");
    }
}
