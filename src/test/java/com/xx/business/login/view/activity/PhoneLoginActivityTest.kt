/*
 * Robolectric tests for the phone login screen in login mode and in bind mode. The helpers build
 * on each other: open ticks the agreement by default, and requestCode types the fixed number and
 * taps the get-code button. awaitCode waits for the code input to appear and reads the code
 * server.lastSmsCode reports for that number, enterCode types a code and submits it, and
 * loginByPhone does all of this and waits for the screen to finish.
 */
package com.xx.business.login.view.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.support.AppTestSupport.signIn
import com.xx.business.support.AppTestSupport.tap
import com.xx.business.setting.PersonalCenterActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneLoginActivityTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    /**
     * A getter, so each read goes through the rule's current stub rather than a value captured
     * when the test was constructed.
     */
    private val server get() = standIn.stub
    private val app: Context = RuntimeEnvironment.getApplication()
    private val phone = "13800138000"

    private val account get() = AccountManager.getInstance(app)

    /**
     * Taps iv_agree after setup unless agree is false, as in bind mode, where the agreement row is
     * not shown.
     */
    private fun open(intent: Intent = Intent(app, PhoneLoginActivity::class.java), agree: Boolean = true) =
        Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
            .also { if (agree) tap(it, R.id.iv_agree) }

    private fun text(activity: PhoneLoginActivity, id: Int) = activity.findViewById<TextView>(id)

    private fun awaitCode(activity: PhoneLoginActivity): String {
        assertTrue(AppTestSupport.idleUntil { activity.findViewById<View>(R.id.rl_login_input_sms_code).isShown })
        return server.lastSmsCode(phone)
    }

    private fun requestCode(activity: PhoneLoginActivity): String {
        text(activity, R.id.et_login_phone).text = phone
        tap(activity, R.id.tv_login_phone_getvercode)
        return awaitCode(activity)
    }

    private fun enterCode(activity: PhoneLoginActivity, code: String) {
        text(activity, R.id.et_vercode).text = code
        tap(activity, R.id.tv_login_phone_btn)
    }

    /**
     * Default arguments are evaluated in order, so a call with no arguments opens a fresh screen
     * and requests a code on it before entering that code.
     */
    private fun loginByPhone(activity: PhoneLoginActivity = open(), code: String = requestCode(activity)) {
        enterCode(activity, code)
        assertTrue(AppTestSupport.idleUntil { activity.isFinishing })
    }

    @Test
    fun phoneLoginWithTheSentCodeLogsInAndOpensThePageLoginFromNames() {
        val activity = open(Intent(app, PhoneLoginActivity::class.java).putExtra("login_from", 2))
        // One digit short of the 11-digit number, so the get-code button stays disabled.
        text(activity, R.id.et_login_phone).text = "1380013800"
        assertFalse(text(activity, R.id.tv_login_phone_getvercode).isEnabled)
        val code = requestCode(activity)
        assertEquals(app.getString(R.string.m7) + "+86 " + phone, text(activity, R.id.tv_login_phone_vercode_tip).text.toString())
        val count = text(activity, R.id.tv_vercode_count)
        assertTrue(count.text.endsWith("s " + app.getString(R.string.m6)) && !count.isEnabled)
        // Advancing the main looper by 61 seconds runs the countdown out, after which the resend
        // text is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(count.isEnabled)
        // Raising the last digit by one, modulo 10, makes a wrong full code (4829 becomes 4820);
        // three digits then leave the login button disabled.
        text(activity, R.id.et_vercode).text = code.substring(0, 3) + (code[3].digitToInt() + 1) % 10
        text(activity, R.id.et_vercode).text = code.substring(0, 3)
        assertFalse(text(activity, R.id.tv_login_phone_btn).isEnabled)
        text(activity, R.id.et_vercode).text = code
        assertTrue(text(activity, R.id.tv_login_phone_btn).isEnabled)
        loginByPhone(activity, code)
        assertEquals(app.getString(R.string.ge), ShadowToast.getTextOfLatestToast())
        assertEquals("手机用户8000", account.nickname)
        assertEquals(PersonalCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wrongCodeIsRefusedWithTheServerMessageAndCleared() {
        val activity = open()
        val code = requestCode(activity)
        // Picks 0000 unless that is the code that was sent, so the code entered is always wrong.
        enterCode(activity, if (code == "0000") "1111" else "0000")
        assertTrue(AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertEquals("", text(activity, R.id.et_vercode).text.toString())
        assertFalse(account.isLoggedIn)
    }

    @Test
    fun loggedInUserPassesTheCheckAndConfirmsSwitchingOn96() {
        loginByPhone()
        val phoneUserId = account.userId
        account.logout()
        val activity = open()
        // After signIn, the get-code tap opens a captcha dialog instead of sending a code straight
        // away.
        signIn(activity)
        text(activity, R.id.et_login_phone).text = phone
        tap(activity, R.id.tv_login_phone_getvercode)
        var captcha = ShadowDialog.getLatestDialog()
        tap(captcha.findViewById<View>(R.id.login_captcha_close))
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
        tap(activity, R.id.tv_login_phone_getvercode)
        captcha = ShadowDialog.getLatestDialog()
        assertFalse(captcha.findViewById<View>(R.id.login_captcha_login).isEnabled)
        captcha.findViewById<CheckBox>(R.id.login_captcha_check).isChecked = true
        tap(captcha.findViewById<View>(R.id.login_captcha_login))
        enterCode(activity, awaitCode(activity))
        val message = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.confirm_message) }
        assertTrue(AppTestSupport.idleUntil { message()?.isShown == true })
        assertEquals("该手机号已绑定其他账号，是否切换到该账号登录？", message()?.text.toString())
        // Confirming logs into the account the number belongs to, so the user id goes back to the
        // one from the first login.
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_ok))
        assertTrue(AppTestSupport.idleUntil { activity.isFinishing })
        assertEquals(phoneUserId, account.userId)
    }

    @Test
    fun bindModeBindsTheNumberToTheLoggedInAccount() {
        // Signs in on a separate PhoneLoginActivity only so that the personal center opens with a
        // logged-in account.
        signIn(Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get())
        val userId = account.userId
        val host = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        tap(host, R.id.personal_bind_phone)
        // Uses the intent the personal center started, which opens the screen in bind mode with a
        // different title and no agreement row, hence agree false.
        val activity = open(shadowOf(host).nextStartedActivity, agree = false)
        assertEquals("绑定手机", text(activity, R.id.tv_phone_title).text.toString())
        assertFalse(activity.findViewById<View>(R.id.ll_agree).isShown)
        loginByPhone(activity)
        assertEquals(app.getString(R.string.bm), ShadowToast.getTextOfLatestToast())
        account.logout()
        loginByPhone()
        // After logging out, a plain phone login with the same number lands in the account the
        // number was bound to.
        assertEquals(userId, account.userId)
    }
}
