/*
 * Shows a coin counter above an embedded WalkPagerView and passes every pager lifecycle callback
 * and app event straight to that embedded view. Construction inflates the layout, adds the walk
 * view into its container, then wires the coin text to shared user data before asking that data to
 * reload.
 */
package com.xx.business.main.view.pager

import android.view.View
import androidx.lifecycle.Observer
import com.xx.business.app.base.BaseActivity
import com.xx.business.app.event.AppEvent
import com.xx.business.common.viewmodel.UserViewModelHolder
import com.xx.business.walk.view.WalkPagerView
import com.xx.common.font.FontManager
import com.xx.common.util.Navigator
import com.xx.common.view.ViewUtils
import com.xx.duoduoyundong.R
import kotlinx.android.synthetic.main.bq.view.*

class CoinWalkPagerView(
    val activity: BaseActivity,
    tag: String
) : TaggedPagerView(activity, tag), View.OnClickListener {

    private val walkPager: WalkPagerView by lazy { WalkPagerView(activity) }

    // Inflation must come first, since container and tv_coin are looked up from the inflated
    // layout.
    init {
        inflate(context, R.layout.bq, this)
        container.addView(walkPager)
        initView()
        // initView runs before initRes, so the observer is already registered when reload is
        // requested.
        initRes()
        ViewUtils.fitView(this)
    }

    private fun initView() {
        // 金币中心 - 金币数量
        UserViewModelHolder.getInstance().coinLiveData.observe(
            activity,
            Observer {
                // Shows the pair's first value as plain text; the observer is tied to the
                // activity's lifecycle.
                tv_coin?.text = "${it.first}"
            }
        )
        tv_coin?.setOnClickListener(this)
    }

    private fun initRes() {
        tv_coin?.typeface = FontManager.getInstance().getTypeface()
        UserViewModelHolder.getInstance().reload()
    }

    override fun onClick(v: View) {
        // Only a view whose id matches R.id.q1 opens the coin page; other clicks do nothing.
        if (v.id == R.id.q1) {
            Navigator.openCoin(activity)
        }
    }

    // ---------------------Override Fun Start-----------------------
    override fun onReset() {
        walkPager.onReset()
    }

    override fun onPagerSelected(selected: Boolean) {
        walkPager.onPagerSelected(selected)
    }

    override fun onPagerEnabled(enabled: Boolean) {
        walkPager.onPagerEnabled(enabled)
    }

    override fun onPagerDestroy() {
        walkPager.onPagerDestroy()
    }

    override fun onEvent(event: AppEvent?) {
        walkPager.onEvent(event)
    }
    // ---------------------Override Fun End-----------------------

}
