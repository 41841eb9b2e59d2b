/*
 * Provides a base for push integrations whose hooks do nothing unless overridden or handed to the
 * shared m__m director. Every method first reads m__m. If m__m is non-null and isRedirect answers
 * true for that method's fixed index, the arguments go to invocationDispatch and the local body is
 * skipped. registerLifeCycleEvents ties init, onNewIntent, attachBaseContext and appOnCreate to
 * activity and application events from LifecycleManager, so those hooks run in response to events
 * rather than being called directly. getResultJson builds the ret/msg/data JSON string used for
 * results.
 */
package com.torvinor.module.push

import android.content.Context
import android.content.Intent
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ApplicationStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.HashMap
import java.util.Observer

/**
 * Subclasses override the open hooks; without an override or a redirect, each hook returns without
 * effect.
 */
abstract class PushTemp {

    open fun appOnCreate(context: Context) {
        // Each method passes its own index, unique within this class, to isRedirect and
        // invocationDispatch; reusing an index would make two methods share one redirect decision.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, context)
            return
        }
    }

    open fun init() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            // Methods without parameters pass ArrayHelper.EMPTY, so the dispatch still receives an
            // argument array.
            runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY)
            return
        }
    }

    open fun attachBaseContext(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, context)
            return
        }
    }

    open fun gameInit() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
    }

    open fun onNewIntent(intent: Intent?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, intent)
            return
        }
    }

    /**
     * The alias and tag hooks take their parameters as one JSON string, which may be null; parsing
     * is left to overrides.
     */
    open fun setAlias(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, paramsJson)
            return
        }
    }

    open fun deleteAlias(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, paramsJson)
            return
        }
    }

    open fun setTags(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, paramsJson)
            return
        }
    }

    open fun addTags(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, paramsJson)
            return
        }
    }

    open fun deleteTags(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, paramsJson)
            return
        }
    }

    open fun cleanTags(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, paramsJson)
            return
        }
    }

    open fun getAllTags(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, paramsJson)
            return
        }
    }

    open fun checkTagBindState(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, paramsJson)
            return
        }
    }

    /**
     * enterGame and gameInit are not wired by registerLifeCycleEvents, so callers must invoke them
     * explicitly.
     */
    open fun enterGame() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, *ArrayHelper.EMPTY)
            return
        }
    }

    open fun addLocalNotification(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, paramsJson)
            return
        }
    }

    //推送移除
    open fun removeLocalNotification(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, paramsJson)
            return
        }
    }

    //清除所有通知
    open fun clearLocalNotifications(paramsJson: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, paramsJson)
            return
        }
    }

    /**
     * 注册声明周周期事件
     */
    fun registerLifeCycleEvents() {
        // Index 0 covers this method; on a redirect, none of the observers below are registered.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }

        // For activity events, ON_NEW_INTENT forwards the intent and ON_CREATE runs init; every
        // other status is ignored.
        LifecycleManager.registerActivityObserver(Observer { _, arg ->
            if (arg == ActivityStatus.ON_NEW_INTENT) {
                val activityData = arg as ActivityStatus
                // If intentData or its intent is missing, onNewIntent receives null, which is why
                // its parameter is nullable.
                val intent = activityData.intentData?.intent
                onNewIntent(intent)
            } else if (arg == ActivityStatus.ON_CREATE) {
                init()
            }
        })

        // For application events, attachBaseContext and appOnCreate run only when the event
        // carries a non-null context or app; otherwise nothing is called.
        LifecycleManager.registerApplicationObserver(Observer { _, arg ->
            if (arg == ApplicationStatus.ON_ATTACH_BASE_CONTEXT) {
                (arg as ApplicationStatus).attachedContextData?.context?.let { attachBaseContext(it) }
            } else if (arg == ApplicationStatus.ON_APP_CREATE) {
                (arg as ApplicationStatus).appCreated?.app?.let {
                    appOnCreate(it)
                }
            }
        })
    }

    /**
     * For example, getResultJson() yields ret 0 and msg "成功" with no data key, while
     * getResultJson(1, "fail", mapOf("id" to 5)) also adds data holding {"id":5}. On a redirect,
     * the dispatch result is cast to String, so a null or non-String result throws.
     */
    fun getResultJson(code: Int = 0, msg: String = "成功", data: Map<String, Any>? = null): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            return runtimeDirector.invocationDispatch(18, this, code, msg, data) as String
        }

        val result = HashMap<String, Any?>()
        result["ret"] = code
        result["msg"] = msg
        // A null data argument is left out entirely rather than written as a null entry.
        data?.let { result["data"] = it }
        return GsonUtils.toString(result)
    }


    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
