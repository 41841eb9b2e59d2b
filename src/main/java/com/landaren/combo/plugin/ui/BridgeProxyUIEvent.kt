/*
 * Connects one UI screen, named by interfaceId, to an outside renderer. It turns the screen's
 * elements into JSON messages and sends actions back to them by a numeric index. Each registration
 * wraps the element in a ProxyComboElement with a fresh action index. show and close send the
 * whole registered set, while updateUI copies new values into the stored proxies and sends only
 * those. invokeWithActionIndex finds the proxy holding that index and runs its invocation. Every
 * method and accessor first checks its class's m__m: when it is set and isRedirect reports true
 * for that method's index, invocationDispatch runs instead and the body is skipped.
 */
package com.landaren.combo.plugin.ui

import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject

/**
 * Keeps no element state of its own. All element data lives in the ProxyElementsManager built from
 * the same interfaceId and handed to the base class, and proxyElementsManager reads that manager
 * back.
 */
internal class BridgeProxyUIEvent constructor(interfaceId: String) :
    AbstractComboUIEvent<IUILifecycle>(
        interfaceId,
        ProxyElementsManager(interfaceId)
    ) {

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun show() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // Sends every registered element, hidden ones included, so each entry carries its own
        // visible flag as data.
        UIEventNotify.notifyShowEvent(proxyElementsManager().toTransferMessage())
    }

    override fun close() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // Sends the same full snapshot as show, but through the hide event.
        UIEventNotify.notifyHideEvent(proxyElementsManager().toTransferMessage())
    }

    override fun updateUI(elements: List<ComboElement>) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, *arrayOf(elements))
                return
            }
        }
        // Only elements whose id is already registered reach the message. Their new values are
        // also kept in the manager, so a later show sends them too.
        UIEventNotify.notifyUpdateEvent(proxyElementsManager().toTransferMessage(elements))
    }

    override fun getLifecyclePresenter(): IUILifecycle {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(5)) {
                return runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY) as IUILifecycle
            }
        }
        return object : IUILifecycle {

            var m__m: RuntimeDirector? = null

            override fun onCreate() {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                        return
                    }
                }
            }

            override fun onDestroy() {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                        return
                    }
                }
            }

            override fun needTraceUIStack(): Boolean {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(2)) {
                        return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
                    }
                }
                // Toast, loading and success-tip screens return false here; any interfaceId
                // outside these four returns true.
                return !setOf(
                    "Common.Toast",
                    "Common.Loading",
                    "Common.LoadingToast",
                    "Login.SuccessTip"
                ).contains(interfaceId)
            }
        }
    }

    private fun proxyElementsManager(): ProxyElementsManager {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as ProxyElementsManager
            }
        }
        // The cast relies on the constructor having passed a ProxyElementsManager to the base
        // class; it throws if elementsManager() returns any other type.
        return elementsManager() as ProxyElementsManager
    }

    /**
     * Runs the invocation stored under actionIndex, passing param parsed as a JSON object, and
     * reports the outcome through callback. The index is the action_index sent out in an earlier
     * transfer message.
     */
    fun invokeWithActionIndex(
        actionIndex: Int,
        param: String?,
        callback: IInvokeCallback
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    *arrayOf(
                        actionIndex,
                        param,
                        callback
                    )
                )
                return
            }
        }
        // An unknown index invokes nothing and never calls callback; the only effect is an error
        // log.
        proxyElementsManager().findInvocationByActionIndex(actionIndex)?.let { invocation ->
            invocation.invoke(if (param.isNullOrEmpty()) JSONObject() else JSONObject(param), object : INormalCallback {

                var m__m: RuntimeDirector? = null

                override fun onSuccess(message: String) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, *arrayOf(message))
                            return
                        }
                    }
                    // The success message is passed on unchanged.
                    callback.callbackSuccess(message)
                }

                override fun onFailed(code: Int, e: Exception) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, *arrayOf(code, e))
                            return
                        }
                    }
                    // A failure keeps its code but passes on only the exception's message, or an
                    // empty string when the message is null.
                    callback.callback(code, e.message.orEmpty())
                }


            })
        } ?: LogUtils.e("ui_event didn't find invocation with index:$actionIndex")
    }

    /**
     * Serialized copy of a registered element that adds the action index the receiver echoes back.
     * It copies the real element's state at construction and does not keep the element itself, so
     * later changes to that element reach the proxy only through toTransferMessage(elements).
     */
    private class ProxyComboElement(
        actionId: Int,
        realComboElement: ComboElement
    ) : ComboElement(realComboElement.id) {

        companion object {

            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Sent as action_index. Each registration in one manager gets its own value, starting at
         * 1.
         */
        @SerializedName("action_index")
        val actionId: Int = actionId
            get() {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(4)) {
                        return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Int
                    }
                }
                return field
            }

        /**
         * hintText and isChecked are overridden so their JSON keys become hint_text and is_check
         * instead of the field names.
         */
        @SerializedName("hint_text")
        override var hintText: String? = null
            get() {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(0)) {
                        return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
                    }
                }
                return field
            }
            internal set(value) {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, value)
                        return
                    }
                }
                field = value
            }

        @SerializedName("is_check")
        override var isChecked: Boolean = false
            get() {
                m__m?.let { runtimeDirector ->
                    if (runtimeDirector.isRedirect(2)) {
                        return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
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

        /**
         * Copies go through the setters, so the proxy starts with the real element's invocation,
         * text, visibility, hint and check state; the id comes from the superclass constructor.
         */
        init {
            this.invocation = realComboElement.invocation
            this.text = realComboElement.text
            this.visible = realComboElement.visible
            this.hintText = realComboElement.hintText
            this.isChecked = realComboElement.isChecked
        }
    }

    private class ProxyElementsManager(private val interfaceId: String) : IElementsManager {

        companion object {

            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Counter for action indexes: the first registration gets 1, the next 2, and so on. It
         * never resets or reuses a number.
         */
        private val idGenerator = AtomicInteger(1)

        /**
         * Keyed by element id. Iteration order, and so the order of element_data, is not
         * guaranteed to follow registration order.
         */
        private val elements = ConcurrentHashMap<String, ProxyComboElement>()

        override fun elements(): List<ComboElement> {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as List<ComboElement>
                }
            }
            return emptyList()
        }

        fun findInvocationByActionIndex(
            actionIndex: Int
        ): ((JSONObject, INormalCallback) -> Unit)? {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(3)) {
                    return runtimeDirector.invocationDispatch(3, this, *arrayOf(actionIndex)) as ((JSONObject, INormalCallback) -> Unit)?
                }
            }
            // Linear scan. Re-registering an id removes the old proxy, so at most one stored proxy
            // has a given index; null is returned when none matches.
            return elements.values.firstOrNull { it.actionId == actionIndex }?.invocation
        }

        override fun getElement(elementId: String): ComboElement {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    return runtimeDirector.invocationDispatch(1, this, *arrayOf(elementId)) as ComboElement
                }
            }
            // An unregistered id throws instead of returning a default element.
            return elements[elementId] ?: throw RuntimeException("cannot found.")
        }

        override fun registerElement(element: ComboElement) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, *arrayOf(element))
                    return
                }
            }
            // This is only a string-prefix test. With interfaceId "Login", the ids "Login.ok" and
            // "LoginX" both pass, while "Other.ok" throws.
            if (!element.id.startsWith(interfaceId)) {
                throw RuntimeException("the added element[${element.id}] does not belong to UI[$interfaceId]")
            }
            // Registering the same id again replaces its proxy with a new index, e.g. 1 then 3, so
            // index 1 no longer matches anything.
            elements[element.id] = ProxyComboElement(idGenerator.getAndIncrement(), element)
        }

        fun toTransferMessage(): String {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(4)) {
                    return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
                }
            }
            // Builds {event_name, element_data} from every registered proxy.
            return GsonUtils.toString(
                TransferModel().apply {
                    uiName = interfaceId
                    this@ProxyElementsManager.elements.entries.forEach {
                        this.elements.add(it.value)
                    }
                }
            )
        }

        fun toTransferMessage(elementsNeedUpdate: List<ComboElement>): String {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(5)) {
                    return runtimeDirector.invocationDispatch(5, this, *arrayOf(elementsNeedUpdate)) as String
                }
            }
            // Only ids already in the map are sent: an update list [A, X] where X was never
            // registered gives element_data [A]. Stored proxies are changed in place and keep
            // their action indexes.
            return GsonUtils.toString(
                TransferModel().apply {
                    uiName = interfaceId
                    elementsNeedUpdate.forEach {
                        this@ProxyElementsManager.elements[it.id]?.apply {
                            this.invocation = it.invocation
                            this.text = it.text
                            this.visible = it.visible
                            this.hintText = it.hintText
                            this.isChecked = it.isChecked
                        }?.run {
                            this@apply.elements.add(this)
                        }
                    }
                }
            )
        }

        /**
         * JSON envelope: event_name carries the interfaceId and element_data the elements, each
         * serialized with its own fields.
         */
        private class TransferModel {

            companion object {

                @JvmField
                var m__m: RuntimeDirector? = null
            }

            // 页面名称
            @SerializedName("event_name")
            var uiName: String = ""
                get() {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(0)) {
                            return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
                        }
                    }
                    return field
                }
                set(value) {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, value)
                            return
                        }
                    }
                    field = value
                }

            // 页面绑定的元素
            @SerializedName("element_data")
            val elements: ArrayList<ComboElement> = arrayListOf()
                get() {
                    m__m?.let { runtimeDirector ->
                        if (runtimeDirector.isRedirect(2)) {
                            return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as ArrayList<ComboElement>
                        }
                    }
                    return field
                }
        }
    }
}
