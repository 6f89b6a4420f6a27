/*
 * Drives a StepChartView laid out at 700 by 300 with seven visible days and records every callback
 * it makes. The test checks where visible days sit, which data ranges are reported after dragging,
 * and when offsets are reported.
 */
package com.xx.business.userrecord.stepchart.view

import android.view.MotionEvent
import com.xx.business.support.AppTestSupport
import com.xx.business.userrecord.stepchart.bean.PositionBean
import com.xx.business.userrecord.stepchart.bean.PositionBean2
import com.xx.business.userrecord.stepchart.bean.StepChartBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StepChartViewTest {
    /**
     * Each entry is one onPositionsChanged report as pairs of day index and x position.
     */
    private val positions = mutableListOf<List<Pair<Int, Float>>>()
    private val offsets = mutableListOf<Float>()
    /**
     * Every onRangeChanged report, in order.
     */
    private val ranges = mutableListOf<Pair<Int, Int>>()

    @Before
    fun setUp() = AppTestSupport.resetSingletons()

    private fun days(n: Int) = List(n) { StepChartBean().apply { step = 100 * it } }

    private fun drag(view: StepChartView, from: Float, to: Float) =
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, x) -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50f, 0)) }

    @Test
    fun reportsVisibleDaysNewestRightAndAsksForOlderAtTheOldest() {
        val view = StepChartView(RuntimeEnvironment.getApplication())
        view.setStepDataCallBack(object : StepChartView.StepDataCallBack {
            override fun onRangeChanged(start: Int, end: Int) { ranges += start to end }
            override fun onScrollEnd(scrollX: Int, stopIndex: Int) {}
            override fun onPositionsChanged(list: List<PositionBean>) { positions += list.map { it.index to it.getxPosition() } }
            override fun setTouchEnabled(enabled: Boolean) {}
            override fun onOffsetChanged(offset: Float) { offsets += offset }
        })
        view.layout(0, 0, 700, 300)
        view.setChartData(days(10), PositionBean2(7, 2))
        // Index 0, the newest day, sits at 650, the centre of the rightmost 100-wide slot; older
        // days sit 100 further left each.
        assertEquals(List(7) { it to 650f - 100 * it }, positions.last())
        assertEquals(450f, offsets.last())

        // Dragging 300 px to the right shifts the view three days older, to indices 3 to 9, and
        // reports that range.
        drag(view, 100f, 400f)
        assertEquals(List(7) { it + 3 to 650f - 100 * it }, positions.last())
        assertEquals(listOf(3 to 9), ranges)

        val reported = offsets.size
        // Scrolling with true reports no offset, while the same scroll with false reports 150.
        view.scrollTo(130f, true)
        assertEquals(reported, offsets.size)
        view.scrollTo(130f, false)
        assertEquals(150f, offsets.last())

        // After the three extra days are added, the same drag moves three more days, to 6 to 12.
        // After all drags, only two ranges have been reported.
        view.setData(days(3), false)
        drag(view, 100f, 400f)
        assertEquals(List(7) { it + 6 to 650f - 100 * it }, positions.last())
        view.setData(null, true)
        drag(view, 100f, 400f)
        assertEquals(listOf(3 to 9, 6 to 12), ranges)
    }
}
