/*
 * Declares named webviews: load registers one under a name that show, close and appendUserAgent
 * later address. User-agent text can be added per name or globally, and joypad settings arrive as
 * nullable Strings.
 */
package com.landaren.combo.interf

import android.app.Activity

interface IWebViewModule : IComboModuleInterfaceRoot {

    /**
     * userAgent defaults to empty and the listener defaults to null, so a caller may pass only
     * activity, url and name.
     */
    fun load(activity: Activity, url: String, name: String, userAgent: String = "", uniWebViewListener: ((String) -> Unit)? = null)

    fun show(name: String)

    fun close(name: String)

    fun beginTest()

    fun getRuntimeMem(): String

    fun setGlobalUserAgentAppend(userAgent: String)

    fun appendUserAgent(name: String, userAgent: String)

    fun appendGlobalUserAgent(userAgent: String)

    fun setJoYPadType(enable: String?)

    fun setJoYPadExchange(enable: String?)

    fun setJoYPadEnable(enable: String?)

    fun setJoYPadCloseEnable(enable: Boolean)

    fun setJoYPadCloseButtonType(buttonType: String?)

    fun canOpenUseInnerWebView(url: String?): Boolean
}
