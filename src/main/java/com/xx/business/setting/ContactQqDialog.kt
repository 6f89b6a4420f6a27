/*
 * Shows a dialog with the support QQ number taken from a string resource and lets the user copy
 * it. The number is resolved lazily once and shared by the displayed text and the copy action. The
 * copy button copies the number and shows a toast, while the close icon only dismisses.
 */
package com.xx.business.setting

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.view.dialog.BaseDialog
import com.xx.business.utils.ResourceUtils
import com.xx.common.utils.ClickUtil
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ActivityUtil
import com.xx.duoduoyundong.R.id as ViewIds

/**
 * 联系QQ弹窗
 */
class ContactQqDialog(context: Context) : BaseDialog(context) {

    /**
     * Resolved on first access, which is initContentView during initView.
     */
    private val qqNumber: String by lazy { ResourceUtils.getString(R.string.ka) }

    // ==================== 布局相关 ====================
    
    override fun getLayoutId(): Int {
        return R.layout.ba
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initView() {
        initContentView()
        bindClickEvents()
    }

    // ==================== 视图初始化 ====================
    
    /**
     * 初始化内容区域
     */
    private fun initContentView() {
        // The number is formatted into the R.string.b1 template rather than shown bare.
        findViewById<TextView>(ViewIds.tv_official_qq)?.text = 
            ResourceUtils.getString(R.string.b1, qqNumber)
    }

    // ==================== 点击事件绑定 ====================
    
    /**
     * 绑定所有点击事件
     */
    private fun bindClickEvents() {
        findViewById<TextView>(ViewIds.tv_copy_qq)?.let { ClickUtil.click(it) { copyQqNumber() } }
        findViewById<ImageView>(ViewIds.iv_close_btn)?.let { ClickUtil.click(it) { dismiss() } }
    }

    // ==================== 业务逻辑方法 ====================
    
    /**
     * 复制QQ号到剪贴板
     */
    private fun copyQqNumber() {
        val isSuccess = ActivityUtil.copyToClipboard(context, qqNumber)
        // The copy result picks the toast text: dh on success, dg on failure.
        val toastMessage = if (isSuccess) {
            ResourceUtils.getString(R.string.dh)
        } else {
            ResourceUtils.getString(R.string.dg)
        }
        ToastUtils.show(toastMessage)
    }
}
