/*
 * Events a pager page gets: selection, enabling and destruction.
 */
package com.xx.business.main.callback;

public interface PagerCallback {
    void onPagerSelected(boolean selected);

    void onPagerEnabled(boolean isEnabled);

    void onPagerDestroy();
}
