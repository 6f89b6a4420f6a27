/*
 * Shows toasts on the application context, short by default; resource ids are resolved to text
 * through ResourceUtils first.
 */
package com.xx.business.common.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.xx.business.AppContextHolder;
import com.xx.business.utils.ResourceUtils;

/**
 * Toasts on the application context. Every caller is on the main thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        showText(ResourceUtils.getString(resId), duration);
    }

    private static void showText(String text, int duration) {
        // Null or empty text, including a resource that resolves to an empty string, shows nothing
        // instead of a blank toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(AppContextHolder.getContext(), text, duration).show();
    }
}
