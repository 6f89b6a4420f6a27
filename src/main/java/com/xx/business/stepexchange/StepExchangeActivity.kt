/*
 * The step exchange screen. onCreate builds the views and asks StepExchangePresenter for the
 * exchange info and the step chart. The presenter answers through the StepExchangeListener methods
 * here. Each info load replaces the bubbles, the red packet list and the countdown, and stores the
 * bean in exchangeBean; the exchange button and the title dialog read that bean later. Any
 * exchange or bubble reward triggers another info load. The countdown is stopped in onDestroy, and
 * info that arrives after destruction is ignored.
 */
package com.xx.business.stepexchange

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xx.business.app.base.BaseActivity
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.viewmodel.UserViewModelHolder
import com.xx.business.stepexchange.api.StepExchangeApi
import com.xx.business.stepexchange.bean.StepBubbleBean
import com.xx.business.stepexchange.bean.StepExchangeBean
import com.xx.business.stepexchange.presenter.StepExchangePresenter
import com.xx.business.stepexchange.view.StepBubbleView
import com.xx.business.stepexchange.view.StepExcRedPacketAdapter
import com.xx.business.stepexchange.view.StepRecordChartView
import com.xx.business.userrecord.stepchart.bean.StepChartBean
import com.xx.business.walk.bean.BubbleCoinRewardResult
import com.xx.common.utils.ClickUtil
import com.xx.common.view.dialog.reward.RewardDialog
import com.xx.common.view.widget.TitleBar
import com.xx.duoduoyundong.R
import com.xx.lib.common.util.DateTimeUtil
import com.xx.lib.common.utils.CodeParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 步数兑换
 */
class StepExchangeActivity : BaseActivity(), StepExchangeApi.StepExchangeListener {
    /**
     * Built at field initialization with this activity as its listener.
     */
    private val presenter = StepExchangePresenter(this)
    /**
     * Null until the first showExchangeInfo. The exchange button passes it to the presenter even
     * while it is still null.
     */
    private var exchangeBean: StepExchangeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_exchange)
        initViews()
        presenter.loadExchangeInfo()
        // Independent of the info request: a chart failure goes to onChartFailed and leaves the
        // rest of the screen as it is.
        presenter.loadStepChart()
    }

    private fun initViews() {
        findViewById<TitleBar>(R.id.exchange_title)?.setTitelText(getString(R.string.exchange_title))
        findViewById<TitleBar>(R.id.exchange_title)?.setLeftBtnOnClickListener {
            finish()
        }
        // Only the layout manager is set here; each info load sets a new adapter.
        findViewById<RecyclerView>(R.id.exchange_red_packets)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<View>(R.id.exchange_button)?.let {
            ClickUtil.click(it) {
                presenter.exchange(this, exchangeBean)
            }
        }
        findViewById<View>(R.id.exchange_retry)?.let {
            ClickUtil.click(it) {
                // The retry view hides itself before reloading, and onLoadFailed shows it again if
                // the reload fails too.
                it.visibility = View.GONE
                presenter.loadExchangeInfo()
            }
        }
    }

    override fun onDestroy() {
        // Stopped before super.onDestroy, so no countdown tick reaches the activity after it is
        // torn down.
        presenter.stopCountdown()
        super.onDestroy()
    }

    override fun onLoadFailed() {
        findViewById<View>(R.id.exchange_retry)?.visibility = View.VISIBLE
    }

    override fun showExchangeInfo(bean: StepExchangeBean) {
        // A load answered after onDestroy would start a countdown that nothing stops.
        if (isDestroyed) return
        exchangeBean = bean
        findViewById<View>(R.id.exchange_retry)?.visibility = View.GONE
        findViewById<TextView>(R.id.exchange_wait_steps)?.text =
            getString(R.string.exchange_wait_steps, bean.wait_claim_step)
        findViewById<TextView>(R.id.exchange_wait_coins)?.text =
            getString(R.string.exchange_wait_coins, bean.wait_claim_coin)
        showBubbles(bean.bubble_infos)
        findViewById<RecyclerView>(R.id.exchange_red_packets)?.adapter =
            StepExcRedPacketAdapter(this, layoutInflater, bean.red_packets)
        // Called on every load, including the reloads after an exchange or a reward.
        presenter.startCountdown(bean.count_down)
    }

    private fun showBubbles(bubbles: List<StepBubbleBean>?) {
        val container = findViewById<ViewGroup>(R.id.exchange_bubbles) ?: return
        // Clearing first makes a reload replace the bubbles instead of adding to them. A null list
        // leaves the container empty.
        container.removeAllViews()
        bubbles?.forEach { bubble ->
            val bubbleView = StepBubbleView(this)
            bubbleView.showBubble(bubble)
            ClickUtil.click(bubbleView) {
                presenter.claimBubble(this, bubbleView)
            }
            container.addView(bubbleView)
        }
    }

    override fun showExchangeSuccess(award: String, type: String) {
        // Only a coin award changes the shared balance; any other type is shown as steps.
        if (StepBubbleBean.TYPE_BUBBLE_COIN == type) {
            UserViewModelHolder.getInstance().updateCoin(CodeParser.parseInt(award))
            ToastUtils.show(getString(R.string.kr, award))
        } else {
            ToastUtils.show(getString(R.string.exchange_bubble_steps, award))
        }
        presenter.loadExchangeInfo()
    }

    override fun showChart(stepList: List<StepChartBean>) {
        // Days are looked up by Date equality, so an entry is used only when its parsed date
        // equals the local midnight built below.
        val byDay = stepList.associateBy { DateTimeUtil.parseDate(it.date, "yyyyMMdd") }
        val day = Calendar.getInstance()
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        // Starting six days back gives seven days ending today. Example: on the 10th the week runs
        // from the 4th to the 10th.
        day.add(Calendar.DAY_OF_YEAR, -6)
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val week = (0 until 7).map {
            val date = day.time
            day.add(Calendar.DAY_OF_YEAR, 1)
            // A day with no data gets an empty bean that holds only the date in yyyyMMdd.
            byDay[date] ?: StepChartBean().apply { this.date = format.format(date) }
        }
        val chart = findViewById<StepRecordChartView>(R.id.exchange_chart) ?: return
        // The chart gets its data once it has a size. If it isn't laid out yet, a one-time layout
        // listener removes itself and sets the data on the first layout.
        if (chart.isLaidOut) chart.setStepData(week) else chart.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                chart.removeOnLayoutChangeListener(this)
                chart.setStepData(week)
            }
        })
    }

    override fun onChartFailed() {
    }

    override fun showRewardResult(result: BubbleCoinRewardResult, isExceedSingleMax: Boolean) {
        // Avoids showing a dialog on a window that is going away.
        if (isFinishing || isDestroyed) return
        RewardDialog(this, getString(R.string.kr, result.coin.toString()), null).show()
        // Comes from the last loaded info. The title dialog shows only if the limit was exceeded
        // and info was loaded.
        val singleMax = exchangeBean?.single_max_step
        if (isExceedSingleMax && singleMax != null) {
            presenter.showTitleDialog(this, singleMax)
        }
        presenter.loadExchangeInfo()
    }

    override fun updateCountdown(seconds: Int) {
        // Example: 3725 s gives 01:02:05. Hours don't wrap, so 90000 s gives 25:00:00.
        val time = String.format(
            Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60
        )
        findViewById<TextView>(R.id.exchange_countdown)?.text =
            getString(R.string.exchange_countdown, time)
    }
}
