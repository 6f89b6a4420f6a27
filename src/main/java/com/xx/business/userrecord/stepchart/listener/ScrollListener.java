/*
 * Receives the indicator x position; dragging is false once the touch ends.
 */
package com.xx.business.userrecord.stepchart.listener;

public interface ScrollListener {
    void onScroll(float indicatorX, boolean dragging);
}
