package com.xx.business.userrecord.stepchart.bean;

/**
 * Holds int totals, while StepChartBean carries calories and distance as strings.
 */
public class StepSummary {
    private int step;
    private int calories;
    private int distance;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
