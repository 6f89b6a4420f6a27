/*
 * Builds the profile page: an account header, coin, distance and calorie figures, a horizontal
 * medal strip, and rows that open other screens. Construction stores the activity, inflates the
 * layout and fills the header from account state. It then subscribes to shared coin and today-step
 * data on the activity's lifecycle and sets the click handlers. Each pager selection callback
 * fetches medal data and reloads coin data, and certain app events rebuild the header. The header
 * setup and the copy action share the inviteCode field.
 */
package com.xx.business.main.view.pager

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.base.BaseActivity
import com.xx.business.app.config.AppSettings
import com.xx.business.app.event.AppEvent
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.viewmodel.UserViewModelHolder
import com.xx.business.login.view.activity.LoginActivity
import com.xx.business.main.bean.MineMedalInfo
import com.xx.business.main.medal.MedalRepository
import com.xx.business.main.view.adapter.MineMedalAdapter
import com.xx.business.main.view.dialog.InviteShareDialog
import com.xx.business.utils.ResourceUtils
import com.xx.business.setting.SettingActivity
import com.xx.business.userrecord.body.ui.BodyInfoActivity
import com.xx.business.userrecord.stepchart.FeetRecordNewActivity
import com.xx.business.walk.manager.StepManager
import com.xx.common.callback.DataCallback
import com.xx.common.util.Navigator
import com.xx.common.util.onClick
import com.xx.duoduoyundong.R
import com.xx.lib.common.image.ImageLoader
import com.xx.lib.common.utils.ActivityLauncher
import com.xx.lib.common.utils.ActivityUtil
import com.xx.lib.common.utils.CodeParser
import com.xx.lib.common.utils.KeyboardUtil
import kotlinx.android.synthetic.main.cr.view.*

