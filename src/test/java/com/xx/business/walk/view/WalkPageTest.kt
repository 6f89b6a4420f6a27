package com.xx.business.walk.view

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xx.business.app.config.AppSettings
import com.xx.business.common.storage.prefs.PrefsUtils
import com.xx.business.common.viewmodel.UserViewModelHolder
import com.xx.business.login.view.activity.LoginActivity
import com.xx.business.main.bean.TimeAwardConfig
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.main.view.widget.TimeAwardView
import com.xx.business.main.view.widget.CoinRewardDialog
import com.xx.business.support.AppTestSupport
import com.xx.business.support.AppTestSupport.idleUntil
import com.xx.business.support.AppTestSupport.tap
import com.xx.business.walk.manager.StepManager
import com.xx.business.walk.manager.StepRewardManager
import com.xx.business.walk.view.model.*
import com.xx.common.view.dialog.reward.*
import com.xx.duoduoyundong.R
import com.xx.lib.common.util.JsonUtil
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class WalkPageTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    private val server get() = standIn.stub
    private lateinit var page: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    // Lazy, so one Sensor object per test is both registered in setUp and set as the source of
    // every reading walk sends.
    private val sensors by lazy { RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java) }
    private val counter by lazy { ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER) }

    @Before
    fun setUp() {
        shadowOf(sensors).addSensor(counter)
        @Suppress("UNCHECKED_CAST")
        (UserViewModelHolder.getInstance().coinLiveData as MutableLiveData<Pair<Int, Long>>).value = Pair(0, 0L)
        page = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = page.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun login() = AppTestSupport.signIn(activity)

    private fun walk(counterSteps: Int, waitFirst: Boolean = false) {
        if (waitFirst) idleUntil(1100) { false } // StepReporter reports at most once a second
        // Each value is a running counter total, and the page works from differences: a reading of
        // 10000 followed by 12000 shows 2000.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(counter).setValues(floatArrayOf(counterSteps.toFloat())).build())
    }

    private fun latest() = ShadowDialog.getLatestDialog()
    private fun text(id: Int, root: View = activity.window.decorView) = root.findViewById<TextView>(id).text.toString()
    private fun dialogText(id: Int) = text(id, latest().window!!.decorView)
    // Takes the next started intent off Robolectric's queue, so each tap that opens a page needs
    // its own call.
    private fun opened() = shadowOf(activity).nextStartedActivity
    private fun pull() = activity.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).also { AppTestSupport.pull(it) }

    @Test
    fun readingsShowStepsAndTodayFiguresAndAJumpIsIllegal() {
        login()
        walk(10000)
        // Waiting first lets this reading's report through; the rise is 12000 - 10000 = 2000,
        // which the steps text (R.id.s5) shows.
        walk(12000, waitFirst = true)
        assertTrue(idleUntil { text(R.id.ql) == "1.4" })
        assertEquals(listOf("2000", "20", "80.0"), listOf(text(R.id.s5), text(R.id.sa), text(R.id.pv)))
        // With no wait, the shown steps still follow the reading at once: 12500 - 10000 = 2500.
        walk(12500)
        assertEquals("2500", text(R.id.s5))
        // This jump of 17500 in a single reading must bring up the prompt R.id.rl_illegal_prompt.
        walk(30000, waitFirst = true)
        assertTrue(idleUntil { activity.findViewById<View>(R.id.rl_illegal_prompt).isShown })
    }

    @Test
    fun loggedOutTapsOpenLoginAndPullStopsSpinner() {
        assertEquals("去登录", text(R.id.r4))
        tap(activity.findViewById(R.id.bo))
        assertEquals(LoginActivity::class.java.name, opened().component!!.className)
        val bubbles = listOf(R.id.ik, R.id.im, R.id.il).map { activity.findViewById<BubbleView>(it) }
        // A bubble that is not shown counts as 0, so this passes only if all three are shown with
        // 50 coins each.
        assertEquals(listOf(50, 50, 50), bubbles.map { if (it.isShown) it.lastCoin else 0 })
        tap(bubbles[0].findViewById(R.id.hw))
        assertEquals(LoginActivity::class.java.name, opened().component!!.className)
        bubbles[1].setDataCheckToShow(
            JsonUtil.fromJson("""{"content":{"imageType":1},"advertisement":{}}""", BubbleData::class.java))
        tap(bubbles[1].findViewById(R.id.hw))
        assertEquals(LoginActivity::class.java.name, opened().component!!.className)
        assertEquals(false, pull().isRefreshing)
        tap(activity.findViewById(R.id.q1))
        assertTrue(opened().dataString!!.endsWith("/page/coin"))
    }

    @Test
    fun claimableStagePaysStageAndVideoCoins() {
        login()
        walk(5000)
        assertTrue(idleUntil { activity.findViewById<View>(R.id.il).isShown })
        // The history is keyed by the signed-in token and by today's date in yyyyMMdd form, giving
        // today 3500 steps; the pull below must then turn R.id.r4 into a 30-coin claim.
        server.addHistory(AppSettings.getLoginToken(), LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")), 3500)
        idleUntil(1100) { false }
        val refresh = pull()
        assertTrue(idleUntil { text(R.id.r4) == "领取30金币" && !refresh.isRefreshing })
        assertEquals(1f, activity.findViewById<View>(R.id.r4).alpha)
        tap(activity.findViewById(R.id.bo))
        assertTrue(idleUntil { latest() is StageRewardDialog })
        assertEquals("恭喜获得30金币", dialogText(R.id.common_stage_reward_title))
        tap(latest().findViewById(R.id.common_stage_reward_button))
        assertTrue(idleUntil { latest() is RewardDialog })
        assertEquals("恭喜获得30金币", dialogText(R.id.common_reward_content))
        // The stage's 30 coins plus the video's 30, on top of the zero start, make 60.
        assertEquals("60", text(R.id.q1))
    }

    @Test
    fun bubbleRewardShowsItsDialogPaysItsMultipleAndEndsTheRound() {
        PrefsUtils.saveBoolean("polling_activity_bubble_on_off", true)
        login()
        walk(5000)
        val bubble = activity.findViewById<BubbleView>(R.id.il)
        assertTrue(idleUntil { bubble.isShown })
        val coin = bubble.lastCoin
        tap(bubble.findViewById(R.id.hw))
        assertTrue(idleUntil { text(R.id.q1) == "$coin" && latest() is CoinRewardDialog })
        // The click record is stored under a key that ends in the user id, and after a full claim
        // it must say the bubble is not in the same round.
        assertFalse(JSONObject(PrefsUtils.getString("key_clicked_bubble_data" + AppSettings.getUserId(), ""))
            .getBoolean("isSameRound"))
        assertEquals("恭喜获得${coin}金币", dialogText(R.id.tv_title))
        tap(latest().findViewById(R.id.tv_go_on))
        assertTrue(idleUntil { latest() is RewardDialog })
        // This is what the second dialog added on top of the bubble's coins; a 20-coin bubble, for
        // example, must add 40 or 60.
        val paid = text(R.id.q1).toInt() - coin
        assertTrue(latest() is RewardDialog && (paid == 2 * coin || paid == 3 * coin))
        assertEquals("恭喜获得${paid}金币", dialogText(R.id.common_reward_content))
    }

    @Test
    fun recreatedPageLeavesNoListenersBehind() {
        fun listeners() = listOf(StepManager.getInstance() to "bubbleListeners", StepRewardManager.getInstance() to "listeners")
            .map { (manager, name) -> (manager.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(manager) as List<*>).size }
        val before = listeners()
        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Equal sizes mean the destroyed page removed each listener it had added, so listeners do
        // not pile up across recreation.
        assertEquals(before, listeners())
    }

    @Test
    fun timedAwardClaimsThenCountsDownAndFailureToasts() {
        login()
        val award = activity.findViewById<View>(R.id.tv)
        assertTrue(idleUntil { award.isShown })
        tap(award.findViewById(R.id.hw))
        assertEquals("恭喜获得幸运金币", dialogText(R.id.common_reward_content))
        tap(latest().findViewById(R.id.common_reward_button))
        assertTrue(idleUntil { award.findViewById<View>(R.id.q9).isShown })
        assertEquals("恭喜获得${text(R.id.q1)}金币", dialogText(R.id.common_reward_content))
        tap(award.findViewById(R.id.hw))
        assertEquals("倒计时未结束", ShadowToast.getTextOfLatestToast())
        // Nothing listens on local port 1, so the fetch when the 300-second countdown ends fails;
        // idling 301 s carries the clock past that point.
        AppSettings.setServerUrl("http://127.0.0.1:1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301))
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "领取失败，请稍后重试" })
    }

    @Test
    fun reloadedAwardCountdownReplacesTheRunningOne() {
        login()
        val award = activity.findViewById<TimeAwardView>(R.id.tv)
        assertTrue(idleUntil { award.isShown })
        tap(award.findViewById(R.id.hw))
        tap(latest().findViewById(R.id.common_reward_button))
        assertTrue(idleUntil { award.findViewById<View>(R.id.q9).isShown })
        // A status-3 config loaded again 10s later replaces the running countdown; the earlier one
        // would end at 300s and fetch the config, which fails and hides the award.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        award.onConfigLoaded(JsonUtil.fromJson("{\"status\":3,\"countdown\":300}", TimeAwardConfig::class.java))
        AppSettings.setServerUrl("http://127.0.0.1:1")
        // The clock is now 10 + 295 = 305 s after the claim. That is past the first countdown's
        // 300 s but before the new one ends at 10 + 300 = 310 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(295))
        // False means the award stayed shown through the whole wait, so the replaced countdown
        // never fired.
        assertFalse(idleUntil(1000) { !award.isShown })
    }
}
