/*
 * Read-only pair of a chart day's index and its bar center x, built by StepChartView for each
 * visible day.
 */
package com.xx.business.userrecord.stepchart.bean;

/**
 * 图表中一天的索引及其柱子中心的横坐标
 */
public class PositionBean {
    private int index;
    private float xPosition;

    public PositionBean(int index, float xPosition) {
        this.index = index;
        this.xPosition = xPosition;
    }

    public int getIndex() {
        return index;
    }

    public float getxPosition() {
        return xPosition;
    }
}
