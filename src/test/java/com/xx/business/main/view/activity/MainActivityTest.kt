/*
 * Drives MainActivity's pager with clicks on the views ld and l7, then reads
 * NoScrollViewPager.currentItem and which page's views are shown. resetSingletons runs before each
 * test, so singleton state left by an earlier test cannot change the starting page.
 */
package com.xx.business.main.view.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xx.business.common.view.widget.NoScrollViewPager
import com.xx.business.support.AppTestSupport
import com.xx.duoduoyundong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        AppTestSupport.resetSingletons()
    }

    @Test
    fun startsOnWalkPageAndTabsShowMineAndWalkPages() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // Idling the main looper runs work the activity posted during setup, so the shown
            // checks see the laid-out first page.
            shadowOf(Looper.getMainLooper()).idle()
            val pager = activity.findViewById<NoScrollViewPager>(R.id.view_pager)
            assertEquals(0, pager.currentItem)
            assertTrue(activity.findViewById<RecyclerView>(R.id.recyclerView).isShown)

            activity.findViewById<View>(R.id.ld).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, pager.currentItem)
            assertTrue(activity.findViewById<View>(R.id.rl_setting_bar).isShown)

            activity.findViewById<View>(R.id.l7).performClick()
            // No idle comes before this check, so the test expects the page to change inside the
            // click itself.
            assertEquals(0, pager.currentItem)
        }
    }
}
