/*
 * Shows a step record screen with a back-only title bar, a circular progress bar and text built
 * from the fixed values 4850 and 6000, and a StepChartPanelView placed in a frame container. The
 * launcher companion sends logged-out users to LoginActivity instead, with login_from set to 4.
 */
package com.xx.business.userrecord.stepchart

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.xx.business.app.base.BaseActivity
import com.xx.business.app.config.AppSettings
import com.xx.business.login.view.activity.LoginActivity
import com.xx.business.stepexchange.view.StepChartPanelView
import com.xx.common.view.widget.CircleProgressBar
import com.xx.common.view.widget.TitleBar
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ActivityLauncher
import kotlin.math.roundToInt

/**
 * 步数记录
 */
class FeetRecordNewActivity : BaseActivity() {
    /**
     * Callers use FeetRecordNewActivity.start(context). The login check happens before launch, so
     * this activity is never started while logged out through this path.
     */
    companion object launcher {
        fun start(context: Context?) {
            if (AppSettings.isLoggedIn()) {
                ActivityLauncher.startActivity(
                    context,
                    FeetRecordNewActivity::class.java
                )
            } else {
                val bundle = Bundle()
                bundle.putInt("login_from", 4)
                ActivityLauncher.startActivity(
                    context,
                    LoginActivity::class.java, bundle
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feet_record_new)
        // This must run after setContentView, because every findViewById call below needs the
        // inflated layout.
        initViews()
    }

    private fun initViews() {
        findViewById<TitleBar>(R.id.tb_title)?.setTitelText("步数记录")
        findViewById<TitleBar>(R.id.tb_title)?.setRightButtonVisible(false)
        findViewById<TitleBar>(R.id.tb_title)?.setLeftBtnOnClickListener {
            finish()
        }
        findViewById<CircleProgressBar>(R.id.cpb_progress)
            ?.setProgress((4850), 6000, true)

        // Example: 4850 * 1f / 6000 * 100 is about 80.83, which roundToInt makes 81, so the text
        // reads 完成81%/目标步数6000.
        findViewById<TextView>(R.id.tv_step_progress)?.text =
            ("完成" + ((4850 * 1f / 6000 * 100).roundToInt()) + "%/目标步数" + 6000)
        val chartPanelView = StepChartPanelView(this)
        // Clearing the container first leaves the new panel as its only child.
        findViewById<FrameLayout>(R.id.fl_page_container)?.removeAllViews()
        findViewById<FrameLayout>(R.id.fl_page_container)?.addView(chartPanelView)
    }

}
