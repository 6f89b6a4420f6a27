/*
 * Checks that DateRangeCalculator starts at the current Monday-to-Sunday week, lists its days
 * newest first and adds one earlier week per page. Each range key is the Monday that opens the
 * newest loaded week, in yyyyMMdd form.
 */
package com.xx.business.userrecord.stepchart.helper

import com.xx.business.support.AppTestSupport
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class DateRangeCalculatorTest {

    @Before
    fun setUp() = AppTestSupport.resetSingletons()

    @Test
    fun pagesBackOneWeekAtATimeFromThisWeek() {
        val today = LocalDate.now()
        // ISO Sunday is day 7, so this is the last day of the current week.
        val sunday = today.plusDays(7L - today.dayOfWeek.value)
        val calculator = DateRangeCalculator()
        val days = { calculator.dateInfos.map { it.fullDate } }
        val expected = { n: Int -> List(n) { sunday.minusDays(it.toLong()).format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) } }

        // A null date asks for the first page; its key is this week's Monday.
        assertEquals(sunday.minusDays(6).format(DateTimeFormatter.BASIC_ISO_DATE), calculator.getRangeKey(null, 1))
        assertEquals(expected(7), days())

        // Passing the oldest loaded date pages back, giving the previous Monday, and dateInfos
        // grows from 7 days to 14.
        val key = calculator.getRangeKey(calculator.dateInfos.last().date, 1)
        assertEquals(sunday.minusDays(13).format(DateTimeFormatter.BASIC_ISO_DATE), key)
        assertEquals(expected(14), days())
    }
}
