/*
 * Opens MainActivity on a tall 400 by 1600 dp screen and waits for the big-icon card's
 * RecyclerView to hold four items. It then clicks R.id.r1, which must start MainActivity again,
 * and hands that intent back to the running activity.
 */
package com.xx.business.walk.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.support.AppTestSupport
import com.xx.duoduoyundong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class WalkEntryHoldersTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()

    @Test
    fun bigIconCardShowsFourActionsAndMoreOpensTheSportTab() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val card = activity.findViewById<RecyclerView>(R.id.fg)
            assertTrue(AppTestSupport.idleUntil { card.adapter!!.itemCount == 4 })

            activity.findViewById<View>(R.id.r1).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            // newIntent delivers the intent to the existing activity, as onNewIntent would,
            // instead of starting a second one; it must select page 1 of the pager.
            controller.newIntent(intent)
            assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        }
    }
}
