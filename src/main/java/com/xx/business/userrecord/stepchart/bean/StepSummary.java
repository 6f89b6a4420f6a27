package com.xx.business.userrecord.stepchart.bean;

/**
 * The step chart's highlighted day index and the start and end indices of the days on screen.
 */
public class StepSummary {
    private int selectedIndex;
    private int startIndex;
    private int endIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
