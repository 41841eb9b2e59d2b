/*
 * Defines the base UI element: a fixed id plus invocation, text, visibility, hint and checked
 * state, which managers copy into serialized messages. Each accessor first checks the shared m__m.
 * If it is set and isRedirect reports true for the accessor's index (0 to 10), invocationDispatch
 * supplies the value or performs the write, and the backing field is not touched.
 */
package com.landaren.combo.plugin.ui

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

/**
 * Open so subclasses can add serialized fields. Defaults are a no-op invocation, null text and
 * hint, and false for visible and isChecked.
 */
open class ComboElement constructor(id: String) {

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Set once through the constructor and has no setter. ProxyElementsManager accepts an element
     * only when this id starts with its interfaceId.
     */
    val id: String = id
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(10)) {
                    return runtimeDirector.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String
                }
            }
            return field
        }

    // 执行的逻辑，接口类型
    @Transient
    open var invocation: (JSONObject, INormalCallback?) -> Unit = { _: JSONObject, _: INormalCallback? -> }
        get() {
            // Marked @Transient, so Gson leaves it out of JSON. It receives the action's JSON
            // parameters plus an optional callback for the result.
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as (JSONObject, INormalCallback?) -> Unit
                }
            }
            return field
        }
        /**
         * invocation, visible and hintText can be set only within the module, while text and
         * isChecked have public setters.
         */
        internal set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, value)
                    return
                }
            }
            field = value
        }

    // 要显示的文本
    open var text: String? = null
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String?
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, value)
                    return
                }
            }
            field = value
        }

    // 可见性
    open var visible: Boolean = false
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(4)) {
                    return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Boolean
                }
            }
            return field
        }
        internal set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(5, this, value)
                    return
                }
            }
            field = value
        }

    // 要显示的提示
    open var hintText: String? = null
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(6)) {
                    return runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
                }
            }
            return field
        }
        internal set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(7)) {
                    runtimeDirector.invocationDispatch(7, this, value)
                    return
                }
            }
            field = value
        }

    // 是否选择
    open var isChecked: Boolean = false
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(8)) {
                    return runtimeDirector.invocationDispatch(8, this, *ArrayHelper.EMPTY) as Boolean
                }
            }
            return field
        }
        set(value) {
            // A public change here reaches a registered proxy only when this element is passed
            // into an update.
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(9)) {
                    runtimeDirector.invocationDispatch(9, this, value)
                    return
                }
            }
            field = value
        }
}
