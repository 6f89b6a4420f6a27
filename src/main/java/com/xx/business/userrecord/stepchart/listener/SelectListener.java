/*
 * Receives the index of the day label that became selected.
 */
package com.xx.business.userrecord.stepchart.listener;

public interface SelectListener {
    void onSelect(int index);
}
