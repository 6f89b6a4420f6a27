/*
 * Robolectric tests for the login screen. Each test opens LoginActivity with a login_from extra or
 * with the intent another screen produced, taps views through AppTestSupport.tap, and checks the
 * latest toast, the next started intent, the account state and dispatched events. installChatApp
 * has to run before a sign-in tap for that tap to get past the client check, as the last test
 * shows by tapping once without it.
 */
package com.xx.business.login.view.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.widget.ImageView
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.config.AppSettings
import com.xx.business.app.event.AppEvent
import com.xx.business.app.event.EventDispatcher
import com.xx.business.http.HttpClient
import com.xx.business.support.AppTestSupport.tap
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.support.AppTestSupport
import com.xx.duoduoyundong.R
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    private val app: Context = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent) = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    private fun open(from: Int) = open(Intent(app, LoginActivity::class.java).putExtra("login_from", from))

    private fun installChatApp() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    private fun agreeIcon(activity: LoginActivity) =
        shadowOf(activity.findViewById<ImageView>(R.id.iv_agree).drawable).createdFromResId

    @Test
    fun termsLinksPhoneButtonAndBack() {
        installChatApp()
        val activity = open(4)
        tap(activity, R.id.rl_weixin)
        assertEquals(app.getString(R.string.please_agree_terms), ShadowToast.getTextOfLatestToast())
        // Two taps turn the agreement on and back off, so the next sign-in tap has to be refused
        // again.
        tap(activity, R.id.ll_agree)
        assertEquals(R.drawable.ic_agree_checked, agreeIcon(activity))
        tap(activity, R.id.ll_agree)
        assertEquals(R.drawable.ic_agree_unchecked, agreeIcon(activity))
        // The reset means the next assertion can pass only on a toast raised by the second refused
        // tap.
        ShadowToast.reset()
        tap(activity, R.id.rl_weixin)
        assertEquals(app.getString(R.string.please_agree_terms), ShadowToast.getTextOfLatestToast())
        tap(activity, R.id.tv_service_agreement)
        assertEquals(HttpClient.fullUrl("/page/agreement"), shadowOf(activity).nextStartedActivity.dataString)
        tap(activity, R.id.tv_phone_login)
        val phone = shadowOf(activity).nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, phone.component?.className)
        assertEquals(4, phone.getIntExtra("login_from", 0))
        assertTrue(activity.isFinishing)
        open(0).also { tap(it, R.id.iv_back) }.also { assertTrue(it.isFinishing) }
    }

    @Test
    fun signInFromTheMinePageSavesTheAccount() {
        installChatApp()
        val events = mutableListOf<Int>()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The observer is added after MainActivity is set up, so events dispatched while it starts
        // are not recorded.
        EventDispatcher.getInstance().addObserver { _, e -> events += (e as AppEvent).type }
        tap(main, R.id.ld)
        tap(main, R.id.rl_user_info_bar)
        val activity = open(shadowOf(main).nextStartedActivity)
        tap(activity, R.id.ll_agree)
        tap(activity, R.id.rl_weixin)
        // The screen does not finish within the tap itself, so the test idles until it does before
        // reading the toast and the account.
        assertTrue(AppTestSupport.idleUntil { activity.isFinishing })
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast())
        val account = AccountManager.getInstance(app)
        assertTrue(AppSettings.isLoggedIn() && account.isLoggedIn)
        // The whole flow is expected to produce exactly one event, of type 2.
        assertEquals(listOf(2), events)
        assertTrue(account.nickname.startsWith("微信用户"))
    }

    @Test
    fun signInStopsWithoutNetworkOrChatClient() {
        val activity = open(0)
        tap(activity, R.id.ll_agree)
        tap(activity, R.id.rl_weixin)
        assertEquals(app.getString(R.string.client_not_installed), ShadowToast.getTextOfLatestToast())
        installChatApp()
        // With no active network, the next tap passes the client check and then stops at the
        // network check.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tap(activity, R.id.rl_weixin)
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast())
        // Idles with a condition that never holds, so any late work has a chance to finish or to
        // log in before the final check.
        AppTestSupport.idleUntil(300) { false }
        assertFalse(activity.isFinishing || AccountManager.getInstance(app).isLoggedIn)
    }
}
