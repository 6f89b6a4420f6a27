/*
 * A personal info screen. In onCreate it fills the avatar, nickname and invite code from
 * AccountManager. These values are read once, so changes made while the screen is open don't show
 * until it is created again. The bind-phone row opens PhoneLoginActivity, and the title bar's left
 * button closes the screen.
 */
package com.xx.business.setting

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.app.base.BaseActivity
import com.xx.business.login.view.activity.PhoneLoginActivity
import com.xx.common.utils.ClickUtil
import com.xx.common.view.widget.TitleBar
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ActivityLauncher
import com.xx.lib.common.image.ImageLoader

/**
 * 个人信息
 */
class PersonalCenterActivity : BaseActivity() {

    companion object {
        /**
         * The nullable context is passed on to ActivityLauncher unchanged.
         */
        fun start(context: Context?) {
            ActivityLauncher.startActivity(context, PersonalCenterActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)
        // Each lookup uses a safe call, so a layout without one of these views just skips that
        // step.
        findViewById<TitleBar>(R.id.personal_title_bar)?.setTitelText(getString(R.string.personal_title))
        findViewById<TitleBar>(R.id.personal_title_bar)?.setLeftBtnOnClickListener {
            finish()
        }
        val account = AccountManager.getInstance(this)
        // R.drawable.ih is passed as the image to use in place of the avatar URL's image.
        ImageLoader.load(this, findViewById<ImageView>(R.id.personal_avatar), account.getAvatarUrl(), R.drawable.ih)
        findViewById<TextView>(R.id.personal_nickname)?.text = account.getNickname()
        findViewById<TextView>(R.id.personal_invite_code)?.text = account.getInviteCode()
        // The tap goes through ClickUtil.click, not a plain click listener.
        findViewById<TextView>(R.id.personal_bind_phone)?.let { ClickUtil.click(it) { PhoneLoginActivity.start(this) } }
    }
}
