/*
 * A plain holder that a JSON parser fills from the timed award config. TimeAwardPresenter reads
 * status and the offline flag to decide whether the award is shown or hidden, then hands the whole
 * object to its listener.
 */
package com.xx.business.main.bean;

/**
 * Timed award config; field names are the server's JSON keys.
 */
public class TimeAwardConfig {
    /**
     * Compared with 4 by TimeAwardPresenter; at 4 the award is hidden.
     */
    private int status;
    private int countdown;
    private int got_num;
    /**
     * The getter is named isActivityOffline, but the JSON key is still this field's name.
     */
    private boolean activity_offline;
    private IconInfo icon_info;

    public int getStatus() {
        return status;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getGot_num() {
        return got_num;
    }

    public boolean isActivityOffline() {
        return activity_offline;
    }

    public IconInfo getIcon_info() {
        return icon_info;
    }

    /**
     * Nested object under icon_info; stays null when the response has no such key.
     */
    public static class IconInfo {
        private String icon_url;
        private String materialid;

        public String getIcon_url() {
            return icon_url;
        }

        public String getMaterialid() {
            return materialid;
        }
    }
}
