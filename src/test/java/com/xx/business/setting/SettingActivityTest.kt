/*
 * Tests SettingActivity in both account states. Signed in, it shows the version and logout; signed
 * out, logout and account cancel are hidden. It also covers cache clearing with confirm and
 * cancel, copying the contact number, and update checks against the StandInServer rule's server.
 * setUp logs out before each test, so a test starts signed out unless it calls login. dialogView
 * reads from ShadowDialog.getLatestDialog, that is, from the dialog shown last.
 */
package com.xx.business.setting

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.xx.business.AppContextHolder
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.config.AppSettings
import com.xx.business.app.event.AppEvent
import com.xx.business.app.event.EventDispatcher
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.support.AppTestSupport
import com.xx.business.support.AppTestSupport.tap
import com.xx.common.view.widget.TitleBar
import com.xx.duoduoyundong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Observer

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    private val server get() = standIn.stub

    @Before
    fun setUp() {
        AccountManager.getInstance(null).logout()
    }

    private fun startSettings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    private fun login(activity: Activity) = AppTestSupport.signIn(activity)

    @Test
    fun loggedInShowsVersionAndLogout_logoutLeavesMinePageLoggedOut() {
        // A MainActivity is kept open behind settings so the test can check, after logout, that
        // its page went back to the logged-out header.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        login(main)
        tap(main.findViewById(R.id.ld))
        val settings = startSettings()
        val titleBar = settings.findViewById<TitleBar>(R.id.titleBar_setting)
        assertEquals("设置", (titleBar.getChildAt(1) as TextView).text.toString())
        assertEquals("V1.0.0", settings.findViewById<TextView>(R.id.tv_version_code).text.toString())
        val logout = settings.findViewById<TextView>(R.id.tv_exit_login)
        assertTrue(logout.isShown && logout.isEnabled)
        assertTrue(settings.findViewById<View>(R.id.tv_apply_cancel).isShown)

        tap(settings.findViewById(R.id.rl_personal_info))
        assertEquals(PersonalCenterActivity::class.java.name,
            shadowOf(settings).nextStartedActivity.component!!.className)
        tap(settings.findViewById(R.id.rl_about_us))
        // The about page opens at the server's /page/about, so the address carries the port the
        // rule's server listens on.
        assertEquals("http://127.0.0.1:${server.port()}/page/about",
            shadowOf(settings).nextStartedActivity.dataString)

        tap(logout)
        assertEquals("确定要退出登录吗？", (dialogView(R.id.confirm_message) as TextView).text.toString())
        tap(dialogView(R.id.confirm_ok))
        val account = AccountManager.getInstance(settings)
        assertFalse(account.isLoggedIn || AppSettings.isLoggedIn())
        // Joining token, userId, nickname and inviteCode checks all four in one assertion: each
        // must be empty after logout.
        assertEquals("", account.token + account.userId + account.nickname + account.inviteCode)
        assertTrue(settings.isFinishing)
        // The earlier MainActivity must have refreshed without being touched: its nickname shows
        // the login prompt again and the copy button is hidden.
        assertEquals("立即登录", main.findViewById<TextView>(R.id.tv_mine_nickname).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_copy_mine_id).visibility)
    }

    @Test
    fun loggedOutHidesLogoutAndAccountCancel_backCloses() {
        val settings = startSettings()
        val logout = settings.findViewById<TextView>(R.id.tv_exit_login)
        assertEquals(View.GONE, logout.visibility)
        assertFalse(logout.isEnabled)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_apply_cancel).visibility)
        // Child 0 of the TitleBar is taken as its back view, and a click on it must finish the
        // screen.
        tap(settings.findViewById<TitleBar>(R.id.titleBar_setting).getChildAt(0))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun clearCacheConfirmEmptiesCacheFolder_cancelKeepsIt() {
        val cacheDir = AppContextHolder.getContext().cacheDir
        // A 3000-byte file under cacheDir/img gives the cache a known size, which the settings
        // screen must show as 3K.
        val file = File(cacheDir, "img/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3000)) }
        val events = mutableListOf<Int>()
        // The observer records the type of every AppEvent the dispatcher sends from here on. This
        // lets the test check that cancelling sends none and confirming sends exactly one, of type
        // 14.
        EventDispatcher.getInstance().addObserver(Observer { _, e -> events.add((e as AppEvent).type) })
        val settings = startSettings()
        val size = settings.findViewById<TextView>(R.id.tv_cache_size)
        assertEquals("3K", size.text.toString())

        tap(settings.findViewById(R.id.rl_clear_cache))
        assertEquals("确定要清理缓存吗？", (dialogView(R.id.confirm_message) as TextView).text.toString())
        // Cancel must only close the dialog: the file, the 3K label and the event list stay
        // unchanged.
        tap(dialogView(R.id.confirm_cancel))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(file.exists())
        assertEquals("3K", size.text.toString())
        assertTrue(events.isEmpty())

        tap(settings.findViewById(R.id.rl_clear_cache))
        tap(dialogView(R.id.confirm_ok))
        // Confirming deletes the file at once, with no idle between, and the label drops to 0M.
        assertFalse(file.exists())
        assertEquals("0M", size.text.toString())
        assertEquals(listOf(14), events)
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun contactUsCopiesQqNumber() {
        val settings = startSettings()
        tap(settings.findViewById(R.id.rl_contact_us))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ContactQqDialog && dialog.isShowing)
        assertEquals("官方QQ群：123456789", (dialogView(R.id.tv_official_qq) as TextView).text.toString())
        // The copy button must put only the number on the clipboard, without the label text shown
        // in tv_official_qq.
        tap(dialogView(R.id.tv_copy_qq))
        val clipboard = settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        tap(dialogView(R.id.iv_close_btn))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun checkForUpdatesSaysUpToDateOrOffersNewerDownload() {
        val settings = startSettings()
        tap(settings.findViewById(R.id.rl_check_for_updates))
        // No setLatestVersion call has been made yet, so this first check must end in the
        // up-to-date toast.
        assertTrue(AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" })

        // Once the server reports 1.2.0, newer than the V1.0.0 this build shows, the same tap must
        // raise a dialog. Its message has V before the version, then a line break, then the notes,
        // and confirming opens the server's /page/download.
        server.setLatestVersion("1.2.0", "新功能")
        tap(settings.findViewById(R.id.rl_check_for_updates))
        assertTrue(AppTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("发现新版本 V1.2.0\n新功能", (dialogView(R.id.confirm_message) as TextView).text.toString())
        tap(dialogView(R.id.confirm_ok))
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://127.0.0.1:${server.port()}/page/download", intent.dataString)
    }
}
