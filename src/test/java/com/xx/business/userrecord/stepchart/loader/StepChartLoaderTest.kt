/*
 * Checks that StepChartLoader.mergeSteps puts step records onto a week's days by matching dates,
 * not by list position.
 */
package com.xx.business.userrecord.stepchart.loader

import com.xx.business.support.AppTestSupport
import com.xx.business.userrecord.stepchart.bean.StepChartBean
import com.xx.business.userrecord.stepchart.helper.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StepChartLoaderTest {

    @Before
    fun setUp() = AppTestSupport.resetSingletons()

    private fun record(date: String, step: Int) = StepChartBean().apply { this.date = date; this.step = step }

    /**
     * Dropping the dots turns a yyyy.MM.dd full date into the compact date a record carries.
     */
    private fun key(fullDate: String) = fullDate.replace(".", "")

    @Test
    fun mergeStepsMatchesRecordsByDateWhenTheyDoNotLineUp() {
        val week = DateUtils.getCurrentWeek()
        val olderWeek = DateUtils.getWeekDates(week.last().date, 0)
        val loader = StepChartLoader(null)

        val merged = loader.mergeSteps(week, mutableListOf(record(key(olderWeek[2].fullDate), 500),
            record(key(week[5].fullDate), 2000), record(key(week[0].fullDate), 7000)))
        // Records come unordered and include one from the other week. Only week[0] gets 7000 and
        // week[5] gets 2000; every other day is 0.
        assertEquals(listOf(7000, 0, 0, 0, 0, 2000, 0), merged.map { it.step })
        assertEquals(week, merged.map { it.dateInfo })
        // Days without a record get "0" strings for distance, calories and step time.
        assertEquals(listOf("0", "0", "0"), merged[1].let { listOf(it.distance, it.calories, it.steptime) })

        // Seven records for seven days but the wrong week still give all zeros, so equal list
        // sizes do not cause positional matching.
        val sameCountOtherWeek = loader.mergeSteps(olderWeek, week.reversed().map { record(key(it.fullDate), 1000) })
        assertEquals(List(7) { 0 }, sameCountOtherWeek.map { it.step })
    }
}
