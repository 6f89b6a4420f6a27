/*
 * Base for dialogs built from a layout resource. onCreate inflates the layout, applies window
 * settings read from overridable members, then calls initView and two ready hooks for subclasses.
 * Subclasses change size, dim, animation, gravity, cancel rules and back-key handling by
 * overriding the open members, which setupWindow reads once, at create time. show and dismiss do
 * nothing when the context is an Activity that ActivityUtil reports as invalid. Exceptions thrown
 * by the platform calls are printed, not rethrown.
 */
package com.xx.business.common.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup

import com.xx.business.R
import com.xx.lib.common.utils.ActivityUtil
import com.xx.lib.common.utils.KeyboardUtil

abstract class BaseDialog(context: Context, themeResId: Int = R.style.ActionSheetDialogStyle) :
    Dialog(context, themeResId) {

    // The context handed in; getContext() is the theme wrapper around it.
    protected val hostActivity = context as? Activity

    open val windowAnimation: Int
        get() = R.style.AnimBottom

    abstract fun getLayoutId(): Int

    /**
     * This runs on the first show() or create(). initView comes after setContentView so
     * findViewById works, and both ready hooks run after window setup and initView, in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupWindow()
        initView()
        onContentReady()
        onWindowReady()
    }

    private fun setupWindow() {
        window?.run {
            // Inside window.run, width and getHeight() resolve to this dialog's members. Both
            // default to MATCH_PARENT.
            if (isMatchParent()) {
                // Width and height are applied only when isMatchParent is true; otherwise the
                // window keeps the theme's size.
                val attr = attributes
                attr.width = width
                attr.height = getHeight()
                attributes = attr
            }
            // The default is 0.6, so the theme's dim stays unless a subclass returns another
            // value.
            if (dimAmount != 0.6f) {
                setDimAmount(dimAmount)
            }
            // The animation is applied only when hasWindowAnimation returns true (it is false by
            // default) and the value is not -1.
            if (hasWindowAnimation() && windowAnimation != -1) {
                setWindowAnimations(windowAnimation)
            }
            if (isSoftInputHidden()) {
                KeyboardUtil.hideSoftInput(this)
            }
            setGravity(gravity)
        }
        setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        setCancelable(isDialogCancelable())
        // Returning true for KEYCODE_BACK consumes the key, so the dialog isn't cancelled. Other
        // keys return false and pass on. This replaces any key listener set earlier.
        if (!isBackKeyEnabled()) {
            // 拦截返回键，使其不能关闭弹窗
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
    }

    override fun show() {
        // The show is skipped when the host Activity is invalid, and exceptions from super.show
        // are printed instead of thrown.
        if (hostActivity != null && ActivityUtil.isInvalid(hostActivity)) return
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun dismiss() {
        if (hostActivity != null && ActivityUtil.isInvalid(hostActivity)) return
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    abstract fun initView()

    open val gravity: Int
        get() = Gravity.CENTER

    open fun onContentReady() {}

    open fun onWindowReady() {}

    open val width: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT

    open fun isMatchParent(): Boolean {
        return true
    }

    open fun hasWindowAnimation(): Boolean {
        return false
    }


    open fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    open val dimAmount: Float
        get() = 0.6f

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

    open fun isSoftInputHidden() = false

}
