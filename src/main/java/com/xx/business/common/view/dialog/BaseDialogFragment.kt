/*
 * Base DialogFragment that applies a theme, configures its dialog before inflating the layout from
 * getLayoutId, then sizes and places the window in onStart using overridable getters. Dialog
 * behaviour (no title, transparent background, dim, cancel rules, back key) is set in
 * onCreateView. Window gravity, size, animation and flags are set in onStart, once the dialog
 * exists. showDialog adds the fragment under its tag, and every dismiss goes through
 * dismissAllowingStateLoss; both print exceptions instead of throwing.
 */
package com.xx.business.common.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.xx.business.R
import com.xx.lib.common.utils.KeyboardUtil
import com.xx.lib.common.utils.WindowFlagUtils

abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called before the dialog is created, so it is done in onCreate.
        setStyle(STYLE_NORMAL, getThemeStyle())
    }

    open fun getThemeStyle(): Int {
        return R.style.ActionSheetDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists here. requestWindowFeature has to come before the dialog's
        // content is set, which DialogFragment does later with the returned view. The transparent
        // background lets the layout draw its own.
        dialog?.run {
            if (isSoftInputHidden()) {
                KeyboardUtil.hideSoftInput(window)
            }
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dim is changed only when getDimAmount returns something other than 0.6.
            if (getDimAmount() != 0.6f) {
                window?.setDimAmount(getDimAmount())
            }
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(isCanceledOnTouchOutside())
            setCancelable(isDialogCancelable())
            if (!isBackKeyEnabled()) {
                // 拦截返回键，使其不能关闭弹窗
                setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            }
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    abstract fun initView()

    /**
     * This runs on every start, after super.onStart. Any exception during the window setup is
     * printed and the remaining steps are skipped.
     */
    override fun onStart() {
        super.onStart()
        try {
            dialog?.run {
                window?.apply {
                    setGravity(getGravity())
                    // The height is written into the attributes, which are then reassigned so the
                    // window picks up the change. setLayout then sets width and height together.
                    // For example, getWindowHeight() = WRAP_CONTENT with the default width gives a
                    // full-width window as tall as its content.
                    val windowHeight = getWindowHeight()
                    attributes?.apply {
                        height = windowHeight
                    }
                    attributes = attributes
                    setLayout(getWindowWidth(), windowHeight)
                    // A value of -1 keeps the theme's animation.
                    if (getAnimationStyle() != -1) {
                        setWindowAnimations(getAnimationStyle())
                    }
                    if (!isSkipWindowAdjust()) {
                        WindowFlagUtils.setWindowFlags(this, shouldAdjustWindow(), isImmersive())
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    open fun getAnimationStyle(): Int {
        return R.style.AnimBottom
    }

    protected open fun isSoftInputHidden(): Boolean {
        return false;
    }

    open fun shouldAdjustWindow(): Boolean {
        return true
    }

    open fun isSkipWindowAdjust(): Boolean {
        return false
    }

    /**
     * 背景透明度
     */
    open fun getDimAmount() = 0.6f

    open fun isImmersive(): Boolean {
        return false
    }

    fun showDialog(mFragmentManager: FragmentManager?) {
        try {
            // isAdded stops the same instance from being added twice, and a null manager does
            // nothing. commitAllowingStateLoss lets the add go through after the host has saved
            // its state, instead of throwing.
            if (!isAdded) {
                mFragmentManager?.beginTransaction()?.add(this, getFragmentTag())
                    ?.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every dismiss() becomes dismissAllowingStateLoss, so it doesn't throw after state is saved.
     * Any other exception is printed.
     */
    override fun dismiss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun getWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    abstract fun getFragmentTag(): String

    open fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    open fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    open fun isDialogCancelable(): Boolean {
        return true
    }

    /**
     * @return 返回false 时不支持返回按钮关闭弹窗
     */
    open fun isBackKeyEnabled(): Boolean {
        return true
    }

    private var dismissListener: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.invoke()
        dismissListener = null
        super.onDismiss(dialog)
    }

    abstract fun getLayoutId(): Int
}
