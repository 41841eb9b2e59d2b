/*
 * Declares passport cookie operations: setting age gate and box-and-region cookies, and refreshing
 * the cookie token through a String callback.
 */
package com.landaren.combo.interf

interface IPassportPlatformOSModule : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 设置年龄门cookie
     */
    fun setAgeGateCountryCookie(url: String)

    /**
     * 设置box和地区cookie
     */
    fun setBoxAndRegionCookie(boxAndRegion: String)

    /**
     *  刷新CookieToken
     */
    fun refreshCookieTokenCloud(resultCallback: (String) -> Unit)
}
