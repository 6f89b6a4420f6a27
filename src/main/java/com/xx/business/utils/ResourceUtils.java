/*
 * Static lookups of strings, formatted strings and colors by resource id, all resolved against
 * AppContextHolder's context; colors go through ContextCompat so older API levels work too.
 */
package com.xx.business.utils;

import androidx.core.content.ContextCompat;

import com.xx.business.AppContextHolder;

/**
 * Reads app resources through the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return AppContextHolder.getContext().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContextHolder.getContext(), resId);
    }
}
