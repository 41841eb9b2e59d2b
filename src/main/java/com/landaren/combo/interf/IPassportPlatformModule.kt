package com.landaren.combo.interf

/**
 * The passport platform module, as other modules reach it.
 */
interface IPassportPlatformModule : IComboModuleInterfaceRoot {
    fun getPortePlatformVersion(): String

    fun setAutoTestEnable(enable: Boolean)

    fun refreshCookieTokenCloud(resultCallback: (String) -> Unit)
}
