/*
 * Relative paths for the app's server, joined by plain concatenation in HttpClient.fullUrl to the
 * address AppSettings.getServerUrl() returns at request time, so a path follows a changed server
 * setting. Several /api/ paths, such as USER_COIN_URL, LOGIN_URL and SPORT_ACTIONS_URL, are posted
 * as form requests through HttpClient.request. These are compile-time String constants, so Java
 * copies their values into the classes that use them, and editing one needs those classes rebuilt
 * too.
 */
package com.xx.business;

/**
 * Addresses of the app's server. Each is a path: HttpClient and Navigator put it after the
 * server address that AppSettings.getServerUrl() reads from the settings at run time.
 */
public final class ApiConstants {

    private ApiConstants() {
    }

    public static final String STEP_API = "/api/step/report";
    /**
     * Same string as STEP_API; both names reach the same endpoint.
     */
    public static final String STEP_URL = STEP_API;
    public static final String BUBBLE_REWARD_URL = "/api/reward/bubble";
    public static final String STEP_EXCHANGE_INFO = "/api/exchange/info";
    public static final String STEP_BUBBLE_REWARD = "/api/exchange/bubble";
    public static final String STEP_EXCHANGE = "/api/exchange/steps";
    public static final String STEP_CHART_URL = "/api/step/history";
    public static final String MINE_MEDAL_URL = "/api/medal/info";
    public static final String USER_COIN_URL = "/api/user/coin";
    public static final String LOGIN_URL = "/api/login/wechat";
    public static final String PHONE_LOGIN_URL = "/api/login/phone";
    public static final String BIND_PHONE_URL = "/api/login/bind";
    public static final String SEND_CODE_URL = "/api/login/code";
    public static final String TIME_AWARD_CONFIG_URL = "/api/award/config";
    public static final String TIME_AWARD_RECEIVE_URL = "/api/award/receive";
    public static final String SPORT_ACTIONS_URL = "/api/sport/actions";
    public static final String UPDATE_URL = "/api/app/version";

    public static final String SERVICE_AGREEMENT_URL = "/page/agreement";
    public static final String PRIVACY_POLICY_URL = "/page/privacy";
    public static final String aboutUsUrl = "/page/about";
    /**
     * Same string as PRIVACY_POLICY_URL.
     */
    public static final String privacyUrl = PRIVACY_POLICY_URL;
    public static final String userPrivacyUrl = "/page/user-privacy";
    public static final String COIN_PAGE_URL = "/page/coin";
    public static final String MEDAL_PAGE_URL = "/page/medal";
    public static final String WEATHER_PAGE_URL = "/page/weather";
    public static final String ACCOUNT_CANCEL_URL = "/page/account-cancel";
}
