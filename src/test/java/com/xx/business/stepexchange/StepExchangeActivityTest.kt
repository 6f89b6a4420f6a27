/*
 * Robolectric tests that drive the step-exchange screen against a stub HTTP server. Each test
 * signs in, seeds step history on the server, opens StepExchangeActivity and runs the main looper
 * until the loaded texts appear. It then checks what the screen shows: steps, coins, bubbles, red
 * packets, the countdown and the chart, along with the exchange, bubble-claim and red-packet
 * flows. History is keyed by the login token, so signing in must come before any addHistory call.
 * The chart's bars are read from the view's private map by reflection, because the chart only
 * draws them.
 */
package com.xx.business.stepexchange

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xx.business.app.config.AppSettings
import com.xx.business.common.viewmodel.UserViewModelHolder
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.stepexchange.bean.RedPacketItemBean
import com.xx.business.stepexchange.bean.StepExchangeBean
import com.xx.business.stepexchange.presenter.StepExchangePresenter
import com.xx.business.stepexchange.bean.StepChartItemBean
import com.xx.business.stepexchange.view.ExchangeLimitDialog
import com.xx.business.stepexchange.view.RedPacketResultDialog
import com.xx.business.stepexchange.view.StepBubbleView
import com.xx.business.stepexchange.view.StepExcRedPacketHolder
import com.xx.business.stepexchange.view.StepRecordChartView
import com.xx.business.support.AppTestSupport
import com.xx.business.userrecord.stepchart.bean.StepChartBean
import com.xx.business.support.AppTestSupport.tap
import com.xx.common.view.dialog.reward.RewardDialog
import com.xx.duoduoyundong.R
import com.xx.lib.common.util.JsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StepExchangeActivityTest {
    /**
     * A fresh server is started before each test and the app's server setting is pointed at it;
     * the server is stopped after the test, so history never leaks between tests.
     */
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    /**
     * A getter rather than a stored value, because the rule only assigns stub when the test
     * starts.
     */
    private val server get() = standIn.stub

    /**
     * Formats today shifted by offset days as yyyyMMdd, the date form addHistory is given; for
     * example, day(-1) is yesterday.
     */
    private fun day(offset: Int): String {
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }
        return SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.time)
    }

    /**
     * Signs in through a throwaway Activity first, because the token used to file today's steps
     * only exists once signIn has waited for the login to finish.
     */
    private fun login(steps: Int) {
        AppTestSupport.signIn(Robolectric.buildActivity(Activity::class.java).setup().get())
        server.addHistory(AppSettings.getLoginToken(), day(0), steps)
    }

    /**
     * Fails the test instead of returning a half-loaded screen: the wait-steps text stays empty
     * until the exchange info has arrived.
     */
    private fun open(): StepExchangeActivity {
        val activity = Robolectric.buildActivity(StepExchangeActivity::class.java).setup().get()
        assertTrue(AppTestSupport.idleUntil { text(activity, R.id.exchange_wait_steps).isNotEmpty() })
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * itemMap holds one StepChartItemBean per drawn bar, in chart order; an empty map means
     * nothing was plotted.
     */
    private fun bars(activity: Activity): Map<*, *> {
        val field = StepRecordChartView::class.java.getDeclaredField("itemMap").apply { isAccessible = true }
        return field.get(activity.findViewById(R.id.exchange_chart)) as Map<*, *>
    }

    /**
     * Robolectric keeps every dialog that was ever shown, dismissed ones included, so callers
     * check isShowing or counts themselves.
     */
    private inline fun <reified T> shown() = ShadowDialog.getShownDialogs().filterIsInstance<T>()

    @Test
    fun walkEntryOpensScreenWithStepsCoinsBubblesRedPacketsCountdownAndChart() {
        login(3000)
        // Yesterday gets 4000 steps next to today's 3000, so two bars in the week have values.
        server.addHistory(AppSettings.getLoginToken(), day(-1), 4000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The walk entry is only bound once its row is laid out, so the list is scrolled to it and
        // the test waits for the view to exist.
        main.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(1)
        assertTrue(AppTestSupport.idleUntil { main.findViewById<View>(R.id.ls) != null })
        main.findViewById<View>(R.id.ls).performClick()
        // Robolectric records the launch instead of starting it; that same intent is reused below
        // so the screen opens exactly as the click asked.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(StepExchangeActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(StepExchangeActivity::class.java, intent).setup().get()
        // Waits for both the seven chart bars and the info text, since either can finish loading
        // first.
        assertTrue(AppTestSupport.idleUntil { bars(activity).size == 7 && text(activity, R.id.exchange_wait_steps).isNotEmpty() })
        assertEquals("待兑换3000步", text(activity, R.id.exchange_wait_steps))
        // The 3000 waiting steps from login(3000) are shown together with 300 coins.
        assertEquals("可兑换300金币", text(activity, R.id.exchange_wait_coins))
        val bubbles = activity.findViewById<ViewGroup>(R.id.exchange_bubbles)
        assertEquals(2, bubbles.childCount)
        assertTrue((0 until 2).all { bubbles.getChildAt(it).visibility == View.VISIBLE })
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.exchange_red_packets).adapter!!.itemCount)
        // The countdown is shown as hh:mm:ss followed by the clearing suffix.
        assertTrue(text(activity, R.id.exchange_countdown).matches(Regex("\\d\\d:\\d\\d:\\d\\d后步数清零")))
        val bars = bars(activity).values.map { it as StepChartItemBean }
        // Bars run oldest to newest over the seven days ending today: five empty days, then
        // yesterday's 4000 and today's 3000.
        assertEquals(listOf(0, 0, 0, 0, 0, 4000, 3000), bars.map { it.step })
        assertTrue(bars.all { it.rectF.width() > 0 })

        val chart = activity.findViewById<StepRecordChartView>(R.id.exchange_chart)
        // With a single record and an exact 700 by 300 measure, the one bar is still 100 wide,
        // which is 700 divided by 7 slots.
        chart.setStepData(listOf(StepChartBean().apply { date = day(0); step = 10 }))
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        assertEquals(listOf(100f), bars(activity).values.map { (it as StepChartItemBean).rectF.width() })
    }

    @Test
    fun screenClosedBeforeLoadEndsStartsNoCountdown() {
        // Port 1 on loopback refuses connections, so the screen's own load fails and cannot write
        // the countdown itself.
        AppSettings.setServerUrl("http://127.0.0.1:1")
        val activity = Robolectric.buildActivity(StepExchangeActivity::class.java).setup().pause().stop().destroy().get()
        // Info with a 100 count_down delivered after destroy must leave the countdown text empty,
        // which shows no timer starts on a closed screen.
        activity.showExchangeInfo(JsonUtil.fromJson("""{"count_down":100}""", StepExchangeBean::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", text(activity, R.id.exchange_countdown))
    }

    @Test
    fun failedLoadShowsRetryThatLoadsAgainAndLeavesChartEmpty() {
        // The load fails against the refused port, which should reveal the retry view and a
        // network toast.
        AppSettings.setServerUrl("http://127.0.0.1:1")
        val activity = Robolectric.buildActivity(StepExchangeActivity::class.java).setup().get()
        val retry = activity.findViewById<View>(R.id.exchange_retry)
        assertTrue(AppTestSupport.idleUntil { retry.visibility == View.VISIBLE })
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertTrue(bars(activity).isEmpty())

        // The setting is pointed back at the running server before the retry; with no login or
        // history, the reload shows zero waiting steps.
        AppSettings.setServerUrl("http://127.0.0.1:" + server.port())
        tap(retry)
        assertTrue(AppTestSupport.idleUntil { text(activity, R.id.exchange_wait_steps) == "待兑换0步" })
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun exchangePaysCoinsShowsLimitDialogAndReloads() {
        // 8000 steps with a 5000 per-exchange limit: one exchange pays 500 coins and the reload
        // leaves 8000 - 5000 = 3000 waiting.
        login(8000)
        val activity = open()
        tap(activity.findViewById(R.id.exchange_button))
        assertTrue(AppTestSupport.idleUntil { text(activity, R.id.exchange_wait_steps) == "待兑换3000步" })
        assertEquals("恭喜获得500金币", text(shown<RewardDialog>().single().window!!.decorView, R.id.common_reward_content))
        // The limit dialog is the latest one shown, so it sits above the reward dialog.
        val limit = ShadowDialog.getLatestDialog() as ExchangeLimitDialog
        assertEquals("每次最多兑换5000步", text(limit.window!!.decorView, R.id.ta))

        // Reloading the user shows the coin balance at 500, which proves the server credited the
        // exchange.
        UserViewModelHolder.getInstance().reload()
        assertTrue(AppTestSupport.idleUntil { UserViewModelHolder.getInstance().coinLiveData.value?.first == 500 })
    }

    @Test
    fun exchangeRefusesWithoutStepsAndAfterDailyLimit() {
        // Without a login no steps are recorded, so the exchange is refused with a toast before
        // any request is sent.
        tap(open().findViewById(R.id.exchange_button))
        assertEquals("步数未到达，起来走走吧！", ShadowToast.getTextOfLatestToast())

        val activity = open()
        // claimed_step 20001 is above max_step 20000; calling the presenter directly reaches the
        // daily-limit toast.
        val overLimit = JsonUtil.fromJson("""{"max_step":20000,"claimed_step":20001,"wait_claim_coin":0}""",
            StepExchangeBean::class.java)
        StepExchangePresenter(activity).exchange(activity, overLimit)
        assertEquals("今日步数已兑换完，请明日再来！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bubbleClaimPaysOnceAndYesterdaysBubbleIsNotClaimed() {
        login(0)
        val activity = open()
        val bubbles = activity.findViewById<ViewGroup>(R.id.exchange_bubbles)
        // Child 0 is the step bubble and child 1 the coin bubble. Retyping the first one as
        // yesterday's bubble must make its tap pay nothing.
        val stepBubble = bubbles.getChildAt(0) as StepBubbleView
        stepBubble.stepBubbleBean.type = "yesterday_step"
        tap(stepBubble)
        val coinBubble = bubbles.getChildAt(1) as StepBubbleView
        val coins = coinBubble.stepBubbleBean.value
        tap(coinBubble)
        // A successful claim reloads the bubbles, so the test waits until child 1 is a new view.
        assertTrue(AppTestSupport.idleUntil { bubbles.getChildAt(1) !== coinBubble })
        assertEquals("恭喜获得${coins}金币", ShadowToast.getTextOfLatestToast())
        // Only one toast in total shows that the retyped step bubble produced no reward.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(View.GONE, coinBubble.visibility)
        assertEquals(View.GONE, bubbles.getChildAt(1).visibility)
        assertEquals(View.VISIBLE, bubbles.getChildAt(0).visibility)

        // Tapping the old, already claimed bubble again and running the looper for 500 ms must add
        // no toast, and the balance must equal one payment of coins.
        tap(coinBubble)
        AppTestSupport.idleUntil(500) { false }
        assertEquals(1, ShadowToast.shownToastCount())
        UserViewModelHolder.getInstance().reload()
        assertTrue(AppTestSupport.idleUntil { UserViewModelHolder.getInstance().coinLiveData.value?.first == coins.toInt() })
    }

    @Test
    fun redPacketExchangesOnceThenIsTakenAndOtherStatusesToast() {
        login(3000)
        val activity = open()
        val packets = activity.findViewById<RecyclerView>(R.id.exchange_red_packets)
        assertTrue(AppTestSupport.idleUntil { packets.childCount > 0 })
        val first = packets.getChildAt(0)
        tap(first)
        // The result dialog appears only after the exchange request answers, so the test waits for
        // it.
        assertTrue(AppTestSupport.idleUntil { shown<RedPacketResultDialog>().isNotEmpty() })
        assertEquals("0.3", text(shown<RedPacketResultDialog>().single().window!!.decorView, R.id.t6))
        // A taken packet is dimmed to 0.5 alpha and shows the f8 marker.
        assertEquals(0.5f, first.alpha)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.f8).visibility)
        // Tapping f3 in the result dialog closes it, leaving no dialog on screen.
        tap(shown<RedPacketResultDialog>().single().window!!.decorView.findViewById(R.id.f3))
        assertTrue(shown<Dialog>().none { it.isShowing })

        // On a new screen the server already reports the first packet as taken. Tapping it must
        // not open a second result dialog, and the shown list still holds one.
        val again = open().findViewById<RecyclerView>(R.id.exchange_red_packets)
        assertTrue(AppTestSupport.idleUntil { again.childCount > 0 })
        assertEquals(0.5f, again.getChildAt(0).alpha)
        tap(again.getChildAt(0))
        AppTestSupport.idleUntil(500) { false }
        assertEquals(1, shown<RedPacketResultDialog>().size)

        val holder = StepExcRedPacketHolder.createHolder(activity.layoutInflater, packets)
        // Binding status 2 first dims the holder, so the loop below checks that rebinding resets
        // alpha to 1 before each status-specific toast.
        holder.bindItem(activity, JsonUtil.fromJson("{\"status\":2}", RedPacketItemBean::class.java), 0)
        for ((status, toast) in listOf(4 to "步数还未达到，继续走走吧", 5 to "活动还未开始")) {
            val item = JsonUtil.fromJson("{\"status\":$status,\"l_id\":\"3\",\"open_time\":\"12:00\"}",
                RedPacketItemBean::class.java)
            holder.bindItem(activity, item, 0)
            assertEquals(1f, holder.itemView.alpha)
            tap(holder.itemView)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }
}
