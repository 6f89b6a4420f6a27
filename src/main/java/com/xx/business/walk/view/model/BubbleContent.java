/*
 * Read-only holder of a bubble's display data (type, imageType, imageUrl and text), with getters
 * and no setters.
 */
package com.xx.business.walk.view.model;

/**
 * 阶段气泡的展示内容，imageType 为 0 时加载 imageUrl
 */
public class BubbleContent {
    private int type;
    private int imageType;
    private String imageUrl;
    private String text;

    public int getType() {
        return type;
    }

    public int getImageType() {
        return imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }
}
