/*
 * Applies optional soft-input and status-bar settings to a window; when both flags are false,
 * nothing is changed.
 */
package com.xx.lib.common.utils;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowFlagUtils {

    private WindowFlagUtils() {
    }

    /**
     * adjustResize: the window shrinks above the soft keyboard. immersive: the window draws under a
     * transparent status bar.
     */
    public static void setWindowFlags(Window window, boolean adjustResize, boolean immersive) {
        if (adjustResize) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (immersive) {
            // Translucent status has to be cleared and system-bar background drawing turned on
            // before setStatusBarColor takes effect; the two layout flags then let the content
            // extend under the bar while its insets stay stable.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
