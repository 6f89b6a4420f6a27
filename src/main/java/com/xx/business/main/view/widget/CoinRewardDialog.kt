/*
 * Shows a reward dialog that plays two SVGA animations loaded from assets, displays the given
 * title and hands its two buttons to the optional ActionCallback. The continue text calls
 * onConfirm and the close image calls onCancel, and each then dismisses the dialog. Both
 * isCanceledOnTouchOutside and isDialogCancelable return false.
 */
package com.xx.business.main.view.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qsmy.svgaplayer.SVGAImageView
import com.qsmy.svgaplayer.utils.SvgaLoader
import com.xx.business.common.view.dialog.BaseDialog
import com.xx.common.callback.ActionCallback
import com.xx.common.utils.ClickUtil
import com.xx.duoduoyundong.R
import com.xx.duoduoyundong.R.id as ViewIds

class CoinRewardDialog(
    context: Context,
    private val title: String?,
    private val callback: ActionCallback?
) :
    BaseDialog(context, R.style.b) {
    override fun getLayoutId(): Int {
        return R.layout.be
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initView() {
        SvgaLoader.loadAsset(findViewById<SVGAImageView>(ViewIds.svg_light),
            "dialog_small_light.svga")
        SvgaLoader.loadAsset(findViewById<SVGAImageView>(ViewIds.svg_coin),
            "dialog_coin_down.svga")
        // A null title shows as empty text.
        findViewById<TextView>(ViewIds.tv_title).text = title ?: ""
        findViewById<TextView>(ViewIds.tv_go_on)?.let {
            ClickUtil.click(it) {
                // The callback runs before dismiss and is skipped when null; the dialog closes in
                // either case.
                callback?.onConfirm()
                dismiss()
            }
        }
        findViewById<ImageView>(ViewIds.iv_close)?.let {
            ClickUtil.click(it) {
                callback?.onCancel()
                dismiss()
            }
        }
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

}
