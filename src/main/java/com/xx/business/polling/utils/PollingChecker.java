package com.xx.business.polling.utils;

import com.xx.business.common.storage.prefs.PrefsUtils;

/**
 * Whether steps are synced by polling (the WeChat step sync setting) instead of claimed by hand.
 */
public final class PollingChecker {

    private PollingChecker() {
    }

    public static boolean isPolling() {
        return PrefsUtils.getBoolean("polling_sync_wechat_step", false);
    }
}
