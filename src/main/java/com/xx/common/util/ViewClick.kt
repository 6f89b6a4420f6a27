/*
 * Two View click extensions, each running action only when isFastClick returns false.
 */
package com.xx.common.util

import android.view.View
import com.xx.lib.common.utils.ClickUtil

fun View.clickNoRepeat(action: () -> Unit) {
    setOnClickListener {
        if (!ClickUtil.isFastClick()) action()
    }
}

fun View.onClick(action: () -> Unit) {
    setOnClickListener {
        if (!ClickUtil.isFastClick()) action()
    }
}
