/*
 * Unit checks of the walk managers without any screen. Step responses are parsed by reflection
 * into bubble, failure and illegal-user events, and stage status texts follow a three-step reward
 * ladder. Reward requests are captured by a local HttpServer so their form fields can be checked,
 * and the ad bubble's show cycle is counted in preferences. Singletons are reset before each test,
 * so every check starts from fresh managers.
 */
package com.xx.business.walk.manager

import android.content.Context
import com.sun.net.httpserver.HttpServer
import com.xx.business.AppContextHolder
import com.xx.business.app.config.AppSettings
import com.xx.business.common.storage.prefs.PrefsUtils
import com.xx.business.support.AppTestSupport
import com.xx.business.walk.view.model.*
import com.xx.common.view.widget.dialog.model.WidgetDialog
import com.xx.lib.common.util.JsonUtil
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalkRulesTest {

    @Before
    fun setUp() = AppTestSupport.resetSingletons()

    @Test
    fun failedAndIllegalReportsKeepTheLastSteps() {
        val events = mutableListOf<String>()
        StepManager.getInstance().addBubbleListener(object : StepManager.BubbleListener {
            override fun onBubbles(bubbles: List<BubbleData>) { events.add("bubbles " + bubbles.size) }
            override fun onStepFailed() { events.add("failed") }
            override fun onIllegalUser() { events.add("illegal") }
        })
        // Six bodies are parsed in turn: a valid one, null, an error code, no data, text that is
        // not JSON, and an illegal flag. They must give one bubble event, four failures and one
        // illegal event.
        val parse = StepManager::class.java.getDeclaredMethod("parseStepData", String::class.java).apply { isAccessible = true }
        listOf("""{"code":"0","data":{"info":1500,"step":[{"step":1000,"gold":20,"dc_status":3}],"luck_bubble":[{"type":1,"coin":30}]}}""",
            null, """{"code":"1","message":"x"}""", """{"code":"0"}""", "not json",
            """{"code":"0","data":{"illegal":"1","info":9}}""")
            .forEach { parse.invoke(StepManager.getInstance(), it) }
        assertEquals(listOf("bubbles 1", "failed", "failed", "failed", "failed", "illegal"), events)
        // Only the valid body changes state: steps stay at its 1500 despite the later info of 9,
        // and the stage list keeps its one entry.
        assertEquals(1500, StepManager.getInstance().stepCount)
        assertEquals(1, StepRewardManager.getInstance().stepList.size)
    }

    /**
     * Replaces the ladder with stages of 1000, 3000 and 5000 steps paying 20, 30 and 50 coins,
     * gives each its status, feeds in the step count and returns "text claimable stage".
     */
    private fun stage(steps: Int, vararg statuses: Int): String {
        StepRewardManager.getInstance().stepList = listOf(1000 to 20, 3000 to 30, 5000 to 50).mapIndexed { i, (step, coin) ->
            StepData().also { it.id = i + 1; it.step = step; it.coin = coin; it.status = statuses[i] }
        }
        StepManager.getInstance().onStepChange("", steps)
        var answer = ""
        StepRewardManager.getInstance().updateStageStatus { text, claimable, stage -> answer = "$text $claimable $stage" }
        return answer
    }

    @Test
    fun stageTextsFollowTheLadder() {
        assertEquals("今日加油哦！ false null", stage(500, 0, 0, 0))
        // When two stages both have status 3, the offer is for the later one: 30 coins at stage 2.
        assertEquals("领取30金币 true 2", stage(3500, 3, 3, 0))
        // At 4000 steps the text names the next target, 5000 steps for 50 coins.
        assertEquals("5000步领50金 false null", stage(4000, 1, 1, 0))
        assertEquals("领取20金币 true 1", stage(3500, 3, 1, 0))
        assertEquals("今日加油哦！ false null", stage(3000, 1, 1, 0))
        assertEquals("阶段目标完成 false null", stage(6000, 1, 1, 1))
        StepManager.getInstance().isReapplyStageStatus = true
        // The reapply flag changes the text shown when every stage is done.
        assertEquals("继续领取 false null", stage(6000, 1, 1, 1))
        assertEquals("领取20金币 true 1", stage(1500, 3, 0, 0))
    }

    @Test
    fun rewardParamsAndOnlyStageRefusalToasts() {
        val forms = mutableListOf<String>()
        // Records each request body without token and user_id, with its fields sorted, and always
        // answers code -4 with a message.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            forms.add(exchange.requestBody.readBytes().decodeToString().split("&")
                .filter { !it.startsWith("token=") && !it.startsWith("user_id=") }.sorted().joinToString("&"))
            val body = """{"code":"-4","message":"还没走到1000步"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
        AppSettings.setServerUrl("http://127.0.0.1:" + http.address.port)
        val rewards = RewardManager.getInstance()
        try {
            rewards.requestStepReward("2") {}
            // The step reward shows the refusal message as a toast; toasts are then cleared so
            // later calls can be checked.
            assertTrue(AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "还没走到1000步" })
            ShadowToast.reset()
            rewards.requestVideoReward("2", WidgetDialog().also { it.ecpmInfo = "e"; it.clickRedbag = 3 }) {}
            assertTrue(AppTestSupport.idleUntil { forms.size == 2 })
            rewards.requestReward("4") {}
            assertTrue(AppTestSupport.idleUntil { forms.size == 3 })
        } finally {
            http.stop(0)
        }
        // The video and plain reward calls got the same refusal but showed no toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("click_redbag=0&front_stage=2&support_lbmt=1",
            "click_redbag=3&ecpm_info=e&front_stage=2&support_lbmt=1&support_scs=1&type=10&use_ecpm=1",
            "click_redbag=0&luck_bubble_grading=1&step_flag=1&support_lbmt=1&support_scs=1&type=4"), forms)
    }

    @Test
    fun adBubbleRoundsCountUpToTheCycleWithinTheDay() {
        // The app only reads these two settings; they go straight into its preferences file.
        AppContextHolder.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putInt("polling_activity_bubble_show_type", 3).putInt("polling_activity_bubble_show_cycle", 2).apply()
        // A bubble with only an advertisement id, closed again and again.
        val ad = JsonUtil.fromJson("""{"advertisement":{"id":"a"}}""", BubbleData::class.java)
        // Dropping the singleton makes each close run in a new manager, which has to read the
        // stored cycle back from preferences.
        fun closeInNewManager(): Int {
            BubbleManager.instance = null
            BubbleManager.getInstance().onBubbleClosed(ad)
            return JSONObject(PrefsUtils.getString("key_clicked_bubble_data", "")).getInt("showCycle")
        }
        // The count goes 1, 2 and then stays at the configured cycle of 2.
        assertEquals(listOf(1, 2, 2), List(3) { closeInNewManager() })
        // A record stored 24 hours earlier no longer counts, so the next close starts again at 1.
        PrefsUtils.saveString("key_clicked_bubble_data", """{"time":${System.currentTimeMillis() - 86_400_000},"showCycle":1}""")
        assertEquals(1, closeInNewManager())
    }
}
