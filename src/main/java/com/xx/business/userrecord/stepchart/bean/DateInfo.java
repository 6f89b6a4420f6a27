/*
 * Holds one calendar day for the step chart, filled in by DateUtils.toDateInfo with the Date and
 * its formatted texts. The string getters return an empty string instead of null, so callers can
 * compare and trim them without null checks.
 */
package com.xx.business.userrecord.stepchart.bean;

import java.util.Date;

public class DateInfo {
    private Date date;
    private int dayOfMonth;
    /**
     * Text in yyyy.MM.dd form; callers drop the dots to get a yyyyMMdd key.
     */
    private String fullDate;
    private String shortDate;
    private String month;
    private String weekName;
    private boolean isMonday;
    /**
     * 1 for Monday through 7 for Sunday.
     */
    private int weekIndex;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFullDate() {
        return fullDate == null ? "" : fullDate;
    }

    public void setFullDate(String fullDate) {
        this.fullDate = fullDate;
    }

    public void setShortDate(String shortDate) {
        this.shortDate = shortDate;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getMonth() {
        return month == null ? "" : month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWeekName() {
        return weekName == null ? "" : weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public void setMonday(boolean monday) {
        isMonday = monday;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }
}
