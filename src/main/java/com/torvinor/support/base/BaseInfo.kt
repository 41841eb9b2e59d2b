/*
 * Process-wide holder for game configuration. init loads config_combo.json from the given context
 * through Tools.getConfigMapJson into gameResource, and gameInit sets isInit. The shared instance
 * is the one Holder creates; redirect indices 4 and 5 send these calls to invocationDispatch.
 */
package com.torvinor.support.base

import android.content.Context
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class BaseInfo {
    /**
     * Stays empty until init runs, and init replaces the whole map rather than merging into it.
     */
    var gameResource: Map<String, String> = mutableMapOf()
    var isInit = false

    object Holder {
        val holder = BaseInfo()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        val instance: BaseInfo = Holder.holder

        /**
         * Kotlin callers also reach the instance through this call; the JVM name keeps it apart
         * from the property getter that Java callers use.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    fun gameInit() {
        val runtime = m__m
        if (runtime != null && runtime.isRedirect(5)) {
            runtime.invocationDispatch(5, this, *ArrayHelper.EMPTY)
            return
        }
        isInit = true
    }



    fun init(activity: Context){
        val runtime = m__m
        if (runtime != null && runtime.isRedirect(4)) {
            runtime.invocationDispatch(4, this, activity)
            return
        }
        gameResource = Tools.getConfigMapJson(activity, "config_combo.json")
    }
}
