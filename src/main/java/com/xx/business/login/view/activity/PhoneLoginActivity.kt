/*
 * Runs a two-step phone login or phone-binding screen. Step 1 takes a number and requests an SMS
 * code; step 2 takes the code and submits a login or bind through LoginPresenter, whose results
 * come back through the LoginContract.LoginCallback overrides. initLoginMode picks bind or login
 * mode from the "login_from" extra and relabels the views, and the agreement flag gates get-code,
 * submit and WeChat login. A 60-second CountDownTimer, started on each successful send, also marks
 * a code as still usable. While it runs and the number and country code are unchanged, get-code
 * returns to step 2 instead of sending again.
 */
package com.xx.business.login.view.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.xx.duoduoyundong.R.id as ViewIds
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.common.utils.ToastUtils
import com.xx.business.common.view.dialog.ConfirmDialog
import com.xx.business.utils.ResourceUtils
import com.xx.business.login.verify.CaptchaVerifier
import com.xx.business.login.contract.LoginContract
import com.xx.business.login.presenter.LoginPresenter
import com.xx.common.ext.ClickUtil
import com.xx.common.view.widget.VerificationCodeEditText
import com.xx.common.view.widget.listener.VerificationCodeListener
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.ActivityLauncher
import com.xx.lib.common.utils.KeyboardUtil

class PhoneLoginActivity : BaseLoginActivity(), LoginContract.LoginCallback {
    /**
     * Copied from the input only when a code is requested, then reused for submit, the step 2 tip
     * and the "96" retry. Edits made after sending take effect only at the next send.
     */
    private var phoneNumber: String? = null
    /**
     * Set only by the code listener, and only once at least 4 characters are typed and no request
     * is pending.
     */
    private var smsCode: String? = null
    /**
     * Non-null from a successful send until onFinish or a cancel; the get-code click checks it to
     * decide whether to resend.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Created lazily by sendVerificationCode once a number of at least 11 characters is entered;
     * every use goes through ?.
     */
    private var presenter: LoginPresenter? = null
    /**
     * Set by the captcha dialog's choice; routes submit to bindPhone and makes the skip-captcha
     * resend use the "bind" purpose.
     */
    private var needBind = false
    private var requesting = false
    private var bindMode = false
    /**
     * Toggled by iv_agree and preset true in bind mode, where the agreement row is hidden and
     * cannot be ticked.
     */
    var agreeChecked = false
    /**
     * 1 shows the phone panel and 2 the SMS code panel; it changes only through switchStep.
     */
    private var step = 1
    /**
     * Nothing in this class reassigns it, so every send and tip uses this value.
     */
    private var countryCode = "86"
    /**
     * Country code recorded at the last send, compared with countryCode to tell whether a running
     * countdown still matches the current target.
     */
    private var lastCountryCode = ""
    /**
     * Passed unchanged to both login calls; nothing here assigns it.
     */
    private var token = ""
    /**
     * Read once; the countdown shows it after the seconds, and alone when the countdown ends.
     */
    private val resendSuffix = ResourceUtils.getString(R.string.m6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first because each init step looks up views by id.
        setContentView(R.layout.a9)
        initPhoneInput()
        initLoginMode()
        initListeners()
    }

    private fun initPhoneInput() {
        findViewById<EditText>(ViewIds.et_login_phone)?.requestFocus()
        findViewById<EditText>(ViewIds.et_login_phone)?.postDelayed({
        }, 500L)
        updateAgreeIcon()
    }

