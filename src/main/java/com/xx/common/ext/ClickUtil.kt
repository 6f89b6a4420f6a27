/*
 * Java-callable helpers that set a click listener running action only when isFastClick returns
 * false.
 */
package com.xx.common.ext

import android.view.View
import com.xx.lib.common.utils.ClickUtil as ClickRule

object ClickUtil {

    @JvmStatic
    fun setOnThrottleClickListener(view: View, action: () -> Unit) {
        view.setOnClickListener {
            if (!ClickRule.isFastClick()) action()
        }
    }

    /**
     * Same, but the fast-click check uses the caller's interval.
     */
    @JvmStatic
    fun setOnThrottleClickListener(view: View, interval: Long, action: () -> Unit) {
        view.setOnClickListener {
            if (!ClickRule.isFastClick(interval)) action()
        }
    }
}
