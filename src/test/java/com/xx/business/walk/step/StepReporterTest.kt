/*
 * Feeds StepReporter hand-made sensor samples and checks its listener and server answers: the
 * first sample sets the base, each later one reports its rise over it, and reports less than a
 * second apart are throttled.
 */
package com.xx.business.walk.step

import com.xx.business.support.AppTestSupport
import com.xx.business.walk.bean.SensorSample
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StepReporterTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()

    @Test
    fun firstReadingIsTheBaseLaterOnesAddTheirRiseAndReportsAreThrottled() {
        val reporter = StepReporter()
        val changes = mutableListOf<Int>()
        val answers = mutableListOf<String?>()
        fun read(steps: Int, first: Boolean = false) = reporter.onSensorSample(first, SensorSample().also { it.steps = steps })
        fun report() = reporter.reportStep(null, { answers.add(it) }, "0")
        fun reportedSteps(): Int {
            assertTrue(AppTestSupport.idleUntil { answers.isNotEmpty() })
            return JSONObject(answers.removeAt(0)!!).getJSONObject("data").getInt("info")
        }
        reporter.setStepListener { _, steps -> changes.add(steps) }
        read(1200, first = true)
        report()
        report()
        // Before any server reply, the back-to-back pair has left one null answer; reportedSteps
        // then waits for the other's reply, which carries 0.
        assertEquals(listOf<String?>(null), answers)
        answers.clear()
        assertEquals(0, reportedSteps())
        read(1350)
        read(1400)
        assertEquals(listOf(150, 200), changes)
        // Waiting past a second lets this report through, and its answer carries 1400 - 1200 =
        // 200.
        AppTestSupport.idleUntil(1100) { false }
        report()
        assertEquals(200, reportedSteps())
    }
}
