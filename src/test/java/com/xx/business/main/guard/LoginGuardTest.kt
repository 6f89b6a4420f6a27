package com.xx.business.main.guard

import android.app.Activity
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.config.AppSettings
import com.xx.business.app.event.AppEvent
import com.xx.business.app.event.EventDispatcher
import com.xx.business.support.AppTestSupport.signIn
import com.xx.business.login.view.activity.LoginActivity
import com.xx.business.support.AppTestSupport
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginGuardTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()

    @Test
    fun guardPassesOnlyLoggedInUsersAndLogoutClearsTheAccount() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var passed = 0
        val guard = LoginGuard.getInstance()
        guard.check(activity) { passed++ }
        assertEquals(0, passed)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        signIn(activity)
        guard.check(activity) { passed++ }
        assertEquals(1, passed)
        assertNull(shadowOf(activity).nextStartedActivity)

        val events = mutableListOf<Int>()
        EventDispatcher.getInstance().addObserver { _, e -> events += (e as AppEvent).type }
        val account = AccountManager.getInstance(activity)
        account.logout()
        assertFalse(account.isLoggedIn || AppSettings.isLoggedIn())
        assertEquals("", account.token + account.userId + account.nickname + account.inviteCode)
        assertEquals(listOf(3), events)
    }
}
