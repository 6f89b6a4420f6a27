package com.xx.business.main.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.xx.duoduoyundong.R

/**
 * Listeners sit on the three container layouts, so every tab id used here is a container id
 * (R.id.l7, R.id.ld, R.id.lr), never a MainTab id.
 */
class MainTabBar : LinearLayout, View.OnClickListener {
    private var firstTabLayout: RelativeLayout? = null
    private var secondTabLayout: RelativeLayout? = null
    private var thirdTabLayout: RelativeLayout? = null
    private var firstTab: MainTab? = null
    private var secondTab: MainTab? = null
    private var thirdTab: MainTab? = null
    private var selectedTabId: Int = 0
    private var tabClickCallback: TabClickListener? = null
    private val tagSet: HashSet<String> = HashSet()

    /**
     * These ids are shared by all instances, and each instance overwrites them in
     * initDefaultSelection. Until the first MainTabBar is built, the getters return the
     * placeholders 1 and 2.
     */
    companion object {
        private var initialTabId: Int = 0
        private var thirdTabId: Int = 1
        private var secondTabId: Int = 2

        fun getThirdTabId(): Int {
            return thirdTabId
        }

        fun getSecondTabId(): Int {
            return secondTabId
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
        fun onFirstTabSelected(fromSave: Boolean)
        fun onSecondTabSelected(fromSave: Boolean)
        fun onThirdTabSelected(fromSave: Boolean)
    }

    fun setTabClickCallback(listener: TabClickListener?) {
        tabClickCallback = listener
    }

    /**
     * The order matters. Views must be found before the default selection checks firstTab and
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
        firstTab = findViewById(R.id.nr)
        secondTab = findViewById(R.id.ns)
        thirdTab = findViewById(R.id.nt)

        // 关联容器
        firstTabLayout = findViewById(R.id.l7)
        secondTabLayout = findViewById(R.id.ld)
        thirdTabLayout = findViewById(R.id.lr)
    }

    /**
     * The first container is the initial selection. No listener is set yet, so no callback fires
     * for it.
     */
    private fun initDefaultSelection() {
        firstTab?.setChecked(true)
        selectedTabId = R.id.l7
        initialTabId = R.id.l7
        thirdTabId = R.id.lr
        secondTabId = R.id.ld
    }

    private fun bindClickListeners() {
        firstTabLayout?.setOnClickListener(this)
        secondTabLayout?.setOnClickListener(this)
        thirdTabLayout?.setOnClickListener(this)
    }

    /**
     * view.id is the container's id, which selectTab compares against selectedTabId.
     */
    override fun onClick(view: View?) {
        view?.let { selectTab(it.id) }
    }

    @SuppressLint("NonConstantResourceId")
    private fun uncheckSelectedTab() {
        when (selectedTabId) {
            // The !! calls throw if the inflated layout lacks the matching MainTab.
            R.id.l7 -> firstTab!!.setChecked(false)
            R.id.ld -> secondTab!!.setChecked(false)
            R.id.lr -> thirdTab!!.setChecked(false)
        }
    }

    @SuppressLint("NonConstantResourceId")
    fun selectTab(tabId: Int) {
        // 已选中则回调重复点击后返回
        if (tabId == selectedTabId) {
            when (selectedTabId) {
                R.id.l7 -> tabClickCallback?.onFirstTabSelected(true)
                R.id.ld -> tabClickCallback?.onSecondTabSelected (true)
                R.id.lr -> tabClickCallback?.onThirdTabSelected(true)
            }
            return
        }

        // 取消当前选中
        uncheckSelectedTab()

        // 选中新标签
        when (tabId) {
            R.id.l7 -> {
                // selectedTabId changes only after the callback returns. A listener that reads or
                // reselects during the callback still sees the previous tab.
                firstTab!!.setChecked(true)
                tabClickCallback?.onFirstTabSelected(false)
                selectedTabId = R.id.l7
            }
            R.id.ld -> {
                secondTab!!.setChecked(true)
                tabClickCallback?.onSecondTabSelected (false)
                selectedTabId = R.id.ld
            }
            R.id.lr -> {
                thirdTab!!.setChecked(true)
                tabClickCallback?.onThirdTabSelected (false)
                selectedTabId = R.id.lr
            }
        }
    }
}