class MinePagerView(
    activity: BaseActivity,
    tag: String
) : TaggedPagerView(activity, tag) {

    // Created lazily on first access in initViews; loadMedalInfo later replaces its list.
    private val medalAdapter by lazy {
        MineMedalAdapter()
    }

    // Holds the constructor activity so later handlers can reach it; initViews sets it before
    // anything else reads it.
    private var activity: BaseActivity? = null
    // Set only when the header is built for a logged-in account; copyInviteCode copies whatever
    // value it currently holds.
    private var inviteCode: String? = null

    init {
        // Order matters: initViews sets activity, which bindLiveData needs, and inflates the views
        // that all three steps use.
        initViews(activity)
        bindLiveData()
        bindClickListeners()
    }

    private fun initViews(activity: BaseActivity) {
        this.activity = activity
        inflate(activity, R.layout.cr, this)
        iv_mine_head_bg?.layoutParams = iv_mine_head_bg?.layoutParams?.apply {
            // Height keeps a 400:375 ratio to screen width, and multiplying before the integer
            // division keeps precision. For example, a width of 1080 gives 1080*400/375 = 1152.
            height = KeyboardUtil.getScreenWidth(activity) * 400 / 375
        }
        initView()

        // 勋章 - 成就
        rv_medal_achievement?.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL, false
        )
        rv_medal_achievement?.adapter = medalAdapter
    }

    /**
     * 初始化数据
     */
    private fun initView() {
        val accountManager = AccountManager.getInstance(activity)

        if (AppSettings.isLoggedIn()) { //已登录
            ImageLoader.load(activity, iv_mine_header, accountManager.getAvatarUrl(), R.drawable.ih)
            // Even with the login flag set, an account the manager reports as not logged in gets
            // the same prompt as the logged-out branch, though its avatar was already loaded.
            if (accountManager.isNotLogin()) {
                tv_mine_nickname?.text = "立即登录"
                tv_mine_id_tag?.text = "爱运动爱健康"
                tv_mine_id?.let { if (it.visibility == View.VISIBLE) it.visibility = View.GONE }
                iv_copy_mine_id?.let { if (it.visibility == View.VISIBLE) it.visibility = View.GONE }
            } else {
                inviteCode = accountManager.getInviteCode()
                tv_mine_nickname?.text = accountManager.getNickname()
                tv_mine_id_tag?.text = "邀请码："
                // With an empty or null code, the id and copy views keep whatever visibility they
                // already had.
                if (!TextUtils.isEmpty(inviteCode)) {
                    tv_mine_id?.text = inviteCode
                    tv_mine_id?.let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                    iv_copy_mine_id?.let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                }
            }
        } else {
            iv_mine_header?.setImageResource(R.drawable.ih)
            tv_mine_nickname?.text = "立即登录"
            tv_mine_id_tag?.text = "爱运动爱健康"
            tv_mine_id?.let { if (it.visibility == View.VISIBLE) it.visibility = View.GONE }
            iv_copy_mine_id?.let { if (it.visibility == View.VISIBLE) it.visibility = View.GONE }
        }
    }

    /**
     * 绑定数据
     */
    private fun bindLiveData() {
        // 我的 - 运动金币基本信息
        activity?.let {
            // The observers use the activity lifecycle, so updates arrive while the activity is
            // active and stop when it is destroyed.
            UserViewModelHolder.getInstance().coinLiveData.observe(
                it,
                Observer { integerLongPair ->
                    tv_mine_power_coin_num?.text = CodeParser.formatNumber(
                        integerLongPair.first, false
                    )
                }
            )
            // 今日步数信息
            StepManager.getInstance().todayLiveData.observe(
                it,
                Observer { stepTodayData ->
                    tv_mine_walk_mileage_num.setText(stepTodayData.distance.toString())
                    tv_mine_calorie_num?.text = stepTodayData.calorie.toString()
                }
            )
        }
    }

    private fun bindClickListeners() {
        // 跳转登录
        rl_user_info_bar?.onClick {
            // The login screen opens when either check reports no login; otherwise the tap does
            // nothing.
            if (!AppSettings.isLoggedIn() || AccountManager.getInstance(activity).isNotLogin()) {
                LoginActivity.starter.start(activity)
            }
        }
        // 复制邀请码
        iv_copy_mine_id?.onClick {
            copyInviteCode()
        }
        // 分享好友
        rl_invite_friend_bar?.onClick {
            InviteShareDialog().showDialog(activity?.supportFragmentManager)
        }
        // 跳转到勋章
        tv_medal_num?.onClick {
            Navigator.openMedal(activity)
        }
        // 成就
        rl_achievement_bar?.onClick {
            Navigator.openMedal(activity)
        }
        // 体征数据
        rl_body_data_bar?.onClick {
            BodyInfoActivity.start(activity)
        }
        // 步数记录
        rl_step_record_bar?.onClick {
            FeetRecordNewActivity.launcher.start(activity)
        }
        // 设置
        rl_setting_bar?.onClick {
            ActivityLauncher.startActivity(activity, SettingActivity::class.java)
        }
    }

    override fun onPagerSelected(selected: Boolean) {
        // Runs whatever the flag is, so the fetch and reload happen on both selection and
        // deselection.
        loadMedalInfo()
        // 更新金币信息
        UserViewModelHolder.getInstance().reload()
    }

    /**
     * 获取勋章信息
     */
    private fun loadMedalInfo() {
        MedalRepository.fetchMedalInfo(object : DataCallback<MineMedalInfo> {
            override fun onSuccess(data: MineMedalInfo) {
                tv_medal_num?.text = "共" + CodeParser.formatCount(data.total_num) + "枚"
                // An empty or null icon list leaves the adapter's previous items in place, while
                // the total is still updated.
                if (!data.new_ach_icon_mini.isNullOrEmpty()) {
                    medalAdapter.setList(data.new_ach_icon_mini)
                }
            }
            // Failures are ignored, so the previous count and icons stay on screen.
            override fun onFailure(code: Int, message: String) {
            }
        })
    }

    private fun copyInviteCode() {
        // Picks one of two toast messages based on whether the clipboard copy reports success.
        if (ActivityUtil.copyToClipboard(activity, inviteCode)) {
            ToastUtils.show(ResourceUtils.getString(R.string.dh))
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.dg))
        }
    }

    override fun onEvent(event: AppEvent?) {
        // Base handling runs first; only event types 5, 2 and 3 rebuild the header, and a null
        // event matches none of them.
        super.onEvent(event)
        when (event?.type) {
            5, 2, 3 -> initView()
        }
    }
}
