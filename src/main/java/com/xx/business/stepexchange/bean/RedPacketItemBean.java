/*
 * One red packet tier offered for steps, as sent by the server. It implements Serializable, so it
 * can be put into an Intent or Bundle. Status is the only field with a setter, so it is the one
 * value that can change after parsing. Price is a double, and open_time is kept as the server's
 * string.
 */
package com.xx.business.stepexchange.bean;

import java.io.Serializable;

/**
 * 步数兑换红包
 */
public class RedPacketItemBean implements Serializable {

    /**
     * 1 可兑换，2、3 不可点，4 步数未达到，5 活动未开始
     */
    private int status;
    /**
     * The server's identifier for this tier, kept as a string.
     */
    private String l_id;
    /**
     * Steps this tier needs; compare with status 4 in the comment above.
     */
    private int total_step;
    private double price;
    private String title;
    private String sub_title;
    private String bottom_title;
    private String open_time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getL_id() {
        return l_id;
    }

    public int getTotal_step() {
        return total_step;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getBottom_title() {
        return bottom_title;
    }

    public String getOpen_time() {
        return open_time;
    }
}
