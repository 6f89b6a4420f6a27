/*
 * A pager page that lists three walk modules in a RecyclerView and refreshes them through
 * StepManager. It registers as StepManager's bubble listener and step-complete listener. It
 * refreshes on pull-to-refresh, on step completion and on app events of types 2, 3, 5 and 7. The
 * BubbleListener callbacks stop the refresh spinner and show or hide the illegal-user prompt.
 * onPagerDestroy removes the bubble listener and releases the adapter's holders.
 */
package com.xx.business.walk.view

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xx.business.app.event.AppEvent
import com.xx.business.app.base.BaseActivity
import com.xx.business.app.config.AppSettings
import com.xx.business.main.bean.WalkModuleBean
import com.xx.business.main.view.pager.PagerView
import com.xx.business.walk.manager.StepManager
import com.xx.business.walk.view.model.BubbleData
import com.xx.business.walk.view.adapter.WalkPageAdapter
import com.xx.duoduoyundong.R

/**
 *  运动分页面
 */
class WalkPagerView(val activity: BaseActivity) : PagerView(activity),
    View.OnClickListener, StepManager.BubbleListener {

    companion object

    /**
     * This is built lazily on first use in initView and takes one snapshot of moduleList.
     */
    private val mAdapter: WalkPageAdapter by lazy {
        WalkPageAdapter(activity, moduleList)
    }

    /**
     * The getter builds a fresh list of module types 1, 2 and 3 on every read.
     */
    private val moduleList: List<WalkModuleBean>
        get() {
            val list: MutableList<WalkModuleBean> = ArrayList()
            list.add(WalkModuleBean(1))
            list.add(WalkModuleBean(2))
            list.add(WalkModuleBean(3))
            return list
        }

    /**
     * Holds the System.currentTimeMillis value of the last finished refresh, set by onBubbles and
     * by the logged-out branch of refreshWalkData.
     */
    private var lastRefreshTime: Long = 0L

    init {
        // Inflation must come before initListeners and initView, because both look up child views
        // of this layout.
        View.inflate(activity, R.layout.view_walk_pager, this)
        initListeners()
        initView()
    }

    private fun initView() {

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        StepManager.getInstance().loadStepData(activity, "null")
    }

    private fun initListeners() {
        StepManager.getInstance().addBubbleListener(this)
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshWalkData()
        }

        StepManager.getInstance().setStepCompleteListener {
            refreshWalkData()
        }
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).setOnClickListener(this)

    }

    override fun onReset() {
        super.onReset()
    }

    /**
     * resumeHolder is called whether selected is true or false.
     */
    override fun onPagerSelected(selected: Boolean) {
        super.onPagerSelected(selected)
        mAdapter.resumeHolder()
    }

    override fun onPagerEnabled(enabled: Boolean) {
        super.onPagerEnabled(enabled)
        mAdapter.setHolderVisible(enabled)
    }

    override fun onEvent(event: AppEvent?) {
        when (event?.type) {
            7 -> refreshWalkData()
            5 -> refreshWalkData()
            2, 3 -> refreshWalkData()
        }
    }

    /**
     * This undoes the addBubbleListener registration made in initListeners.
     */
    override fun onPagerDestroy() {
        super.onPagerDestroy()
        mAdapter.releaseHolder()
        StepManager.getInstance().removeBubbleListener(this)
    }

    /**
     * When logged out, no load is started, so the spinner is stopped here directly.
     * notifyDataSetChanged runs in both branches.
     */
    private fun refreshWalkData() {
        if (AppSettings.isLoggedIn())
            StepManager.getInstance().loadStepData(activity, "null")
        else {
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            lastRefreshTime = System.currentTimeMillis() //记录上次刷新时间
        }

        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {

    }

    override fun onBubbles(list: List<BubbleData>?) {
        // A bubble result hides the illegal-user prompt that onIllegalUser may have shown.
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        lastRefreshTime = System.currentTimeMillis() //记录上次刷新时间
    }

    override fun onStepFailed() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    /**
     * The refresh also ends here, so the spinner is stopped along with showing the prompt.
     */
    override fun onIllegalUser() {
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

}
