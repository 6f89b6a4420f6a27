/*
 * Drives the step panel of the walk page: the step, distance, time and calorie fields, a
 * time-award countdown and three reward bubbles. Data arrives three ways. StepManager bubble
 * callbacks and StepRewardManager step-list callbacks are registered at construction. The
 * todayLiveData observer is tied to the hosting activity. A step-change observer is added in
 * attach and removed in detach. Each path rewrites the views according to login state, and the
 * bubbles stay hidden while PollingChecker reports polling.
 */
package com.xx.business.walk.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xx.business.app.base.BaseActivity
import com.xx.business.app.config.AppSettings
import com.xx.business.main.bean.WalkModuleBean
import com.xx.business.main.view.viewholder.WalkBaseHolder
import com.xx.business.main.view.widget.BreathStepButton
import com.xx.business.main.view.widget.TimeAwardView
import com.xx.business.polling.utils.PollingChecker
import com.xx.business.walk.listener.StepChangeListener
import com.xx.business.walk.listener.StepListCallback
import com.xx.business.walk.manager.BubbleManager
import com.xx.business.walk.manager.StepManager
import com.xx.business.walk.manager.StepRewardManager
import com.xx.business.walk.view.BubbleView
import com.xx.business.walk.view.model.BubbleData
import com.xx.business.walk.view.model.StepData
import com.xx.common.font.FontManager
import com.xx.common.view.widget.BaseWidgetView.BubbleDismissListener
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ClickUtil

class WalkStepHolder private constructor(item: View) : WalkBaseHolder(item), View.OnClickListener, StepManager.BubbleListener, StepListCallback, BubbleDismissListener {
    private val luckBubbleOne: BubbleView
    private val luckBubbleTwo: BubbleView
    private val luckBubbleThree: BubbleView

    private val timeAwardView: TimeAwardView
    private val stepButton: BreathStepButton
    private val stepText: TextView
    private val distanceText: TextView
    private val timeText: TextView
    private val calorieText: TextView
    private var stepListener: StepChangeListener? = null
    private var lastValue = 0
    private var currentStep = 0

    init {
        luckBubbleOne = item.findViewById(R.id.ik)
        luckBubbleTwo = item.findViewById(R.id.im)
        luckBubbleThree = item.findViewById(R.id.il)
        timeAwardView = item.findViewById(R.id.tv)
        stepButton = item.findViewById(R.id.bo)
        stepText = item.findViewById(R.id.s5)
        distanceText = item.findViewById(R.id.ql)
        timeText = item.findViewById(R.id.sa)
        calorieText = item.findViewById(R.id.pv)

        val typeface = FontManager.getInstance().getDefaultTypeface()
        stepText.typeface = typeface
        distanceText.typeface = typeface
        timeText.typeface = typeface
        calorieText.typeface = typeface

        registerListeners()
    }

    private fun registerListeners() {
        // These registrations run once per holder instance. Both listeners are removed in
        // release(), which the host calls when the activity is destroyed.
        StepManager.getInstance().addBubbleListener(this)
        StepRewardManager.getInstance().addListener(this)

        luckBubbleOne.setOnBubbleClickDismissListener(this)
        luckBubbleTwo.setOnBubbleClickDismissListener(this)
        luckBubbleThree.setOnBubbleClickDismissListener(this)

        // Without a BaseActivity there is no lifecycle owner, so distance, time and calorie are
        // not observed and keep what refreshStepView last wrote.
        if (itemView.context !is BaseActivity) return
        // LiveData stops delivering to this observer once the activity is destroyed, so no manual
        // removal is needed.
        StepManager.getInstance().todayLiveData.observe(
            itemView.context as BaseActivity
        ) { data ->
            distanceText.text = data.distance.toString()
            timeText.text = data.step_time
            calorieText.text = data.calorie.toString()
        }
    }

    override fun bind(context: Context, bean: WalkModuleBean) {
        super.bind(context, bean)
        // A fresh bind passes null bubbles, so a logged-in user sees all three bubbles hidden
        // until onBubbles delivers a list.
        refreshStepView()
        refreshBubbles(null)
    }

