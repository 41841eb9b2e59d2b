package com.landaren.platform.account.oversea.sdk.webview.js.bridge

/**
 * A bridge that a third-party script of the real-name page calls, as the page asked for it
 * (registerThirdPartyBridge); key is the name the web view's proxy knows it by.
 */
internal sealed class VNThirdPartyBind {
    abstract val key: String

    /** window.webkit.messageHandlers.NAME.postMessage(data). */
    data class MessageHandler(val name: String) : VNThirdPartyBind() {
        override val key: String get() = name
    }

    /** OBJECT.METHOD(command, params). */
    data class ObjectMethod(val objectName: String, val methodName: String) : VNThirdPartyBind() {
        override val key: String get() = "$objectName.$methodName"
    }
}
