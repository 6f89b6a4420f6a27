/*
 * Exercises the MainActivity page reached by tapping ld: its header before and after sign-in,
 * copying the invite code, today's walking figures, the coin count, the medal list and the bars
 * that open other screens. Server data comes from the StandInServer rule's stub, with step history
 * added per account token and date. A step counter made with ShadowSensor supplies the phone's
 * reading. Tests change data, call reselect so the page reloads, and then wait with idleUntil,
 * because results arrive on later looper turns.
 */
package com.xx.business.main.view.pager

import android.app.Activity
import android.content.ClipboardManager
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xx.business.ApiConstants
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.config.AppSettings
import com.xx.business.app.event.EventDispatcher
import com.xx.business.http.HttpCallback
import com.xx.business.http.HttpClient
import com.xx.business.login.view.activity.LoginActivity
import com.xx.business.main.bean.MineMedalInfo
import com.xx.business.main.medal.MedalRepository
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.setting.PersonalCenterActivity
import com.xx.business.setting.SettingActivity
import com.xx.business.support.AppTestSupport
import com.xx.business.userrecord.body.ui.BodyInfoActivity
import com.xx.business.userrecord.stepchart.FeetRecordNewActivity
import com.xx.common.callback.DataCallback
import com.xx.common.view.widget.TitleBar
import com.xx.duoduoyundong.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MinePagerViewTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    private val server get() = standIn.stub
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private val sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
    /**
     * setUp registers this step counter with the SensorManager before the activity is built, so
     * the sensor is present when the activity starts.
     */
    private val stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)

    @Before
    fun setUp() {
        shadowOf(sensorManager).addSensor(stepCounter)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Each test starts after this tap, so every header, bar and figure view read below is
        // checked in that state.
        AppTestSupport.tap(view(R.id.ld))
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int, screen: Activity = activity) = screen.findViewById<TextView>(id).text.toString()
    /**
     * Each call removes and returns the oldest started intent not yet read, so a test reads it
     * once per tap.
     */
    private fun started() = shadowOf(activity).nextStartedActivity
    /**
     * Read through getInstance on every access rather than held in a field, so assertions see the
     * account as it stands after signIn or saveAccount.
     */
    private val account get() = AccountManager.getInstance(null)

    /** Leaving and coming back to the app selects the Mine page again, which reloads it. */
    private fun reselect() = controller.pause().resume()

    /**
     * signIn must come first, because the history is stored under the token it sets. The date key
     * is today's local date in yyyyMMdd form.
     */
    private fun loginWithSteps(today: Int) {
        AppTestSupport.signIn(activity)
        server.addHistory(account.getToken(), LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")), today)
    }

    /** Today's 3000 steps on the stand-in, reported at the phone's first step counter reading. */
    private fun walkToday() {
        loginWithSteps(3000)
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(floatArrayOf(10000f)).build())
        // The test waits until mileage shows 2.1, the value it expects for 3000 steps. By then
        // both the history and the sensor reading have been applied, so callers can read the other
        // figures.
        assertTrue(AppTestSupport.idleUntil { text(R.id.tv_mine_walk_mileage_num) == "2.1" })
    }

    @Test
    fun headerShowsLoginPromptThenAccountAndCopiesInviteCode() {
        assertEquals(R.drawable.ih, shadowOf(view<ImageView>(R.id.iv_mine_header).drawable).createdFromResId)
        assertEquals("立即登录 爱运动爱健康", text(R.id.tv_mine_nickname) + " " + text(R.id.tv_mine_id_tag))
        assertEquals(View.GONE, view<View>(R.id.tv_mine_id).visibility)
        AppTestSupport.tap(view(R.id.rl_user_info_bar))
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        AppTestSupport.tap(view(R.id.rl_step_record_bar))
        // The login intent from the step record bar must carry login_from 4. getIntExtra's default
        // of 0 would show the extra was missing.
        assertEquals(4, started().getIntExtra("login_from", 0))

        AppTestSupport.signIn(activity)
        assertEquals(account.getNickname(), text(R.id.tv_mine_nickname))
        assertEquals("邀请码：" + account.getInviteCode(), text(R.id.tv_mine_id_tag) + text(R.id.tv_mine_id))
        // Until the avatar arrives, the header keeps the ih resource drawable. A BitmapDrawable
        // shows it was replaced by the loaded image, whose URL the view keeps in its tag.
        assertTrue(AppTestSupport.idleUntil { view<ImageView>(R.id.iv_mine_header).drawable is BitmapDrawable })
        assertEquals(account.getAvatarUrl(), view<ImageView>(R.id.iv_mine_header).tag)
        AppTestSupport.tap(view(R.id.iv_copy_mine_id))
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(account.getInviteCode(), clip.getItemAt(0).text)
        assertEquals(activity.getString(R.string.dh), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copyWithoutInviteCodeToastsFailure() {
        AppTestSupport.signIn(activity)
        // Saving an account JSON with only token and nickname leaves no invite code. Posting event
        // 5 and idling must make the page show the new nickname. The copy then has no code to
        // place on the clipboard and toasts dg instead.
        account.saveAccount(JSONObject().put("token", account.getToken()).put("nickname", "新昵称"))
        EventDispatcher.getInstance().post(5)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("新昵称", text(R.id.tv_mine_nickname))
        AppTestSupport.tap(view(R.id.iv_copy_mine_id))
        assertEquals(activity.getString(R.string.dg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showsServerCoinsAndTodaysFigures() {
        walkToday()
        assertEquals("120.0", text(R.id.tv_mine_calorie_num))
        var coin = -1
        // The coin total is fetched straight through HttpClient from TIME_AWARD_RECEIVE_URL,
        // reading data.coin from the reply, so the page's label can be compared with what the
        // server reports.
        HttpClient.request(ApiConstants.TIME_AWARD_RECEIVE_URL, hashMapOf("got_num" to "0"), object : HttpCallback {
            override fun onResponse(content: String) { coin = JSONObject(content).getJSONObject("data").getInt("coin") }
            override fun onError(message: String) {}
        })
        // coin starts at -1 and the condition needs a positive value, so a reply of 0 or an error
        // keeps the test waiting until idleUntil gives up.
        assertTrue(AppTestSupport.idleUntil { coin > 0 })
        reselect()
        assertTrue(AppTestSupport.idleUntil { text(R.id.tv_mine_power_coin_num) == coin.toString() })
    }

    @Test
    fun medalsShowCountAndIconsAndBarsOpenTheirPages() {
        loginWithSteps(5000)
        reselect()
        // With 5000 steps of history the server is expected to report two medals, shown as 共2枚;
        // the 3000-step test below expects one.
        assertTrue(AppTestSupport.idleUntil { text(R.id.tv_medal_num) == "共2枚" })
        val icons = view<RecyclerView>(R.id.rv_medal_achievement)
        assertEquals(2, icons.adapter!!.itemCount)
        assertTrue((icons.getChildAt(0).findViewById<ImageView>(R.id.gp).tag as String).contains("/img/medal/"))

        // Both the count label and the achievement bar must open an intent whose address ends with
        // MEDAL_PAGE_URL.
        for (bar in listOf(R.id.tv_medal_num, R.id.rl_achievement_bar)) {
            AppTestSupport.tap(view(bar))
            assertTrue(started().dataString!!.endsWith(ApiConstants.MEDAL_PAGE_URL))
        }
        val pages = mapOf(R.id.rl_body_data_bar to BodyInfoActivity::class.java,
            R.id.rl_step_record_bar to FeetRecordNewActivity::class.java, R.id.rl_setting_bar to SettingActivity::class.java)
        for ((bar, page) in pages) {
            AppTestSupport.tap(view(bar))
            assertEquals(page.name, started().component!!.className)
        }
    }

    @Test
    fun medalFailureKeepsWhatIsShown() {
        loginWithSteps(3000)
        reselect()
        assertTrue(AppTestSupport.idleUntil { text(R.id.tv_medal_num) == "共1枚" })
        // An answer that is not JSON, here one of the stand-in's HTML pages, is reported as a failure.
        AppSettings.setServerUrl("http://127.0.0.1:${server.port()}/page/account-cancel?path=")
        var failureCode = 0
        MedalRepository.fetchMedalInfo(object : DataCallback<MineMedalInfo> {
            override fun onSuccess(data: MineMedalInfo) {}
            override fun onFailure(code: Int, message: String) { failureCode = code }
        })
        // The repository must report a reply that is not JSON with code -1.
        assertTrue(AppTestSupport.idleUntil { failureCode == -1 })
        // With the server stopped, the reload after reselect can only fail. After idling out 500,
        // the count and list must still show the one medal from before.
        server.stop()
        reselect()
        AppTestSupport.idleUntil(500) { false }
        assertEquals("共1枚", text(R.id.tv_medal_num))
        assertEquals(1, view<RecyclerView>(R.id.rv_medal_achievement).adapter!!.itemCount)
    }

    @Test
    fun bodyInfoAndPersonalCenterShowTodayAndAccount() {
        walkToday()
        AppTestSupport.tap(view(R.id.rl_body_data_bar))
        // BodyInfoActivity is built from the intent the body data bar started, so it gets whatever
        // extras the page put there.
        Robolectric.buildActivity(BodyInfoActivity::class.java, started()).setup().use {
            val ids = listOf(R.id.body_info_steps, R.id.body_info_distance, R.id.body_info_calorie, R.id.body_info_time)
            assertEquals(listOf("3000", "2.1", "120.0", "30"), ids.map { id -> text(id, it.get()) })
            assertBack(it.get(), R.id.body_info_title_bar, "体征数据")
        }
        // PersonalCenterActivity is started without extras and must read nickname, invite code and
        // avatar from the signed-in account.
        Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().use {
            assertEquals(account.getNickname() + account.getInviteCode(),
                text(R.id.personal_nickname, it.get()) + text(R.id.personal_invite_code, it.get()))
            assertEquals(account.getAvatarUrl(), it.get().findViewById<ImageView>(R.id.personal_avatar).tag)
            assertBack(it.get(), R.id.personal_title_bar, "个人信息")
        }
    }

    /**
     * Relies on TitleBar's child order: child 1 must be the title TextView and child 0 the back
     * view, whose click must finish the screen.
     */
    private fun assertBack(screen: Activity, titleBar: Int, title: String) {
        val bar = screen.findViewById<TitleBar>(titleBar)
        assertEquals(title, (bar.getChildAt(1) as TextView).text.toString())
        bar.getChildAt(0).performClick()
        assertTrue(screen.isFinishing)
    }
}
