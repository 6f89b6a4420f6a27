/*
 * Holds one reward bubble as parsed from the exchange info response.
 * StepExchangePresenter.claimBubble reads its type to decide whether it can be claimed, then sends
 * its idx and got_num to the server.
 */
package com.xx.business.stepexchange.bean;

import java.io.Serializable;

/**
 * 步数兑换气泡
 */
public class StepBubbleBean implements Serializable {

    /**
     * claimBubble returns early for bubbles of this type, so they are never sent to the server
     * from the presenter.
     */
    public static final String TYPE_BUBBLE_YEST_STEP = "yesterday_step";//昨日待领取
    public static final String TYPE_BUBBLE_STEP = "step"; // 步数奖励
    public static final String TYPE_BUBBLE_COIN = "coin"; // 金币奖励

    private int count_cown;
    /**
     * Sent as the got_num request parameter when claiming, after conversion to a decimal string.
     */
    private int got_num;
    private String ad_type;
    private String value;
    /**
     * Sent unchanged as the idx request parameter that names the bubble being claimed.
     */
    private String idx;
    /**
     * Compared with the TYPE_BUBBLE_ constants by equals, so a null type is simply not treated as
     * a yesterday bubble.
     */
    private String type;


    public int getCount_cown() {
        return count_cown;
    }

    public void setCount_cown(int count_cown) {
        this.count_cown = count_cown;
    }

    public int getGot_num() {
        return got_num;
    }

    public void setGot_num(int got_num) {
        this.got_num = got_num;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
