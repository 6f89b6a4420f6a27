/*
 * View extension whose click listener runs action only when isFastClick returns false.
 */
package com.xx.common.ext

import android.view.View
import com.xx.lib.common.utils.ClickUtil as ClickRule

fun View.clickDelay(action: () -> Unit) {
    setOnClickListener {
        if (!ClickRule.isFastClick()) action()
    }
}
