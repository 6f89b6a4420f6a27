/*
 * Tests the list on the page MainActivity shows after a click on lr. It checks that the server's
 * six entries load, that going offline brings the error view in e2 with the toast bi, and that the
 * spinner in kk stops when a load cannot happen. setOnline sets Robolectric's active network to a
 * connected Wi-Fi network or to none. Tests wait with idleUntil because the list fills on later
 * looper turns.
 */
package com.xx.business.main.view.pager

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xx.business.main.view.activity.MainActivity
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SportPagerViewTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()

    private fun setOnline(online: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
    }

    /**
     * childCount counts only item views that have been laid out, not every adapter item, so
     * callers wait for childCount above 0 before reading names.
     */
    private fun names(list: RecyclerView): List<String> = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<TextView>(R.id.sport_tv_name).text.toString() }

    @Test
    fun sportTabListsTheServersActions() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.findViewById<View>(R.id.lr).performClick()
            assertEquals(1, activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem)
            val list = activity.findViewById<RecyclerView>(R.id.kj)
            // Both conditions are needed, because an adapter count of six alone does not show that
            // any row has been laid out.
            assertTrue(AppTestSupport.idleUntil { list.adapter!!.itemCount == 6 && list.childCount > 0 })
            assertTrue(list.isShown)
            assertEquals(listOf("健步走", "慢跑"), names(list).take(2))
            // The icon drawable may still be null when the rows appear, so the test waits for it
            // on its own.
            assertTrue(AppTestSupport.idleUntil {
                list.getChildAt(0).findViewById<ImageView>(R.id.sport_iv_icon).drawable != null })
            assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.kk).isRefreshing)
        }
    }

    @Test
    fun offlineShowsTheErrorViewAndATapLoadsOnceOnline() {
        setOnline(false)
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.findViewById<View>(R.id.lr).performClick()
            assertEquals(activity.getString(R.string.bi), ShadowToast.getTextOfLatestToast())
            val loading = activity.findViewById<ViewGroup>(R.id.e2)
            // While offline, the first child of e2 must be the visible error view, and the list
            // stays empty.
            assertTrue(loading.getChildAt(0).isShown)
            val list = activity.findViewById<RecyclerView>(R.id.kj)
            assertEquals(0, list.adapter!!.itemCount)
            val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.kk)
            AppTestSupport.pull(refresh) // a pull while offline stops its spinner
            assertFalse(refresh.isRefreshing)

            setOnline(true)
            // After going back online, tapping that child must hide e2 and start a load that
            // brings all six entries.
            loading.getChildAt(0).performClick()
            assertEquals(View.GONE, loading.visibility)
            assertTrue(AppTestSupport.idleUntil { list.adapter!!.itemCount == 6 })
        }
    }

    @Test
    fun aFailedRequestStopsTheSpinnerAndShowsTheErrorView() {
        // The server is stopped before the activity is built, so any request fails. No click on lr
        // is made, so only the state reached from launch is checked.
        standIn.stub.stop()
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.kk)
            assertTrue(AppTestSupport.idleUntil { !refresh.isRefreshing })
            assertEquals(0, activity.findViewById<RecyclerView>(R.id.kj).adapter!!.itemCount)
            assertTrue(activity.findViewById<ViewGroup>(R.id.e2).getChildAt(0).isShown)
        }
    }
}
