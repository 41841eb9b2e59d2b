/*
 * Activity base that links itself to a replaceable UI event chosen by the interface_id intent
 * extra. onCreate reads that extra, fetches the event's elements manager and registers this
 * activity with the event if the event holds none yet. After that, back presses, back-invoked
 * callbacks, destruction and activity results are forwarded to the event when it is a
 * BaseActivityComboUIEvent. Gaining focus re-applies immersive full-screen flags. Each method
 * checks m__m with its own index (0 to 8) and uses invocationDispatch when redirected.
 */
package com.torvinor.support.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseUIEventActivity :BaseActivity() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * If the extra is missing, this stays null: no elements manager is fetched and the forwarding
     * methods do nothing. An empty string also skips the elements manager, yet it still reaches
     * getInterfaceEvent later, because getBaseActivityComboUIEvent checks only for null.
     */
    private var interfaceId: String? = null

    private var elementsManager: IElementsManager? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(0)) {
            // BaseActivity's status check runs inside this call, so on a forced kill finish() has
            // already been requested and the lines below still run.
            super.onCreate(savedInstanceState)
            interfaceId = intent.getStringExtra("interface_id")
            if (!TextUtils.isEmpty(interfaceId)) {
                elementsManager =
                    ReplaceableUIManager.getInterfaceEvent(interfaceId!!).elementsManager()
            }
            checkActivity()
        } else {
            runtime.invocationDispatch(0, this, savedInstanceState)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(5)) {
            super.onWindowFocusChanged(hasFocus)
            // The flags are set again on every focus gain because the system clears some of them,
            // such as HIDE_NAVIGATION, when the bars are revealed. IMMERSIVE_STICKY lets swiped-in
            // bars hide again by themselves.
            if (hasFocus) {
                val decorView = window.decorView
                val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                decorView.systemUiVisibility = uiOptions
            }
        } else {
            runtime.invocationDispatch(5, this, hasFocus)
        }
    }

    private fun checkActivity() {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(8)) {
            val combo = getBaseActivityComboUIEvent()
            // An activity already registered with the event is kept, and this one does not replace
            // it.
            if (combo != null && combo.getActivity() == null) {
                combo.setActivity(this)
            }
        } else {
            runtime.invocationDispatch(8, this, *ArrayHelper.EMPTY)
        }
    }

    /**
     * super.onBackPressed is never called, so back does not close the activity by itself; closing
     * is left to the event. Without an event, back does nothing.
     */
    override fun onBackPressed() {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(3)) {
            val event = getBaseActivityComboUIEvent()
            if (event != null) {
                event.onBackPressed()
            }
        } else {
            runtime.invocationDispatch(3, this, *ArrayHelper.EMPTY)
        }
    }

    /**
     * Routed to the same event onBackPressed, so both back paths behave alike.
     */
    override fun onBackInvoked() {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(4)) {
            val event = getBaseActivityComboUIEvent()
            if (event != null) {
                event.onBackPressed()
            }
        } else {
            runtime.invocationDispatch(4, this, *ArrayHelper.EMPTY)
        }
    }

    public override fun onDestroy() {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(2)) {
            // The event is told only after the activity's own onDestroy has run.
            super.onDestroy()
            val event = getBaseActivityComboUIEvent()
            if (event != null) {
                event.onDestroyed()
            }
        } else {
            runtime.invocationDispatch(2, this, *ArrayHelper.EMPTY)
        }
    }

    fun findElementById(elementId: String): ComboElement? {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect(6)) {
            return runtime.invocationDispatch(
                6, this, elementId
            ) as ComboElement?
        }
        // Null when onCreate fetched no elements manager, for example when there was no
        // interface_id.
        return elementsManager?.getElement(elementId)
    }

    private fun getBaseActivityComboUIEvent(): BaseActivityComboUIEvent<out IUILifecycle>? {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect(7)) {
            return runtime.invocationDispatch(
                7,
                this,
                *ArrayHelper.EMPTY
            ) as BaseActivityComboUIEvent<out IUILifecycle>?
        }
        // Looked up on every call rather than cached, so it follows whatever event
        // ReplaceableUIManager returns at that moment.
        val event = if (interfaceId != null) ReplaceableUIManager.getInterfaceEvent(
            interfaceId!!
        ) else null
        // Any other event type yields null, which makes every caller skip forwarding.
        return if (event is BaseActivityComboUIEvent<*>) event as BaseActivityComboUIEvent<out IUILifecycle> else null
    }

    /**
     * super.onActivityResult is not called, so results reach only the event.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val runtime = m__m
        if (runtime == null || !runtime.isRedirect(1)) {
            val event = getBaseActivityComboUIEvent()
            event?.onActivityResult(requestCode, resultCode, data)
        } else {
            runtime.invocationDispatch(1, this, requestCode, resultCode, data)
        }
    }
}
