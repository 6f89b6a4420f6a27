/*
 * Builds the settings screen by filling in the title bar, version text, logout visibility and
 * cache size, then wiring each row to a screen, dialog, web page or update check. Clearing the
 * cache and logging out both go through a ConfirmDialog, whose tag string tells the shared
 * dialogListener which action to run. Clearing deletes the cache folder and two WebView databases
 * and posts event 14, then recalculates the shown size and shows a toast. Logging out asks
 * AccountManager to log out and then closes the screen.
 */
package com.xx.business.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xx.business.ApiConstants
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.base.BaseActivity
import com.xx.business.app.config.AppSettings
import com.xx.business.app.event.EventDispatcher
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.view.dialog.ConfirmDialog
import com.xx.business.update.manager.UpdateManager
import com.xx.business.utils.ResourceUtils
import com.xx.common.utils.ClickUtil
import com.xx.common.util.Navigator
import com.xx.common.view.widget.TitleBar
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.FileUtils
import com.xx.duoduoyundong.R.id as ViewIds
import java.io.File

/**
 * 设置页面
 */
class SettingActivity : BaseActivity() {
    /**
     * Database names that clearWebCache removes through FileUtils.deleteDatabase.
     */
    private val webDbName = "webview.db"
    private val webCacheDbName = "webviewCache.db"
    /**
     * One listener serves both confirm dialogs. The tag in onConfirm must equal the string passed
     * when the dialog was created, and any other tag does nothing.
     */
    private val dialogListener = object : ConfirmDialog.DialogCallback {
        override fun onConfirm(dialogFrom: String) {
            if ("dialog_from_clear_cache" == dialogFrom) {
                clearCache()
                // The refresh runs after clearing so the label shows the size that remains
                // afterward.
                refreshCacheSize()
                ToastUtils.show(R.string.db)
            } else if ("dialog_from_exit_login" == dialogFrom) {
                logout()
            }
        }

        // Cancelling either dialog leaves everything unchanged.
        override fun onCancel(dialogFrom: String) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad)
        initViews()
        bindClickEvents()
    }

    private fun initViews() {
        // Each call looks up the title bar again; a missing view skips the call.
        findViewById<TitleBar?>(ViewIds.titleBar_setting)?.setTitelText(getString(R.string.l2))
        findViewById<TitleBar?>(ViewIds.titleBar_setting)?.setRightButtonVisible(false)
        findViewById<TitleBar?>(ViewIds.titleBar_setting)?.setLeftBtnOnClickListener {
            finish()
        }
        // 设置版本号
        findViewById<TextView?>(ViewIds.tv_version_code)?.text = "V${AppSettings.getVersionName()}"

        // The logout button shows only when logout is supported and the account is logged in; both
        // other branches hide it.
        if (AppSettings.isLogoutSupported()) {
            if (AccountManager.getInstance(this).isLoggedIn()) {
                setLogoutButtonVisible(true)
            } else {
                setLogoutButtonVisible(false)
            }
        } else {
            setLogoutButtonVisible(false)
        }

        refreshCacheSize()
    }

    private fun bindClickEvents() {
        // 个人信息
        findViewById<View?>(ViewIds.rl_personal_info)?.let {
            ClickUtil.click(it) {
                PersonalCenterActivity.start(this)
            }
        }
        // 联系客服
        findViewById<View?>(ViewIds.rl_contact_us)?.let {
            ClickUtil.click(it) {
                // A new dialog is built on every tap.
                ContactQqDialog(this).show()
            }
        }
        // 关于我们
        findViewById<View?>(ViewIds.rl_about_us)?.let {
            ClickUtil.click(it) {
                Navigator.openUrl(this, ApiConstants.aboutUsUrl)
            }
        }
        // 隐私设置
        findViewById<View?>(ViewIds.rl_privacy)?.let {
            ClickUtil.click(it) {
                Navigator.openUrl(this, ApiConstants.privacyUrl)
            }
        }
        // 隐私政策
        findViewById<View?>(ViewIds.rl_user_privacy)?.let {
            ClickUtil.click(it) {
                Navigator.openUrl(this, ApiConstants.userPrivacyUrl)
            }
        }
        // 清理缓存
        findViewById<View?>(ViewIds.rl_clear_cache)?.let {
            ClickUtil.click(it) {
                // 弹窗提示
                ConfirmDialog.newInstance(
                    this, getString(R.string.g6),
                    "dialog_from_clear_cache",
                    dialogListener
                ).showDialog()
            }
        }
        // 检查更新
        findViewById<View?>(ViewIds.rl_check_for_updates)?.let {
            ClickUtil.click(it) {
                UpdateManager.getInstance().checkUpdate(this, 1)
            }
        }
        // 退出登录
        findViewById<TextView?>(ViewIds.tv_exit_login)?.let {
            ClickUtil.click(it) {
                ConfirmDialog.newLogoutInstance(
                    this, getString(R.string.g7),
                    "dialog_from_exit_login",
                    dialogListener
                ).showDialog()
            }
        }
        // 账号注销
        findViewById<TextView?>(ViewIds.tv_apply_cancel)?.let {
            ClickUtil.click(it) {
                Navigator.openAccountCancel(this)
            }
        }
    }

    /**
     * 设置退出登录按钮是否可见，若用户登录了，需要显示
     */
    private fun setLogoutButtonVisible(visible: Boolean) {
        // Visibility, enabled state and text color all follow the flag.
        findViewById<TextView?>(ViewIds.tv_exit_login)?.isEnabled = visible
        findViewById<TextView?>(ViewIds.tv_exit_login)?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            findViewById<TextView?>(ViewIds.tv_exit_login)?.setTextColor(ResourceUtils.getColor(R.color.be))
        } else {
            findViewById<TextView?>(ViewIds.tv_exit_login)?.setTextColor(ResourceUtils.getColor(R.color.b_))
        }
        // The account-cancel entry follows the same flag, and its visibility is written only when
        // it differs.
        findViewById<TextView?>(ViewIds.tv_apply_cancel)?.let { view ->
            if (visible && view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            } else if (!visible && view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * 退出登录
     */
    private fun logout() {
        // Finishing closes the settings screen right after the account manager logs out.
        AccountManager.getInstance(this).logout()
        finish()
    }

    private fun refreshCacheSize() {
        val cacheDir = getCacheDirectory()
        // A missing cache folder counts as zero, and no size is read.
        val cacheSize = if (cacheDir != null) FileUtils.getDirSize(cacheDir) else 0L
        val cacheSizeStr =
            if (cacheDir == null || cacheSize <= 0) "0M" else FileUtils.formatSize(cacheSize)
        findViewById<TextView?>(ViewIds.tv_cache_size)?.text = cacheSizeStr
    }

    private fun clearCache() {
        val cacheDir = getCacheDirectory()
        // With no cache folder the deletion is skipped, but WebView data is still cleared.
        if (cacheDir != null) {
            FileUtils.deleteFile(cacheDir)
        }
        clearWebCache()
    }

    /**
     * 获取缓存持久化目录
     */
    private fun getCacheDirectory(): File? {
        return FileUtils.getCacheFolder()
    }

    private fun clearWebCache() {
        FileUtils.deleteDatabase(this, webDbName)
        FileUtils.deleteDatabase(this, webCacheDbName)
        // Event 14 is posted after both databases are deleted.
        EventDispatcher.getInstance().post(14)
    }

}
