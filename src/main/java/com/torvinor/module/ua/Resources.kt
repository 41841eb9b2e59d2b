/*
 * Holds the string resources read from the bundled "config_ua.json" as a mutable map that
 * loadConfig fills on first use. Both the map's accessors and loadConfig can be handed to m__m
 * through invocationDispatch when isRedirect returns true for their index.
 */
package com.torvinor.module.ua

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException

internal object Resources {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Starts empty; loadConfig treats an empty map as not yet loaded.
     */
    var gameResource: MutableMap<String, String> = mutableMapOf()
        get() {
            val m__m: RuntimeDirector? = Resources.m__m
            @Suppress("UNCHECKED_CAST")
            return if (m__m?.isRedirect(0) == true) {
                // The dispatched result is cast to the map type without checking, so a value of
                // another type fails only when it is used.
                m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as MutableMap<String, String>
            } else {
                field
            }
        }
        set(value) {
            val m__m: RuntimeDirector? = Resources.m__m
            if (m__m?.isRedirect(1) == true) {
                m__m.invocationDispatch(1, this, value)
            } else {
                field = value
            }
        }

    fun loadConfig() {
        val m__m: RuntimeDirector? = Resources.m__m
        if (m__m?.isRedirect(2) == true) {
            m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY)
        } else {
            try {
                // Loading happens only while the map is empty. A config that parses to zero
                // entries leaves it empty, so the next call reads the file again.
                if (gameResource.isEmpty()) {
                    // toMutableMap copies the parsed map, so later edits to gameResource do not
                    // touch the map that Tools returned.
                    gameResource = Tools.getConfigMapJson(
                        SDKConfig.Companion.getInstance().activity!!,
                        "config_ua.json"
                    ).toMutableMap()
                }
            } catch (e: IOException) {
                // Only IOException is caught and logged, and gameResource keeps its previous
                // contents; any other exception propagates to the caller.
                ComboLog.d("Fail to load UI resources", e)
            }
        }
    }
}
