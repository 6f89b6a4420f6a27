/*
 * Holds one day's step record as the chart reads it: step is an int, while distance, calories and
 * step time are kept as strings, each with a getter and setter.
 */
package com.xx.business.userrecord.stepchart.bean;

/**
 * 一天的步数记录，date 为 yyyyMMdd；dateInfo 不来自接口，合并日期时填入
 */
public class StepChartBean {
    private int step;
    private String date;
    private String distance;
    private String calories;
    private String steptime;
    /**
     * The transient modifier keeps this field out of Java serialization and out of serializers
     * that honor the modifier, so it is only set in memory.
     */
    private transient DateInfo dateInfo;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getSteptime() {
        return steptime;
    }

    public void setSteptime(String steptime) {
        this.steptime = steptime;
    }

    public DateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }
}
