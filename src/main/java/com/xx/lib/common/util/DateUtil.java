/*
 * Checks whether a millisecond timestamp falls on the current calendar day by comparing year and
 * day-of-year between two Calendars in the default time zone.
 */
package com.xx.lib.common.util;

import java.util.Calendar;

public final class DateUtil {

    private DateUtil() {
    }

    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }
}
