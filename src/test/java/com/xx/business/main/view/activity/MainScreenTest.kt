/*
 * Covers three behaviours of MainActivity, each on its own activity closed through use. The back
 * key needs two presses before the task moves back. An intent carrying intent_tag and intent_url
 * opens that path on the configured server. A newer version reported by the StandInServer rule's
 * server raises exactly one update dialog.
 */
package com.xx.business.main.view.activity

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.xx.business.app.config.AppSettings
import com.xx.business.support.AppTestSupport
import com.xx.duoduoyundong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    private val server get() = standIn.stub

    @Test
    fun backTwiceLeaves() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // An activity acts on back at the key-up that follows a key-down, so each press sends
            // both events; a lone ACTION_UP would not count as a press.
            val pressBack = { listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
                .forEach { activity.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) } }
            pressBack()
            assertEquals(activity.getString(R.string.e7), ShadowToast.getTextOfLatestToast())
            // After one press the activity must neither have moved its task back nor be finishing;
            // it must only have toasted e7.
            assertFalse(shadowOf(activity).isTaskMovedToBack || activity.isFinishing)
            pressBack()
            assertTrue(shadowOf(activity).isTaskMovedToBack)
        }
    }

    @Test
    fun intentTagOpensItsAddress() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("intent_tag", 1).putExtra("intent_url", "/page/coin")
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().use { controller ->
            val opened = shadowOf(controller.get()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // The relative intent_url is expected to be appended to AppSettings.getServerUrl(),
            // not opened as given.
            assertEquals(AppSettings.getServerUrl() + "/page/coin", opened.dataString)
        }
    }

    @Test
    fun startChecksForANewerVersionOnce() {
        server.setLatestVersion("9.9.9", "新功能")
        Robolectric.buildActivity(MainActivity::class.java).setup().use {
            assertTrue(AppTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            // The condition is never true, so this call just idles out its 500 limit. That gives a
            // repeated version check time to show a second dialog before the count is taken.
            AppTestSupport.idleUntil(500) { false }
            assertEquals(1, ShadowDialog.getShownDialogs().size)
            val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_message)
            assertTrue(message.text.contains("9.9.9"))
        }
    }
}
