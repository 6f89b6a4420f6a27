package com.xx.business.userrecord.stepchart.bean;

/**
 * visibleDays and selectedIndex are fixed at construction. The x and y positions stay 0 until
 * their setters are called.
 */
public class PositionBean2 {
    private int visibleDays;
    private int selectedIndex;
    private int xPosition;
    private int yPosition;

    public PositionBean2(int visibleDays, int selectedIndex) {
        this.visibleDays = visibleDays;
        this.selectedIndex = selectedIndex;
    }

    public int getXPosition() {
        return xPosition;
    }

    public void setXPosition(int xPosition) {
        this.xPosition = xPosition;
    }

    public int getYPosition() {
        return yPosition;
    }

    public void setYPosition(int yPosition) {
        this.yPosition = yPosition;
    }

    public int getVisibleDays() {
        return visibleDays;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
