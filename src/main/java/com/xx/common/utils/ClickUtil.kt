/*
 * Java-callable click helper that skips action whenever isFastClick returns true.
 */
package com.xx.common.utils

import android.view.View
import com.xx.lib.common.utils.ClickUtil as ClickRule

object ClickUtil {

    @JvmStatic
    fun click(view: View, action: () -> Unit) {
        view.setOnClickListener {
            if (!ClickRule.isFastClick()) action()
        }
    }
}
