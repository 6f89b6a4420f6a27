/*
 * Robolectric tests for the weekly step record screen. Each test signs in with a plain host
 * Activity, seeds history on the stub server and opens FeetRecordNewActivity. That screen shows a
 * loading dialog until its load ends, whether the load succeeds or fails. Native graphics and a
 * fixed 720 by 1280 dp screen let the chart really draw, so bar heights are measured by counting
 * opaque pixels down the centre column of each day slot. Dragging across the strip moves the day
 * indicator, and the five figure texts are then compared against that day's values.
 */
package com.xx.business.userrecord.stepchart

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.config.AppSettings
import com.xx.business.support.AppTestSupport
import com.xx.duoduoyundong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
class FeetRecordNewActivityTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    private val server get() = standIn.stub
    /**
     * Signed in before each test; it launches the record screen, so its recorded intent is the one
     * used to build the screen.
     */
    private lateinit var host: Activity
    /**
     * Date format of the first figure text.
     */
    private val dayFormat = DateTimeFormatter.ofPattern("yyyy.MM.dd")

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppTestSupport.signIn(host)
    }

    /**
     * Only create() runs at first, so the loading dialog can be checked while showing. The rest of
     * the lifecycle then starts the load, and the test waits until the dialog is closed.
     */
    private fun open(): Activity {
        FeetRecordNewActivity.start(host)
        val controller = Robolectric.buildActivity(FeetRecordNewActivity::class.java,
            shadowOf(host).nextStartedActivity).create()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        controller.start().postCreate(null).resume().visible()
        assertTrue(AppTestSupport.idleUntil { !dialog.isShowing })
        return controller.get()
    }

    /**
     * The looper is idled after drawing so that updates posted while drawing land before figures
     * are read.
     */
    private fun draw(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return bitmap
    }

    /**
     * In order: the selected date, its steps, then three values derived from those steps.
     */
    private fun figures(a: Activity) = listOf(R.id.qa, R.id.s5, R.id.ql, R.id.sa, R.id.py)
        .map { a.findViewById<TextView>(it).text.toString() }

    @Test
    fun drawsTheWeekAndShowsTheDayUnderTheIndicator() {
        val today = LocalDate.now()
        // ISO weekdays start at Monday = 1, so subtracting value - 1 days gives this week's
        // Monday.
        val monday = today.minusDays(today.dayOfWeek.value - 1L)
        var day = monday
        while (!day.isAfter(today)) {
            server.addHistory(AccountManager.getInstance(host).token,
                day.format(DateTimeFormatter.BASIC_ISO_DATE), 1000 * (day.dayOfWeek.value))
            day = day.plusDays(1)
        }
        val a = open()
        val chart = a.findViewById<View>(R.id.ni)
        val bars = draw(chart)
        // The chart is split into seven slots. Day d is centred (7 - d + 0.5) slots from the right
        // edge; with width 700, Monday sits at 700 - 6.5 * 100 = 50.
        val slot = chart.width / 7f
        for (weekDay in 1..7) {
            val x = (chart.width - (7 - weekDay + 0.5f) * slot).toInt()
            // Counts pixels with any alpha in that column, which gives the drawn bar height.
            val height = (0 until bars.height).count { bars.getPixel(x, it) ushr 24 != 0 }
            val steps = if (weekDay <= today.dayOfWeek.value) weekDay else 0
            // Today has the most steps and fills the height. If today is Wednesday, Tuesday's bar
            // is 2/3 of the height, and empty days keep a 2 dp minimum.
            val expected = maxOf(2 * chart.resources.displayMetrics.density, steps * chart.height / today.dayOfWeek.value.toFloat())
            assertEquals("bar of week day $weekDay", expected, height.toFloat(), 2f)
        }

        draw(a.window.decorView)
        assertEquals(listOf(today.format(dayFormat),
            "${1000 * today.dayOfWeek.value}"), figures(a).take(2))

        // The drag goes from today to Monday, or to Sunday when today is Monday, so the indicator
        // always moves to a different day.
        val target = if (today == monday) 7 else 1
        val strip = a.findViewById<View>(R.id.cy)
        val fromX = chart.width - (7 - today.dayOfWeek.value + 0.5f) * slot
        val toX = chart.width - (7 - target + 0.5f) * slot
        // Touches land 60 dp down, inside the strip.
        val y = strip.resources.displayMetrics.density * 60
        listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)
            .forEach { (action, x) -> strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
        draw(a.window.decorView)
        // Sunday is a future day with no record, so all its figures are zero. Monday shows its
        // 1000 steps and the values derived from them.
        val expected = if (target == 7) listOf(monday.plusDays(6).format(dayFormat), "0", "0.00", "0", "0.0")
        else listOf(monday.format(dayFormat), "1000", "0.70", "10", "40.0")
        assertEquals(expected, figures(a))
    }

    @Test
    fun failedLoadClosesTheDialogAndToasts() {
        // A refused port makes the load fail; the dialog must still close, and a network toast
        // must show.
        AppSettings.setServerUrl("http://127.0.0.1:1")
        open()
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast())
    }
}
