package com.xx.common.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Pads the view's top by the status bar height so its content starts below the status bar, when
     * its window draws under the status bar.
     */
    public static void fitView(View view) {
        int statusBarHeight = getStatusBarHeight(view.getResources());
        if (statusBarHeight == 0 || !(view.getContext() instanceof Activity) || (((Activity) view.getContext())
                .getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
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
