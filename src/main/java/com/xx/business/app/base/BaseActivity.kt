package com.xx.business.app.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.xx.business.app.config.AppSettings
import com.xx.business.common.view.dialog.LoadingDialog
import com.xx.business.login.view.activity.LoginActivity
import com.xx.lib.common.utils.WindowFlagUtils

/**
 * Base of the app's screens: a shared loading dialog, an optional login requirement and, unless a
 * screen opts out, a transparent status bar over the content's own background.
 */
open class BaseActivity : AppCompatActivity() {

    protected lateinit var mActivity: BaseActivity

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        if (isTransparentStatusBar()) {
            WindowFlagUtils.setWindowFlags(window, false, true)
        }
        if (requireLogin() && !AppSettings.isLoggedIn()) {
            LoginActivity.start(this)
            finish()
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // The content root is padded below the status bar it now draws under.
        if (isTransparentStatusBar()) {
            findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.fitsSystemWindows = true
        }
    }

    fun showLoading() {
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    protected open fun requireLogin(): Boolean {
        return false
    }

    open fun isTransparentStatusBar(): Boolean {
        return true
    }
}
