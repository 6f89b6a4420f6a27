package com.xx.business.login

import android.app.Activity
import android.os.Looper
import android.view.View
import com.xx.business.app.account.bean.LoginInfo
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.login.callback.LoginCallback
import com.xx.business.login.manager.LoginManager
import com.xx.business.support.AppTestSupport
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Clicks as a user would: past the app's click throttle, then lets the main looper run. */
object LoginTestKit {

    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    fun signIn(activity: Activity) {
        LoginManager.getInstance().login(activity, 2, object : LoginCallback {
            override fun onSuccess(loginInfo: LoginInfo?) {}
            override fun onError(code: Int, subCode: Int, errorMsg: String) {}
        })
        assertTrue(AppTestSupport.idleUntil { AccountManager.getInstance(activity).isLoggedIn })
    }
}
