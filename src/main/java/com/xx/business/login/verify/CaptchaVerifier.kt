package com.xx.business.login.verify

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.xx.business.common.view.dialog.BaseDialog
import com.xx.duoduoyundong.R

/**
 * Check shown before a logged-in user asks for a code: the user confirms being a person, then
 * chooses to bind the number to this account or to log in with it.
 */
class CaptchaVerifier {

    interface CaptchaCallback {
        fun onBind()
        fun onLogin()
        fun onCancel()
    }

    fun show(activity: Activity, phone: String, type: Int, callback: CaptchaCallback) {
        CaptchaDialog(activity, phone, callback).show()
    }

    private class CaptchaDialog(
        context: Context,
        private val phone: String,
        private val callback: CaptchaCallback
    ) : BaseDialog(context) {

        override fun getLayoutId(): Int {
            return R.layout.login_dialog_captcha
        }

        override fun getHeight(): Int {
            return ViewGroup.LayoutParams.WRAP_CONTENT
        }

        /**
         * Back, an outside touch and the close button all cancel, and cancelling reports onCancel.
         */
        override fun initView() {
            findViewById<TextView>(R.id.login_captcha_phone).text =
                context.getString(R.string.login_captcha_phone, phone)
            val bind = findViewById<View>(R.id.login_captcha_bind)
            val login = findViewById<View>(R.id.login_captcha_login)
            val enableButtons = { checked: Boolean ->
                for (button in listOf(bind, login)) {
                    button.isEnabled = checked
                    button.alpha = if (checked) 1f else 0.5f
                }
            }
            enableButtons(false)
            findViewById<CheckBox>(R.id.login_captcha_check).setOnCheckedChangeListener { _, checked -> enableButtons(checked) }
            setOnCancelListener { callback.onCancel() }
            findViewById<View>(R.id.login_captcha_close).setOnClickListener { cancel() }
            bind.setOnClickListener {
                dismiss()
                callback.onBind()
            }
            login.setOnClickListener {
                dismiss()
                callback.onLogin()
            }
        }
    }
}