    private fun initLoginMode() {
        // Missing extras or a missing key yield 0, which selects login mode.
        val from = intent?.extras?.getInt("login_from") ?: 0
        // login_from 6 opens the page for binding a phone number
        if (from == 6) {
            bindMode = true
            agreeChecked = true
            findViewById<TextView>(ViewIds.tv_phone_title)?.text = "绑定手机"
            findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.text = "下一步"
            val agreeLayout = findViewById<LinearLayout>(ViewIds.ll_agree)
            // The visibility checks only skip redundant sets. Either branch leaves the agreement
            // row and WeChat icon hidden in bind mode and visible in login mode.
            if (agreeLayout != null && agreeLayout.visibility == View.VISIBLE) {
                agreeLayout.visibility = View.GONE
            }
            val wxLogin = findViewById<ImageView>(ViewIds.iv_wx_login)
            if (wxLogin != null && wxLogin.visibility == View.VISIBLE) {
                wxLogin.visibility = View.GONE
            }
            findViewById<TextView>(ViewIds.tv_login_phone_btn)?.text = "确认绑定"
        } else {
            bindMode = false
            agreeChecked = false
            findViewById<TextView>(ViewIds.tv_phone_title)?.text = "登录"
            findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.text = "获取验证码"
            val agreeLayout = findViewById<LinearLayout>(ViewIds.ll_agree)
            if (agreeLayout != null && agreeLayout.visibility != View.VISIBLE) {
                agreeLayout.visibility = View.VISIBLE
            }
            val wxLogin = findViewById<ImageView>(ViewIds.iv_wx_login)
            if (wxLogin != null && wxLogin.visibility != View.VISIBLE) {
                wxLogin.visibility = View.VISIBLE
            }
            findViewById<TextView>(ViewIds.tv_login_phone_btn)?.text = "登录"
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(ViewIds.iv_login_phone_back)?.let {
            ClickUtil.setOnThrottleClickListener(it) {
                KeyboardUtil.hideSoftInput(this)
                onBackPressed()
            }
        }
        findViewById<ImageView>(ViewIds.iv_agree)?.let {
            ClickUtil.setOnThrottleClickListener(it) {
                agreeChecked = !agreeChecked
                updateAgreeIcon()
            }
        }
        findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.let {
            // Throttled to 1000 ms so a double tap cannot send two code requests.
            ClickUtil.setOnThrottleClickListener(it, 1000L) {
                if (!agreeChecked) {
                    ToastUtils.show(R.string.lw)
                    return@setOnThrottleClickListener
                }
                val currentPhone = findViewById<EditText>(ViewIds.et_login_phone)?.text?.toString()
                // Example: a code was sent to 13800000000 with "86" and the timer is running.
                // Tapping again with the same number just reopens step 2. With 13900000000 typed
                // instead, the old timer is cancelled and a new code is requested.
                if (countDownTimer != null) {
                    if (phoneNumber != currentPhone || countryCode != lastCountryCode) {
                        countDownTimer?.cancel()
                        countDownTimer = null
                    } else {
                        switchStep(2)
                        return@setOnThrottleClickListener
                    }
                }
                sendVerificationCode()
            }
        }
        findViewById<TextView>(ViewIds.tv_login_phone_btn)?.let {
            ClickUtil.setOnThrottleClickListener(it) {
                if (!agreeChecked) {
                    ToastUtils.show(R.string.lw)
                    return@setOnThrottleClickListener
                }
                // Blocks the code listener from replacing smsCode until onLoginSuccess or
                // onLoginFail clears it.
                requesting = true
                showLoading()
                // The bind request takes 1 as its third argument. A first login attempt passes
                // "0", and the retry after error "96" passes "1".
                if (needBind || bindMode) {
                    presenter?.bindPhone(phoneNumber, smsCode, 1)
                } else {
                    presenter?.login(phoneNumber, smsCode, token, "0")
                }
            }
        }
        findViewById<ImageView>(ViewIds.iv_wx_login)?.let {
            ClickUtil.setOnThrottleClickListener(it) {
                if (!agreeChecked) {
                    ToastUtils.show(R.string.lw)
                    return@setOnThrottleClickListener
                }
                // Hands the WeChat path to the inherited doLogin with the launch extras.
                doLogin(2, intent.extras)
            }
        }
        findViewById<VerificationCodeEditText>(ViewIds.et_vercode)?.setOnVerificationCodeChangedListener(object : VerificationCodeListener {
            override fun onInputCompleted(text: CharSequence?) {}

            override fun onVerCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val code = s.toString()
                // Empty input or fewer than 4 characters, such as "123", disables submit and dims
                // it to 0.5.
                if (TextUtils.isEmpty(code) || code.length < 4) {
                    findViewById<TextView>(ViewIds.tv_login_phone_btn)?.isEnabled = false
                    findViewById<TextView>(ViewIds.tv_login_phone_btn)?.alpha = 0.5f
                    return
                }
                // smsCode is captured only while no request is pending. requesting is set when the
                // login or bind request is sent and cleared by onLoginSuccess or onLoginFail, so
                // until then the latest code is kept and enables the button.
                if (countryCode.isNotEmpty() && phoneNumber?.isNotEmpty() == true && !requesting) {
                    smsCode = code
                    findViewById<TextView>(ViewIds.tv_login_phone_btn)?.isEnabled = true
                    findViewById<TextView>(ViewIds.tv_login_phone_btn)?.alpha = 1.0f
                }
            }
        })
        findViewById<TextView>(ViewIds.tv_vercode_count)?.let {
            ClickUtil.setOnThrottleClickListener(it) {
                // This label is disabled while the countdown ticks, so it resends only after
                // expiry, and it skips the captcha dialog.
                sendVerificationCode(true)
            }
        }
        findViewById<EditText>(ViewIds.et_login_phone)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val clearView = findViewById<RelativeLayout>(ViewIds.rl_phone_clear)
                    if (clearView != null) {
                        // The clear button appears only past 11 characters: a 12-character input
                        // shows it, while exactly 11 hides it.
                        if (s.length > 11 && clearView.visibility != View.VISIBLE) {
                            clearView.visibility = View.VISIBLE
                        } else if (s.length <= 11 && clearView.visibility == View.VISIBLE) {
                            clearView.visibility = View.GONE
                        }
                    }
                    // Get-code enables at 11 or more characters; 10 digits keeps it disabled and
                    // dimmed.
                    if (s.isNotEmpty() && s.length >= 11) {
                        findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.isEnabled = true
                        findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.alpha = 1.0f
                    } else {
                        findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.isEnabled = false
                        findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.alpha = 0.5f
                    }
                    findViewById<EditText>(ViewIds.et_login_phone)?.typeface = if (s.isNotEmpty()) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Both buttons start disabled until the watchers above see enough input.
        findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.isEnabled = false
        findViewById<TextView>(ViewIds.tv_login_phone_getvercode)?.alpha = 0.5f
        findViewById<TextView>(ViewIds.tv_login_phone_btn)?.isEnabled = false
        findViewById<TextView>(ViewIds.tv_login_phone_btn)?.alpha = 0.5f
        findViewById<RelativeLayout>(ViewIds.rl_phone_clear)?.let {
            ClickUtil.setOnThrottleClickListener(it) {
                // Clearing fires the phone watcher, which hides this button and disables get-code
                // again.
                findViewById<EditText>(ViewIds.et_login_phone)?.setText(null)
            }
        }
    }

