package com.xx.business.main.callback;

public interface PagerCallback {
    void onPagerSelected(boolean isScrollEvent);

    void onPagerEnabled(boolean isEnabled);

    void onPagerRefresh();
}
