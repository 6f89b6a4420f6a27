package com.xx.common.view;

import android.content.res.Resources;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Pads the view's top by the status bar height so its content starts below the status bar.
     */
    public static void fitView(View view) {
        int statusBarHeight = getStatusBarHeight(view.getResources());
        if (statusBarHeight == 0) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Resources resources) {
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
