/*
 * Base activity that, on creation, ends itself when AppStatusManager reports the app as
 * force-killed, and otherwise sets up a title-less window as wide as its parent and as tall as the
 * screen, whose touches hide the soft keyboard. onCreate runs super.onCreate, then
 * validateAppStatus, which calls onCreateSafe, so subclasses put in onCreateSafe any setup that
 * must be skipped after a forced kill. Each method first checks m__m: when it is set and
 * isRedirect returns true for that method's index (0 to 2), the arguments go to invocationDispatch
 * instead of the body.
 */
package com.torvinor.support.base

import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.AppStatusManager
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description base activity
 */
open class BaseActivity : BaseLifeCyleActivity() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private fun validateAppStatus(savedInstanceState: Bundle?) {
        val runtime: RuntimeDirector? = m__m
        if (runtime == null || !runtime.isRedirect(1)) {
            val manager: AppStatusManager = AppStatusManager.getInstance()
            if (manager.appStatus == AppStatusManager.AppStatus.STATUS_FORCE_KILLED) {
                finish()
            } else {
                onCreateSafe(savedInstanceState)
            }
        } else {
            runtime.invocationDispatch(1, this, savedInstanceState)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(0)) {
            super.onCreate(savedInstanceState)
            validateAppStatus(savedInstanceState)
        } else {
            runtime.invocationDispatch(0, this, savedInstanceState)
        }
    }

    open fun onCreateSafe(savedInstanceState: Bundle?) {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(2)) {
            // requestWindowFeature must run before any content view is set, so subclasses
            // overriding onCreateSafe should call super before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            WindowUtils.onWindowCreate(window)
            //同时修改window的布局数据
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenHeight(this@BaseActivity)
            )
            //此处设置window的touch监听，点击屏幕上任意位置，隐藏软键盘
            //如果window下的viewgroup已经消费掉了touch事件（如Button、onclickListener），
            //下面的方法将不再执行
            window.decorView.setOnTouchListener { _, _ ->
                com.landaRen.support.utils.Tools.hideKeyboard(this)
                // Returning true marks the touch as consumed by the decor view.
                true
            }
        } else {
            runtime.invocationDispatch(2, this, savedInstanceState)
        }
    }
}
