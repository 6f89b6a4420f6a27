package com.xx.business.walk.view.data;

/**
 * 一个可在气泡中展示的活动
 */
public class BubbleItem {
}
