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

    public void setType(int type) {
        this.type = type;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
