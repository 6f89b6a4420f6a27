/*
 * Runs a bottom bar of three checkable tabs (walk, sport, mine) placed inside clickable
 * containers. A container click reaches onClick, which passes the container's view id to
 * selectTab. selectTab unchecks the tab recorded in selectedTabId, checks the new one and reports
 * it to TabClickListener, passing true when the tapped tab was already selected. The companion ids
 * are shared by every instance and are replaced by the container resource ids when a bar is
 * constructed, so callers should read them only after a bar exists.
 */
package com.xx.business.main.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.xx.duoduoyundong.R

class MainTabBar : LinearLayout, View.OnClickListener {
    private var walkTabLayout: RelativeLayout? = null
    private var mineTabLayout: RelativeLayout? = null
    private var sportTabLayout: RelativeLayout? = null
    private var walkTab: MainTab? = null
    private var mineTab: MainTab? = null
    private var sportTab: MainTab? = null
    /**
     * Holds a container id (l7, ld or lr), not a MainTab id; selectTab and uncheckSelectedTab both
     * match against it.
     */
    private var selectedTabId: Int = 0
    private var tabClickCallback: TabClickListener? = null
    private val tagSet: HashSet<String> = HashSet()

    companion object {
        private var initialTabId: Int = 0
        // The placeholder 1 matches none of selectTab's cases until initDefaultSelection
        // overwrites it with R.id.lr.
        private var sportTabId: Int = 1
        private var mineTabId: Int = 2

        fun getSportTabId(): Int {
            return sportTabId
        }

        fun getMineTabId(): Int {
            return mineTabId
        }
    }

    constructor(context: Context) : super(context) {
        initLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initLayout(context)
    }

    interface TabClickListener {
        fun onWalkTabSelected(isReselected: Boolean)
        fun onMineTabSelected(isReselected: Boolean)
        fun onSportTabSelected(isReselected: Boolean)
    }

    /**
     * Passing null stops the reports, but tabs are still checked and unchecked.
     */
    fun setTabClickCallback(listener: TabClickListener?) {
        tabClickCallback = listener
    }

    /**
     * The order matters. Views must be found before the default selection checks walkTab and
     * before click listeners are attached.
     */
    private fun initLayout(context: Context) {
        inflate(context, R.layout.cn, this)
        initViews()
        initDefaultSelection()
        bindClickListeners()
    }

    private fun initViews() {
        // 关联标签控件
        walkTab = findViewById(R.id.nr)
        mineTab = findViewById(R.id.ns)
        sportTab = findViewById(R.id.nt)

        // 关联容器
        walkTabLayout = findViewById(R.id.l7)
        mineTabLayout = findViewById(R.id.ld)
        sportTabLayout = findViewById(R.id.lr)
    }

    /**
     * Walk is checked without calling the listener, which cannot have been set yet during
     * construction.
     */
    private fun initDefaultSelection() {
        walkTab?.setChecked(true)
        selectedTabId = R.id.l7
        initialTabId = R.id.l7
        sportTabId = R.id.lr
        mineTabId = R.id.ld
    }

    private fun bindClickListeners() {
        walkTabLayout?.setOnClickListener(this)
        mineTabLayout?.setOnClickListener(this)
        sportTabLayout?.setOnClickListener(this)
    }

    /**
     * The clicked view is a container, so its id is the value selectTab expects.
     */
    override fun onClick(view: View?) {
        view?.let { selectTab(it.id) }
    }

    @SuppressLint("NonConstantResourceId")
    private fun uncheckSelectedTab() {
        when (selectedTabId) {
            R.id.l7 -> walkTab!!.setChecked(false)
            R.id.ld -> mineTab!!.setChecked(false)
            R.id.lr -> sportTab!!.setChecked(false)
        }
    }

    /**
     * For example, with walk selected, tapping the sport container unchecks walk, checks sport,
     * calls onSportTabSelected(false) and stores R.id.lr. Tapping it again only calls
     * onSportTabSelected(true).
     */
    @SuppressLint("NonConstantResourceId")
    fun selectTab(tabId: Int) {
        // 已选中则回调重复点击后返回
        if (tabId == selectedTabId) {
            when (selectedTabId) {
                R.id.l7 -> tabClickCallback?.onWalkTabSelected(true)
                R.id.ld -> tabClickCallback?.onMineTabSelected (true)
                R.id.lr -> tabClickCallback?.onSportTabSelected(true)
            }
            return
        }

        // 取消当前选中
        uncheckSelectedTab()

        // 选中新标签
        when (tabId) {
            R.id.l7 -> {
                walkTab!!.setChecked(true)
                tabClickCallback?.onWalkTabSelected(false)
                selectedTabId = R.id.l7
            }
            R.id.ld -> {
                mineTab!!.setChecked(true)
                tabClickCallback?.onMineTabSelected (false)
                selectedTabId = R.id.ld
            }
            R.id.lr -> {
                sportTab!!.setChecked(true)
                tabClickCallback?.onSportTabSelected (false)
                selectedTabId = R.id.lr
            }
        }
    }
}
