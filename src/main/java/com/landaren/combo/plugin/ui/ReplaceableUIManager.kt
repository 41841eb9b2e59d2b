/*
 * Keeps one UI event per interface id in a shared concurrent map, so a replacement can take over
 * from a default implementation. registerInterfaceImpl moves the previous event's elements and
 * activity listener onto the replacement. registerDefaultInterfaceImpl yields to a
 * BridgeProxyUIEvent that is already stored. Show and close calls reach whichever event is stored
 * for the id.
 */
package com.landaren.combo.plugin.ui

import java.util.concurrent.ConcurrentHashMap

object ReplaceableUIManager {
    private val uiCallbacks = ConcurrentHashMap<String, AbstractComboUIEvent<*>>()

    /**
     * Set when any replacement is registered through registerInterfaceImpl, and never reset here.
     */
    var hasRegisterPluginUi = false

    fun showUserInterface(interfaceId: String){
        uiCallbacks[interfaceId]?.showUI()
    }

    fun closeUserInterface(interfaceId: String) {
        uiCallbacks[interfaceId]?.closeUI()
    }

    /**
     * 注册一个UI实现以替换原来的默认实现
     */
    fun registerInterfaceImpl(userInterface: AbstractComboUIEvent<in IUILifecycle>) {
        hasRegisterPluginUi = true
        val id = userInterface.interfaceId
        // Elements on the previous event are registered again on the new one, so the replacement
        // sees the same ids, text and invocations.
        val outdated = uiCallbacks[id]
        outdated?.let { outdatedEvent ->
            outdatedEvent.elementsManager().elements().forEach { item ->
                userInterface.elementsManager().registerElement(item)
            }
        }
        userInterface.activityLikeListener = outdated?.activityLikeListener
        uiCallbacks[id] = userInterface
    }

    fun showToast(message: String) {
       // getInterfaceEvent throws if no event is registered for the toast id. The notice element
       // is registered on every call, replacing the previous message.
       getInterfaceEvent("Common.Toast")
           .elementsManager()
           .registerElement(ComboElementFactory.baseElement("Common.Toast.Type", {_, _->}, "", true, ""))
       getInterfaceEvent("Common.Toast")
           .elementsManager()
           .registerElement(ComboElementFactory.baseElement(
               "Common.Toast.Notice",
               {_, _->},
               message,
               true,
               ""
           ))
        uiCallbacks["Common.Toast"]?.showUI()
    }

    /**
     * A toast of a kind ("positive", "negative") that a game-drawn toast can show differently; the
     * kind is put in the type element next to the notice.
     */
    fun showToast(message: String, type: String) {
        getInterfaceEvent("Common.Toast")
            .elementsManager()
            .registerElement(ComboElementFactory.baseElement("Common.Toast.Type", {_, _->}, type, true, ""))
        getInterfaceEvent("Common.Toast")
            .elementsManager()
            .registerElement(ComboElementFactory.baseElement("Common.Toast.Notice", {_, _->}, message, true, ""))
        uiCallbacks["Common.Toast"]?.showUI()
    }

    fun showToastWithLoading(message: String) {
        getInterfaceEvent("Common.LoadingToast")
            .elementsManager()
            .registerElement(ComboElementFactory.baseElement(
                "Common.LoadingToast.Notice",
                {_, _->},
                message,
                true,
                ""
            ))
        uiCallbacks["Common.LoadingToast"]?.showUI()
    }

    fun closeToastWithLoading() {
        uiCallbacks["Common.LoadingToast"]?.closeUI()
    }


    /**
     * 注册一个默认的UI实现
     * @return 返回一个当前UI接口的[IElementsManager]
     */
    fun registerDefaultInterfaceImpl(defaultEvent: AbstractComboUIEvent<*>): IElementsManager {
        val id = defaultEvent.interfaceId
        val registeredEvent = uiCallbacks[id]
        // 说明还没有注册就直接注册了
        if (registeredEvent == null) {
            uiCallbacks[id] = defaultEvent
            return defaultEvent.elementsManager()
        }

        // A stored event that is not a proxy is overwritten by the default. A BridgeProxyUIEvent
        // is kept and only takes the default's activity listener.
        if (registeredEvent !is BridgeProxyUIEvent) {
            uiCallbacks[id] = defaultEvent
            return defaultEvent.elementsManager()
        }

        registeredEvent.activityLikeListener = defaultEvent.activityLikeListener
        return registeredEvent.elementsManager()
    }

    fun getInterfaceEvent(interfaceId: String): AbstractComboUIEvent<*> {
        return uiCallbacks[interfaceId] ?: throw RuntimeException("cannot found registered ui event named: $interfaceId")
    }
}
