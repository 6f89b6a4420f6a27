package com.xx.business.fitness.utils;

import java.util.Locale;

public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on. Partial seconds round up, so the last second shows
     * 00:01 rather than 00:00.
     */
    public static String formatCountdown(long millis) {
        long totalSeconds = (Math.max(millis, 0) + 999) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
