package com.xx.business.walk.view.data;

/**
 * 一个可在气泡中展示的活动，id 与气泡广告的 id 对应
 */
public class BubbleItem {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
