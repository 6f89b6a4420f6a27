package com.xx.lib.common.utils;

import android.os.SystemClock;

/**
 * One throttle for every click in the app: a click within the interval (500 ms unless given) of the
 * last accepted click is fast and dropped.
 */
public final class ClickUtil {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -1;

    private ClickUtil() {
    }

    public static boolean isFastClick() {
        return isFastClick(INTERVAL);
    }

    public static boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean canClick() {
        return !isFastClick();
    }
}
