/*
 * Login screen where the client login runs only after the terms checkbox has been ticked. The
 * screen can also switch to phone login or open the service agreement and privacy policy pages.
 * The intent's extras are passed to doLogin and to PhoneLoginActivity, so the destination chosen
 * by the caller survives either path.
 */
package com.xx.business.login.view.activity

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.xx.duoduoyundong.R.id as ViewIds
import com.xx.business.ApiConstants
import com.xx.business.common.utils.ToastUtils
import com.xx.common.util.Navigator
import com.xx.common.util.clickNoRepeat
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ActivityLauncher

/**
 *
 * 登录界面
 */
class LoginActivity : BaseLoginActivity() {
    /**
     * Tracks the checkbox icon. It starts false, so login is refused until ll_agree has been
     * tapped once. It isn't saved in instance state.
     */
    private var agreed: Boolean = false

    companion object starter {
        fun start(from: Context?) {
            start(from, null);
        }

        /**
         * extra becomes the intent extras that both login paths forward. For example, a bundle
         * with login_from = 3 opens BodyInfoActivity after a successful login.
         */
        fun start(from: Context?, extra: Bundle?) {
            ActivityLauncher.startActivity(from, LoginActivity::class.java, extra)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initEvents();
    }

    private fun initEvents() {
        findViewById<ImageView>(ViewIds.iv_back)?.let {
            it.clickNoRepeat {
                finish()
            }
        }

        findViewById<RelativeLayout>(ViewIds.rl_weixin)?.let {
            it.clickNoRepeat {
                if (!agreed) {
                    ToastUtils.show(R.string.please_agree_terms)
                } else {
                    doLogin(2, intent.extras)
                }
            }
        }

        findViewById<ImageView>(ViewIds.tv_phone_login)?.let {
            it.clickNoRepeat {
                // Phone login starts with the same extras, and this screen closes.
                PhoneLoginActivity.startWithExtras(this, intent.extras)
                finish()
            }
        }

        // 用户服务协议
        findViewById<TextView>(ViewIds.tv_service_agreement)?.let {
            it.clickNoRepeat {
                Navigator.openUrl(this, ApiConstants.SERVICE_AGREEMENT_URL)
            }
        }
        // 用户隐私条例
        findViewById<TextView>(ViewIds.tv_privacy_policy)?.let {
            it.clickNoRepeat {
                Navigator.openUrl(this, ApiConstants.PRIVACY_POLICY_URL)
            }
        }

        findViewById<LinearLayout>(ViewIds.ll_agree)?.let {
            it.clickNoRepeat {
                // The icon is picked from the old value before the flip. A first tap sees false,
                // shows the checked icon and sets true; a second tap reverses both.
                if (agreed) {
                    findViewById<ImageView>(ViewIds.iv_agree)?.run {
                        setImageResource(R.drawable.ic_agree_unchecked)
                    }
                } else {
                    findViewById<ImageView>(ViewIds.iv_agree)?.let {
                        it.setImageResource(R.drawable.ic_agree_checked)
                    }
                }
                agreed = !agreed
            }
        }


    }
}
