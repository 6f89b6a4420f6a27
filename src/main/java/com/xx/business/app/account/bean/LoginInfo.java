/*
 * Plain holder that AccountManager.saveAccount fills from the server's login data and returns; the
 * same values also go to the preferences, and AccountManager's getters read them from there, not
 * from this object.
 */
package com.xx.business.app.account.bean;

/**
 * The account the server answers on login.
 */
public class LoginInfo {
    /**
     * Filled with optString, so a key absent from the login data leaves an empty string rather
     * than null.
     */
    private String token;
    private String userId;
    private String nickname;
    private String avatar;
    private String inviteCode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