    override fun onStepListLoaded(stepDataList: List<StepData>) {
        refreshStepView()
    }

    override fun onBubbles(bubbleList: List<BubbleData>) {
        refreshStepView()
        refreshBubbles(bubbleList)
    }

    private fun refreshStepView() {
        if (AppSettings.isLoggedIn()) {
            timeAwardView.loadIfNeeded()
            val stepCount = StepManager.getInstance().getStepCount()
            val stepDataList = StepRewardManager.getInstance().getStepList()
            // The step text changes only when the reward step list is non-empty; with a null or
            // empty list it keeps its previous value.
            if (stepDataList != null && stepDataList.size > 0) {
                val lastStep = stepDataList[stepDataList.size - 1]
                lastValue = lastStep.step
                stepText.text = stepCount.toString()
            }
        } else {
            // Logged-out users see 0 in every field, and stepButton.refresh runs in both branches.
            stepText.text = "0"
            distanceText.text = "0"
            timeText.text = "0"
            calorieText.text = "0"
        }
        stepButton.refresh()
    }

    private fun refreshBubbles(bubbleList: List<BubbleData>?) {
        // Polling takes precedence over login state: all three bubbles are hidden whatever list is
        // passed.
        if (PollingChecker.isPolling()) {
            luckBubbleOne.visibility = View.GONE
            luckBubbleTwo.visibility = View.GONE
            luckBubbleThree.visibility = View.GONE
        } else if (AppSettings.isLoggedIn()) {
            // All three are hidden first, so a bubble absent from the new list stays hidden, and
            // showBubbles then passes on the ones it receives.
            luckBubbleOne.visibility = View.GONE
            luckBubbleTwo.visibility = View.GONE
            luckBubbleThree.visibility = View.GONE
            showBubbles(bubbleList)
        } else {
            // Logged-out users get one placeholder BubbleData worth 50 coins, and the same
            // instance goes to all three views.
            val luckData = BubbleData()
            luckData.setPlaceholder(true)
            luckData.setCoin(50)
            luckBubbleOne.setDataCheckToShow(luckData)
            luckBubbleTwo.setDataCheckToShow(luckData)
            luckBubbleThree.setDataCheckToShow(luckData)
        }
    }

    private fun showBubbles(bubbleList: List<BubbleData>?) {
        if (bubbleList == null) return
        BubbleManager.getInstance().setBubbles(bubbleList)
        for (data in bubbleList) {
            // Type 1 goes to the third view and type 3 to the first, and other types are skipped.
            // If two entries share a type, that view receives the later one last.
            when (data.type) {
                1 -> luckBubbleThree.setDataCheckToShow(data)
                2 -> luckBubbleTwo.setDataCheckToShow(data)
                3 -> luckBubbleOne.setDataCheckToShow(data)
            }
        }
    }

    override fun onClick(view: View) {
        if (ClickUtil.isFastClick()) return
    }

    override fun attach() {
        // A new listener is made on each attach and removed on detach, so StepManager holds it
        // only while the view is attached. Updates are ignored when logged out, which leaves the
        // zeros from refreshStepView.
        stepListener = StepChangeListener { data, value ->
            if (AppSettings.isLoggedIn()) {
                stepText.text = value.toString()
                currentStep = value
            }
        }
        StepManager.getInstance().addStepChangeObserver(stepListener!!)
    }

    override fun detach() {
        StepManager.getInstance().removeStepChangeObserver(stepListener)
    }

    override fun resume() {
        timeAwardView.resumeCountDown()
    }

    override fun setVisible(visible: Boolean) {
        timeAwardView.pauseCountDown()
    }

    override fun release() {
        // Removes the two registrations made in registerListeners; the step-change observer is
        // handled by detach instead.
        StepManager.getInstance().removeBubbleListener(this)
        StepRewardManager.getInstance().removeListener(this)
    }

    override fun onStepFailed() {
    }

    override fun onIllegalUser() {
    }

    override fun onBubbleClickDismiss(view: View) {
    }

    companion object {
        fun create(inflater: LayoutInflater, group: ViewGroup): WalkStepHolder {
            return WalkStepHolder(inflater.inflate(R.layout.ex, group, false))
        }
    }
}
