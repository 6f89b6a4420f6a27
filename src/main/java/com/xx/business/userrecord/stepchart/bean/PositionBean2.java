package com.xx.business.userrecord.stepchart.bean;

/**
 * index and count are fixed at construction. The x and y positions stay 0 until their setters are
 * called.
 */
public class PositionBean2 {
    private int index;
    private int count;
    private int xPosition;
    private int yPosition;

    public PositionBean2(int index, int count) {
        this.index = index;
        this.count = count;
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

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
