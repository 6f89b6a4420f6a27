/*
 * Base activity for login screens. doLogin checks the network and whether the client is installed,
 * shows a loading indicator, and runs LoginManager. On success it routes using the extras bundle
 * and then finishes. navigateFromBundle maps the bundle's login_from code to a destination screen.
 * Failures end in a toast, with the loading indicator hidden once it has been shown.
 */
package com.xx.business.login.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.xx.business.app.account.bean.LoginInfo
import com.xx.business.app.base.BaseActivity
import com.xx.business.auth.session.UserSession
import com.xx.business.common.utils.ToastUtils
import com.xx.business.login.callback.LoginCallback
import com.xx.business.login.manager.LoginManager
import com.xx.business.setting.PersonalCenterActivity
import com.xx.business.userrecord.body.ui.BodyInfoActivity
import com.xx.business.userrecord.stepchart.FeetRecordNewActivity
import com.xx.common.util.Navigator
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.NetworkUtil

/**
 * 登录相关基类
 *
 */
open class BaseLoginActivity : BaseActivity() {

    protected fun doLogin(loginType: Int, bundle: Bundle?) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            showLoading()
            // Type 2 fails fast when the client isn't installed. The next check repeats the
            // install test for any type, and the login call itself always passes 2.
            if (loginType == 2 && !UserSession.getInstance(applicationContext).isClientInstalled()) {
                hideLoading()
                ToastUtils.show(R.string.client_not_installed)
                return
            }
            if (UserSession.getInstance(mActivity).isClientInstalled()) {
                // Both callbacks hide the loading indicator. On success the activity routes by the
                // bundle and then finishes; on error it stays open and shows errorMsg only if it
                // is non-empty.
                LoginManager.getInstance().login(this, 2, object : LoginCallback {
                    override fun onSuccess(loginInfo: LoginInfo?) {
                        ToastUtils.show(R.string.login_success, Toast.LENGTH_SHORT)
                        hideLoading()
                        navigateFromBundle(bundle)
                        finish()
                    }

                    override fun onError(code: Int, subCode: Int, errorMsg: String) {
                        hideLoading()
                        if (!TextUtils.isEmpty(errorMsg))
                            ToastUtils.show(errorMsg)
                    }

                })
            } else {
                hideLoading()
                ToastUtils.show(R.string.client_not_installed)
            }
        } else {
            ToastUtils.show(R.string.network_unavailable)
        }
    }

    protected fun navigateFromBundle(bundle: Bundle?) {
        if(bundle!=null){
            // getInt returns 0 when login_from is absent, and 0 or any value outside 1 to 5 opens
            // nothing. For example, login_from = 1 with a url set opens that url, while 1 with an
            // empty url does nothing.
            var from = bundle.getInt("login_from")
            var url = bundle.getString("url")
            Log.e("tester", "from = ${from} ; url = ${url}")
            when(from){
                1 -> {
                    if(!TextUtils.isEmpty(url)){
                        Navigator.openUrl(mActivity, url)
                    }
                }
                3 -> {
                    BodyInfoActivity.start(mActivity)
                }
                4 -> {
                    FeetRecordNewActivity.start(mActivity)
                }

                2 -> {
                    PersonalCenterActivity.start(mActivity)
                }

                5 -> {
                    Navigator.openWeather(mActivity)
                }
            }
        }

    }

    companion object

    protected override fun requireLogin(): Boolean {
        return false;
    }


}
