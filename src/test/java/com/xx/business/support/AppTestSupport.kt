package com.xx.business.support

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xx.business.app.account.bean.LoginInfo
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.login.callback.LoginCallback
import com.xx.business.login.manager.LoginManager
import com.xx.business.app.config.AppSettings
import com.xx.business.app.event.EventDispatcher
import com.xx.business.walk.manager.BubbleManager
import com.xx.business.walk.manager.RewardManager
import com.xx.business.walk.manager.StepManager
import com.xx.business.walk.manager.StepRewardManager
import com.xx.business.walk.manager.StepSensor
import com.xx.lib.common.utils.ClickUtil
import com.xx.stubs.server.StubServer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Robolectric keeps static state between tests: the app's singletons are dropped before each test,
 * and the server stand-in is started on a free port that the app's server setting points at.
 */
object AppTestSupport {

    fun resetSingletons() {
        listOf(StepManager::class.java, StepRewardManager::class.java, RewardManager::class.java,
            StepSensor::class.java, BubbleManager::class.java).forEach {
            val field = it.getDeclaredField("instance")
            field.isAccessible = true
            field.set(null, null)
        }
        EventDispatcher.getInstance().deleteObservers()
        // The click throttle's time may be ahead of the clock that Robolectric set back.
        ClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1L)
    }

    fun startServer(): StubServer {
        resetSingletons()
        val server = StubServer.start(0)
        AppSettings.setServerUrl("http://127.0.0.1:" + server.port())
        return server
    }

    /** A JUnit rule: the server stand-in runs for each test, with the app's server setting pointed at it. */
    class StandInServer : ExternalResource() {
        lateinit var stub: StubServer

        override fun before() {
            stub = startServer()
        }

        override fun after() = stub.stop()
    }

    /** Signs in as the app does: LoginManager with the sign-in stand-in's code, against the server stand-in. */
    fun signIn(activity: Activity) {
        LoginManager.getInstance().login(activity, 2, object : LoginCallback {
            override fun onSuccess(loginInfo: LoginInfo?) {}
            override fun onError(code: Int, subCode: Int, errorMsg: String) {}
        })
        assertTrue(idleUntil { AccountManager.getInstance(activity).isLoggedIn() })
    }

    /** Taps as a user would, past the app's click throttle; [idleAfter] lets the main looper run after. */
    fun tap(view: View, idleAfter: Boolean = true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        if (idleAfter) shadowOf(Looper.getMainLooper()).idle()
    }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    /** Pulls to refresh as a user would: the spinner shows and the layout's refresh listener runs. */
    fun pull(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Runs the main looper until [done] holds, while the app's HTTP calls answer on other threads. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }
}
