/*
 * Adapts the UI event to screens shown as an Android activity. It launches the activity with the
 * interface id attached, keeps the current activity, and finishes it on that activity's UI thread
 * when closed.
 */
package com.landaren.combo.plugin.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.landaRen.support.utils.LogUtils

abstract class BaseActivityComboUIEvent<T : IUILifecycle>(interfaceId: String) :
    AbstractComboUIEvent<T>(interfaceId) {

    private var activity: Activity? = null

    fun getActivity() = activity

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * With a null context nothing is started and only an error is logged. Otherwise the intent
     * carries the id under interface_id.
     */
    fun startActivity(context: Context?, intent: Intent) {
        if (context != null) {
            intent.putExtra("interface_id", getInterfaceId())
            context.startActivity(intent)
        } else {
            LogUtils.e("can not show ${intent.component?.className} because of null context")
        }
    }

    /**
     * UIStack removal here follows the activity's destruction. closeUI skips it, so the entry is
     * removed once, when the activity actually goes away.
     */
    override fun onDestroyed() {
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log remove ${getInterfaceId()}")
            UIStack.remove(this)
        }
        super.onDestroyed()
    }

    override fun closeUI() {
        getLifecyclePresenter().onDestroy()
        close()
    }

    override fun close() {
        // The activity is captured here because the field is cleared before the runnable may run
        activity?.let { act ->
            act.runOnUiThread {
                closeActivity(act)
            }
        }
        // Once the field is cleared, another close call finds no activity and does nothing.
        activity = null
    }

    abstract fun closeActivity(activity: Activity)
}
