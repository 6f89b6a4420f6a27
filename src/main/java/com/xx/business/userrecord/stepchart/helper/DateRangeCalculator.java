/*
 * Builds a list of days that runs backwards in time, one seven-day batch per page, and returns a
 * yyyyMMdd key for the range. getRangeKey seeds the current week when there is no start date or no
 * list yet. It then walks earlier from the oldest known day through DateUtils.getWeekDates and
 * appends to the one dateInfos list that getDateInfos hands out.
 */
package com.xx.business.userrecord.stepchart.helper;

import android.text.TextUtils;

import com.xx.business.userrecord.stepchart.bean.DateInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateRangeCalculator {
    private List<DateInfo> dateInfos = new ArrayList<>();

    // Appends earlier weeks to the date list and returns the last date of the first added week as yyyyMMdd
    public String getRangeKey(Date date, int weekPage) {
        // This is the live field, so the fill and append steps below grow the same object the
        // caller already holds.
        List<DateInfo> dateInfoList = getDateInfos();
        if (dateInfoList == null)
            return "";

        String dateRange = "";
        // Without a start date or any days yet, the list is replaced by the current week; its
        // oldest entry becomes the key and the start point, and that week uses up one page.
        if (date == null || dateInfoList.size() == 0) {
            fillCurrentWeek();
            dateRange = getLastText(dateInfoList);
            date = dateInfoList.get(dateInfoList.size() - 1).getDate();
            weekPage--;
        }

        if (weekPage > 0 && dateInfoList.size() > 0) {
            List<DateInfo> appendDates = new ArrayList<>();
            for (int i = 0; i < weekPage; i++) {
                // With 0, getWeekDates returns the seven days before date, newest first, so moving
                // date to the last of them continues further back on each pass.
                List<DateInfo> nextWeeks = getNextWeek(date);
                if (nextWeeks != null && nextWeeks.size() > 0) {
                    if (TextUtils.isEmpty(dateRange) && i == 0) {
                        dateRange = getLastText(nextWeeks);
                    }

                    date = nextWeeks.get(nextWeeks.size() - 1).getDate();
                    appendDates.addAll(nextWeeks);
                }
            }

            if (appendDates.size() > 0) {
                // A batch whose last day equals the list's current last day is skipped, so a
                // repeat call with the same date does not append the same days twice.
                if (isDifferentDate(dateInfos.get(dateInfos.size() - 1), appendDates.get(appendDates.size() - 1))) {
                    appendDates(appendDates);
                }
            }
        }

        // Dropping the dots turns yyyy.MM.dd into yyyyMMdd.
        return !TextUtils.isEmpty(dateRange) ? dateRange.replace(".", "") : dateRange;
    }

    private void fillCurrentWeek() {
        List<DateInfo> dateInfoList = DateUtils.getCurrentWeek();
        if (dateInfoList != null) {
            dateInfos.clear();
            this.dateInfos.addAll(dateInfoList);
        }
    }

    private List<DateInfo> getNextWeek(Date date) {
        return DateUtils.getWeekDates(date, 0);
    }

    public List<DateInfo> getDateInfos() {
        return dateInfos;
    }

    private void appendDates(List<DateInfo> dateInfos) {
        if (dateInfos != null && !dateInfos.isEmpty()) {
            this.dateInfos.addAll(dateInfos);
        }
    }

    private String getLastText(List<DateInfo> dateInfos) {
        if (dateInfos == null || dateInfos.isEmpty())
            return "";

        return dateInfos.get(dateInfos.size() - 1).getFullDate();
    }

    private boolean isDifferentDate(DateInfo dateInfo, DateInfo date) {
        return !TextUtils.equals(dateInfo.getFullDate(), date.getFullDate());
    }
}