    private fun updateAgreeIcon() {
        // Picks the checked or unchecked drawable; call it after every change to agreeChecked.
        if (agreeChecked) {
            findViewById<ImageView>(ViewIds.iv_agree)?.setImageResource(R.drawable.hw)
        } else {
            findViewById<ImageView>(ViewIds.iv_agree)?.setImageResource(R.drawable.hx)
        }
    }

    private fun switchStep(target: Int) {
        // Returning early on the current step also skips refreshing the tip text.
        if (target == step) return
        step = target
        findViewById<RelativeLayout>(ViewIds.rl_login_input_phone)?.visibility = if (step == 1) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(ViewIds.rl_login_input_sms_code)?.visibility = if (step == 2) View.VISIBLE else View.GONE
        // The tip joins the m7 string, "+", the country code and the stored number, e.g. "+86
        // 13800000000".
        findViewById<TextView>(ViewIds.tv_login_phone_vercode_tip)?.text = ResourceUtils.getString(R.string.m7) + "+" + countryCode + " " + phoneNumber
    }

    private fun sendVerificationCode(skipCaptcha: Boolean = false) {
        val inputPhone = findViewById<EditText>(ViewIds.et_login_phone)?.text?.toString()
        // Stored before validation, so an empty or short entry still overwrites the previous
        // number.
        phoneNumber = inputPhone
        var sent = false
        // Empty input sends nothing and falls through to the gb toast. Input under 11 characters
        // shows gc and returns without it.
        if (!inputPhone.isNullOrEmpty()) {
            if (inputPhone.length < 11) {
                ToastUtils.show(ResourceUtils.getString(R.string.gc))
                return
            }
            if (presenter == null) {
                presenter = LoginPresenter(this, this)
            }
            // Recorded before the request, so the next get-code click compares against the country
            // code of this attempt.
            lastCountryCode = countryCode
            showLoading()
            // Bind mode always uses "bind" and anonymous users use "login". A logged-in user gets
            // the captcha dialog, unless skipCaptcha is set, in which case needBind chooses the
            // purpose. The dialog branch counts as sent because the dialog completes the send.
            sent = if (bindMode) {
                presenter?.sendVerifyCode(inputPhone, "bind") != null
            } else if (AccountManager.getInstance(this).isLoggedIn()) {
                if (skipCaptcha) {
                    presenter?.sendVerifyCode(inputPhone, if (needBind) "bind" else "login") != null
                } else {
                    showVerifyDialog(inputPhone)
                    true
                }
            } else {
                presenter?.sendVerifyCode(inputPhone, "login") != null
            }
        }
        if (!sent) {
            ToastUtils.show(ResourceUtils.getString(R.string.gb))
        }
    }

