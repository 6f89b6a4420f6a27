/*
 * Keeps the main screen's three tagged pager views in a fixed walk, sport, mine order and tracks
 * which one is current. selectPager finds a pager by tag and moves the activity to that pager's
 * index. It then resets and selects that pager and disables the others. showCurrentPager and
 * hideCurrentPager touch only the current pager, while events and destruction are passed to every
 * non-null pager.
 */
package com.xx.business.main.presenter

import android.text.TextUtils
import com.xx.business.app.event.AppEvent
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.main.view.pager.CoinWalkPagerView
import com.xx.business.main.view.pager.MinePagerView
import com.xx.business.main.view.pager.SportPagerView
import com.xx.business.main.view.pager.TaggedPagerView

class MainPagerPresenter(val activity: MainActivity) {
    /**
     * Despite lazy, all three pagers are created during construction, because the pagers list
     * below reads them immediately.
     */
    private val walkPager by lazy { CoinWalkPagerView(activity, "_Walk" ) }
    private val sportPager by lazy { SportPagerView(activity, "_Sport") }
    private val minePager by lazy { MinePagerView(activity, "_Mine") }
    val pagers = arrayListOf<TaggedPagerView?>(walkPager, sportPager, minePager)
    /**
     * The walk pager counts as current before any selectPager call.
     */
    var currentPager: TaggedPagerView? = walkPager
        private set

    fun selectPager(pageTag: String): Boolean {
        // any stops at the first tag match, so with duplicate tags the earliest pager wins; if
        // nothing matches, currentPager stays unchanged and false is returned.
        val find = pagers.any {
            if (TextUtils.equals(it?.getPagerTag(), pageTag)) {
                currentPager = it
                true
            } else false
        }
        if (!find) return false
        val index = pagers.indexOf(currentPager)
        if (index != -1) {
            activity.setCurrentPage(index)
        }
        pagers.forEach {
            if (it == null) return@forEach
            // Matching is by tag, not identity, so every pager sharing the current tag is reset
            // before it is selected.
            if (TextUtils.equals(currentPager?.getPagerTag(), it.getPagerTag())) {
                it.onReset()
                it.onPagerSelected(true)
            } else {
                it.onPagerEnabled(false)
            }
        }
        return true
    }

    fun showCurrentPager() {
        if (pagers.contains(currentPager)) {
            currentPager?.onPagerSelected(true)
        }
    }

    fun hideCurrentPager() {
        if (pagers.contains(currentPager)) {
            currentPager?.onPagerEnabled(false)
        }
    }

    fun dispatchNotification(notifyMsgEntity: AppEvent) {
        pagers.forEach {
            it?.onEvent(notifyMsgEntity)
        }
    }

    fun onDestroy() {
        pagers.forEach {
            it?.onPagerDestroy()
        }
    }
}
