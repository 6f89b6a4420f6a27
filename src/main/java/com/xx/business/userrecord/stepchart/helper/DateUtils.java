/*
 * Turns Calendar positions into DateInfo day records for the step chart. getCurrentWeek and
 * getWeekDates each produce seven records and pass every Calendar state through toDateInfo, which
 * formats the texts and uses getWeekIndex for a Monday-based day number.
 */
package com.xx.business.userrecord.stepchart.helper;

import com.xx.business.userrecord.stepchart.bean.DateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static List<DateInfo> getCurrentWeek() {
        Calendar calendar = getCalendar();
        List<DateInfo> dateInfos = new ArrayList<>();
        // Unless today is Sunday, the calendar is set to Saturday of its week and moved one day
        // on, so the first entry is always a Sunday.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekDay != Calendar.SUNDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            calendar.add(Calendar.DATE, 1);
        }

        dateInfos.add(toDateInfo(calendar));
        // Moving back to Saturday first keeps the DAY_OF_WEEK sets below inside the week that ends
        // on that Sunday.
        calendar.add(Calendar.DATE, -1);

        // i runs from SATURDAY down to MONDAY, since SUNDAY is excluded, adding six entries after
        // the Sunday.
        for (int i = Calendar.SATURDAY; i > Calendar.SUNDAY; i--) {
            calendar.set(Calendar.DAY_OF_WEEK, i);
            dateInfos.add(toDateInfo(calendar));
        }

        return dateInfos;
    }

    // num == 0 walks back from date, any other value walks forward
    public static List<DateInfo> getWeekDates(Date date, int num) {
        List<DateInfo> dateInfos = new ArrayList<>();
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        // Each pass resets to date before adding, so offsets never build up: with num 0 they are
        // -1 to -7, otherwise 0 to 6.
        for (int i = 0; i < 7; i++) {
            calendar.clear();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, num == 0 ? -i - 1 : i);
            dateInfos.add(toDateInfo(calendar));
        }

        return dateInfos;
    }

    public static DateInfo toDateInfo(Calendar calendar) {
        Date date = calendar.getTime();
        String fullDate = formatDate(date, "yyyy.MM.dd");
        String shortDate = formatDate(date, "MM.dd");
        String month = formatDate(calendar.getTime(), "yyyy.MM");
        // Short weekday name in the Chinese locale; DateRangeView draws it as the label.
        String weekName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.CHINA);
        boolean isMonday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DateInfo dateInfo = new DateInfo();
        dateInfo.setDate(date);
        dateInfo.setFullDate(fullDate);
        dateInfo.setShortDate(shortDate);
        dateInfo.setMonth(month);
        dateInfo.setWeekName(weekName);
        dateInfo.setMonday(isMonday);
        dateInfo.setWeekIndex(getWeekIndex(calendar));
        dateInfo.setDayOfMonth(dayOfMonth);
        return dateInfo;
    }

    // Monday = 1 ... Sunday = 7
    public static int getWeekIndex(Calendar calendar) {
        // Starts at 1 so Monday, which has no case, keeps it; for example SUNDAY maps to 7.
        int weekIndex = 1;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekIndex = 7;
                break;
            case Calendar.TUESDAY:
                weekIndex = 2;
                break;
            case Calendar.WEDNESDAY:
                weekIndex = 3;
                break;
            case Calendar.THURSDAY:
                weekIndex = 4;
                break;
            case Calendar.FRIDAY:
                weekIndex = 5;
                break;
            case Calendar.SATURDAY:
                weekIndex = 6;
                break;
        }

        return weekIndex;
    }

    public static String formatDate(Date date, String format) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // callers.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
