/*
 * Centered loading dialog that keeps the theme's window size. After showing, it passes its
 * SVGAImageView and the asset name "loading_icon.svga" to the SVGA player, and setMessage fills
 * its text view.
 */
package com.xx.business.common.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity

import com.qsmy.svgaplayer.SVGAImageView
import com.xx.business.R
import com.xx.lib.common.utils.ActivityUtil

class LoadingDialog(context: Context) : BaseDialog(context, R.style.WeslyDialogNobg) {

    override fun getLayoutId() = R.layout.layout_loading_logo

    override fun initView() {
        window?.run {
            setGravity(Gravity.CENTER)
        }

    }

    /**
     * super.show can return early when the host is invalid, so the check is repeated here to skip
     * the player call as well. Exceptions from that call are printed.
     */
    override fun show() {
        super.show()
        if (hostActivity != null && ActivityUtil.isInvalid(hostActivity)) return
        try {
            com.qsmy.svgaplayer.c.e.b(findViewById<SVGAImageView>(R.id.iv_loading), "loading_icon.svga")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        // After the listener is registered, b() is called on the loading view, but only when the
        // host is valid and the view is found.
        if (hostActivity != null && ActivityUtil.isInvalid(hostActivity)) return
        findViewById<SVGAImageView>(R.id.iv_loading)?.run {
            b()
        }
    }


    /**
     * Returning false keeps the theme's window size instead of MATCH_PARENT.
     */
    override fun isMatchParent(): Boolean {
        return false
    }

    /**
     * create() runs onCreate if it hasn't run yet, so the layout exists and the text can be set
     * before show().
     */
    fun setMessage(message: String) {
        create()
        findViewById<android.widget.TextView>(R.id.tv_loading_msg)?.text = message
    }
}
