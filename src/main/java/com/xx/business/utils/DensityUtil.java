/*
 * Converts dp to whole pixels with the app's display density: 3 dp at density 2.75 rounds to 8.
 */
package com.xx.business.utils;

import com.xx.business.AppContextHolder;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(int dp) {
        float density = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
