/*
 * Hides the soft keyboard for a window or an activity through InputMethodManager, and reads the
 * screen width in pixels. Both hide paths take a window token from a view and skip the hide when
 * there is none.
 */
package com.xx.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Keeps the soft keyboard hidden for the window. Safe before the window has content.
     */
    public static void hideSoftInput(Window window) {
        if (window == null) {
            return;
        }
        // ALWAYS_HIDDEN also keeps the keyboard down when the window gains focus later, while the
        // token-based hide closes one that is already open.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Unlike getDecorView, peekDecorView does not create the decor, so before there is content
        // only the soft-input mode is applied.
        View decorView = window.peekDecorView();
        if (decorView != null) {
            hide(window.getContext(), decorView.getWindowToken());
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus; any attached view in the window
        // yields the same token.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        hide(activity, view.getWindowToken());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static void hide(Context context, IBinder windowToken) {
        InputMethodManager manager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && windowToken != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
