/*
 * Two-button confirmation dialog whose factories differ only in the confirm button's label. Its
 * height follows the content and taps outside are ignored. initView wires the message, the labels
 * and both buttons to the single callback.
 */
package com.xx.business.common.view.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.xx.duoduoyundong.R

/**
 * Message with cancel and confirm buttons. The callback gets back the dialogFrom tag the dialog
 * was made with; back and the cancel button both report onCancel.
 */
class ConfirmDialog private constructor(
    context: Context,
    private val message: String?,
    private val dialogFrom: String,
    private val confirmText: Int,
    private val callback: DialogCallback
) : BaseDialog(context) {

    interface DialogCallback {
        fun onConfirm(dialogFrom: String)
        fun onCancel(dialogFrom: String)
    }

    companion object {
        fun newInstance(context: Context, message: String?, dialogFrom: String, callback: DialogCallback): ConfirmDialog {
            return ConfirmDialog(context, message, dialogFrom, R.string.dialog_confirm_ok, callback)
        }

        fun newLogoutInstance(context: Context, message: String?, dialogFrom: String, callback: DialogCallback): ConfirmDialog {
            return ConfirmDialog(context, message, dialogFrom, R.string.dialog_confirm_logout, callback)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        // A null message shows as empty text.
        findViewById<TextView>(R.id.confirm_message).text = message ?: ""
        findViewById<TextView>(R.id.confirm_ok).setText(confirmText)
        // Fires on any cancel(), including the cancel button's click, but not on dismiss().
        setOnCancelListener { callback.onCancel(dialogFrom) }
        findViewById<TextView>(R.id.confirm_cancel).setOnClickListener { cancel() }
        // dismiss() does not trigger the cancel listener, so confirming reports only onConfirm,
        // and the dialog is already closed when it runs.
        findViewById<TextView>(R.id.confirm_ok).setOnClickListener {
            dismiss()
            callback.onConfirm(dialogFrom)
        }
    }

    fun showDialog() {
        show()
    }

    /**
     * Closes without reporting onCancel, since dismiss() bypasses the cancel listener.
     */
    fun dismissDialog() {
        dismiss()
    }
}
