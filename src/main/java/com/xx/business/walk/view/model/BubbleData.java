/*
 * Model of one bubble: its id, coin amount, type, step count and goto type, what it shows through
 * BubbleContent, and an optional Advertisement. Most scalar fields have setters, while content and
 * gotoType only have getters here.
 */
package com.xx.business.walk.view.model;

/**
 * 气泡数据
 */
public class BubbleData {
    private int id;
    private int coin;
    private int type;
    private int step;
    private boolean display;
    private int series;
    private int seriesStatus;
    private boolean placeholder;
    private int state;
    private int gotoType;
    private BubbleContent content;
    /**
     * The ad attached to the bubble is null unless set, since no default is assigned.
     */
    private Advertisement advertisement;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public void setSeriesStatus(int seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGotoType() {
        return gotoType;
    }

    public BubbleContent getContent() {
        return content;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * 气泡上的活动广告
     */
    public static class Advertisement {
        /**
         * The ad id is a String, unlike the int id of the bubble itself.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
