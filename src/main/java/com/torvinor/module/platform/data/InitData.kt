/*
 * Mutable holder of initialization flags; the two nullable flags start unset, so absent differs
 * from false.
 */
package com.torvinor.module.platform.data

class InitData {
    var protocol: Boolean = false

    var qrEnabled: Boolean = true

    var disableYSDKGuard: Boolean = true

    var enableUserCenter: Boolean = false

    var jPushEnable: Boolean? = null

    var notificationEnable: Boolean? = null

    var widgetDataSource: String = ""

}
