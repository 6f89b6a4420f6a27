/*
 * Shows an invite card with the account's avatar, nickname and a QR code, and shares a picture of
 * that card. When the share button's click handler runs, it shows a loading dialog and renders the
 * card's content view to a picture. On success the dialog closes itself and hands the saved invite
 * picture to ShareCenter; on failure it shows a toast. The loading dialog is created on demand and
 * dropped after each dismissal.
 */
package com.xx.business.main.view.dialog

import android.graphics.BitmapFactory
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.xx.duoduoyundong.R.id as ViewIds
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.view.dialog.BaseDialogFragment
import com.xx.business.common.view.dialog.DialogFactory
import com.xx.business.common.view.dialog.LoadingDialog
import com.xx.business.utils.DensityUtil
import com.xx.business.share.QrCodeGenerator
import com.xx.business.share.ShareCenter
import com.xx.business.share.ShareContent
import com.xx.business.share.ShareViewPicUtil
import com.xx.common.ext.clickDelay
import com.xx.duoduoyundong.R
import com.xx.lib.common.image.ImageLoader

class InviteShareDialog : BaseDialogFragment() {
    override fun initView() {
        val accountManager = AccountManager.getInstance(context)
        ImageLoader.load(context, view?.findViewById<ImageView>(ViewIds.iv_head), accountManager.getAvatarUrl(), R.drawable.ih)
        view?.findViewById<TextView>(ViewIds.tv_name)?.text = accountManager.getNickname()
        generateQrCode("https://www.baidu.com")

        view?.findViewById<TextView>(ViewIds.tv_share_btn)?.clickDelay{
            showLoading()
            // This content view is what gets rendered into the share picture. The callback reports
            // only whether that worked.
            val contentView = view?.findViewById<View>(ViewIds.ll_contact_content)!!
            ShareViewPicUtil.generatePicCallback(context, contentView) { isSuc: Boolean ->
                dismissLoading()
                if (isSuc) {
                    // The dialog closes before sharing starts. The shared bitmap comes from
                    // ShareViewPicUtil.getInviteShareFile, not from the callback.
                    dismiss()
                    val shareCenter = ShareCenter()
                    val shareContent = ShareContent()
                    shareContent.setBitMap(ShareViewPicUtil.getInviteShareFile(context))
                    shareContent.setType(2)
                    shareContent.setNeedPermission(true)
                    shareCenter.share(context, shareContent, "weChat")
                } else {
                    ToastUtils.show("图片生成失败")
                }
            }
        }
    }

    private fun generateQrCode(url: String) {
        // The QR image is written as qrcode.png in the app files directory, 70 dp square in
        // pixels, then decoded back from that path. Each call overwrites the same file.
        val outPutPath: String =  "${context?.filesDir?.path}/qrcode.png"
        QrCodeGenerator.generate(url, DensityUtil.dp2px(70), DensityUtil.dp2px(70), null, outPutPath, 1)
        view?.findViewById<ImageView>(ViewIds.iv_share_qrcode)?.setImageBitmap(BitmapFactory.decodeFile(outPutPath))
    }

    override fun getAnimationStyle(): Int {
        return -1
    }

    override fun getWindowHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return R.layout.bc
    }

    override fun getFragmentTag(): String {
        return "invite_share_dialog"
    }

    /**
     * Null when no loading dialog exists. showLoading creates it when needed and dismissLoading
     * clears it, so each share click gets a new one.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun showLoading() {
        try {
            // A dialog already showing is left as is. Exceptions from creating or showing it are
            // printed and not rethrown.
            if (loadingDialog?.isShowing == true) return
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoadingDialog(context)
            }
            loadingDialog?.setMessage("图片生成中...")
            loadingDialog?.show()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun dismissLoading() {
        try {
            // When loadingDialog is null, the elvis return leaves at once. Otherwise it is
            // dismissed if showing, and the field is cleared either way.
            if (loadingDialog?.isShowing ?: return) loadingDialog?.dismiss()
            loadingDialog = null
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

}