    private fun showVerifyDialog(phone: String) {
        // The user's choice sets needBind before sending, so the later submit and any skip-captcha
        // resend follow it.
        CaptchaVerifier().show(this, phone, 1, object : CaptchaVerifier.CaptchaCallback {
            override fun onBind() {
                needBind = true
                presenter?.sendVerifyCode(phone, "bind")
            }

            override fun onLogin() {
                needBind = false
                presenter?.sendVerifyCode(phone, "login")
            }

            override fun onCancel() {
                // Hides the loading shown by sendVerificationCode when the dialog is dismissed
                // without a choice.
                this@PhoneLoginActivity.hideLoading()
            }
        })
    }

    override fun onLoginSuccess() {
        // Clears requesting so the code listener can accept a new code.
        requesting = false
        hideLoading()
        KeyboardUtil.hideSoftInput(this)
        // The toast text depends on bindMode; the bundle is used for navigation before the screen
        // closes.
        ToastUtils.show(if (bindMode) R.string.bm else R.string.ge, Toast.LENGTH_SHORT)
        navigateFromBundle(intent.extras)
        finish()
    }

    override fun onLoginFail(errorCode: String?, message: String?) {
        requesting = false
        hideLoading()
        // Error "96" asks the user to confirm before the login is retried
        if ("96" == errorCode) {
            val dialog = ConfirmDialog.newInstance(this, message, "", object : ConfirmDialog.DialogCallback {
                override fun onCancel(dialogFrom: String) {}

                override fun onConfirm(dialogFrom: String) {
                    // The retry reuses the stored number, smsCode and token, changing only the
                    // last argument to "1".
                    if (countryCode.isNotEmpty() && phoneNumber?.isNotEmpty() == true) {
                        showLoading()
                        presenter?.login(phoneNumber, smsCode, token, "1")
                    }
                }
            })
            dialog.showDialog()
        } else {
            if (!message.isNullOrEmpty()) {
                ToastUtils.show(message)
            }
            // Clearing the code field fires the code listener, which disables submit until 4 new
            // characters are typed.
            findViewById<VerificationCodeEditText>(ViewIds.et_vercode).setText("")
        }
    }

    override fun onSendCodeSuccess() {
        // Removes any code typed for an earlier send before step 2 is shown again.
        findViewById<VerificationCodeEditText>(ViewIds.et_vercode)?.setText("")
        hideLoading()
        switchStep(2)
        findViewById<VerificationCodeEditText>(ViewIds.et_vercode)?.postDelayed({
        }, 500L)
        // Cancels any earlier timer so two countdowns never write to the same label.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 59500 ms remaining gives 59, shown as "59s " followed by the suffix.
                val seconds = millisUntilFinished / 1000
                findViewById<TextView>(ViewIds.tv_vercode_count)?.text = seconds.toString() + "s " + resendSuffix
                findViewById<TextView>(ViewIds.tv_vercode_count)?.setTextColor(ResourceUtils.getColor(R.color.b8))
                findViewById<TextView>(ViewIds.tv_vercode_count)?.isEnabled = false
            }

            override fun onFinish() {
                findViewById<TextView>(ViewIds.tv_vercode_count)?.text = resendSuffix
                findViewById<TextView>(ViewIds.tv_vercode_count)?.setTextColor(ResourceUtils.getColor(R.color.b7))
                findViewById<TextView>(ViewIds.tv_vercode_count)?.isEnabled = true
                // Nulling the timer makes the next get-code click send a new code instead of only
                // switching steps.
                countDownTimer = null
            }
        }
        countDownTimer?.start()
    }

    override fun onBackPressed() {
        // From step 2, Back returns to the phone panel; the header back arrow routes here too,
        // after hiding the keyboard.
        if (step == 2) {
            switchStep(1)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The timer is cancelled only while the count label is disabled, which is the case
            // while it ticks; any exception is printed and swallowed.
            if (countDownTimer != null) {
                val tv = findViewById<TextView>(ViewIds.tv_vercode_count)
                if (tv != null && !tv.isEnabled) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object Launcher {
        /**
         * Opens the screen in bind mode by setting login_from to 6.
         */
        fun start(context: Context) {
            val bundle = Bundle()
            bundle.putInt("login_from", 6)
            ActivityLauncher.startActivity(context, PhoneLoginActivity::class.java, bundle)
        }

        fun startWithExtras(context: Context, extras: Bundle?) {
            // Passes the caller's bundle unchanged, so its login_from decides the mode and later
            // navigation.
            ActivityLauncher.startActivity(context, PhoneLoginActivity::class.java, extras)
        }
    }
}
