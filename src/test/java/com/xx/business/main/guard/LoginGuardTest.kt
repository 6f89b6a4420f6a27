/*
 * Checks that LoginGuard runs its callback only for a signed-in user and otherwise opens
 * LoginActivity. The same instance from getInstance is used for both checks, so the second call
 * sees the state left by signIn, which uses the StandInServer rule's server.
 */
package com.xx.business.main.guard

import android.app.Activity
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
    fun guardPassesOnlyLoggedInUsers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var passed = 0
        val guard = LoginGuard.getInstance()
        guard.check(activity) { passed++ }
        assertEquals(0, passed)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        signIn(activity)
        guard.check(activity) { passed++ }
        assertEquals(1, passed)
        // nextStartedActivity removes the intent it returns, so the one read above is gone and
        // null here means the second check started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
