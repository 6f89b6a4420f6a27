/*
 * Today's body stats screen. Steps come from StepManager's step count, while distance, calories
 * and exercise time come from the values that todayLiveData emits. The step text is filled once at
 * start, so it isn't blank before the first emission. The observer is tied to this activity's
 * lifecycle, so updates arrive only while it is started, and the observer is removed when it is
 * destroyed.
 */
package com.xx.business.userrecord.body.ui

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.xx.business.app.base.BaseActivity
import com.xx.business.walk.manager.StepManager
import com.xx.common.view.widget.TitleBar
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ActivityLauncher

/**
 * 体征数据: today's steps, distance, calories and exercise time.
 */
class BodyInfoActivity : BaseActivity() {

    companion object {
        /**
         * The nullable context is passed on to ActivityLauncher unchanged.
         */
        fun start(context: Context?) {
            ActivityLauncher.startActivity(context, BodyInfoActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_info)
        findViewById<TitleBar>(R.id.body_info_title_bar)?.setTitelText(getString(R.string.body_info_title))
        findViewById<TitleBar>(R.id.body_info_title_bar)?.setLeftBtnOnClickListener {
            finish()
        }
        val stepManager = StepManager.getInstance()
        findViewById<TextView>(R.id.body_info_steps)?.text = stepManager.stepCount.toString()
        // The step count is read again with each update of today's data.
        stepManager.todayLiveData.observe(this, Observer { data ->
            findViewById<TextView>(R.id.body_info_steps)?.text = stepManager.stepCount.toString()
            // Distance and calories are shown through toString, without formatting; step_time is
            // used as the server's string.
            findViewById<TextView>(R.id.body_info_distance)?.text = data.distance.toString()
            findViewById<TextView>(R.id.body_info_calorie)?.text = data.calorie.toString()
            findViewById<TextView>(R.id.body_info_time)?.text = data.step_time
        })
    }
}
