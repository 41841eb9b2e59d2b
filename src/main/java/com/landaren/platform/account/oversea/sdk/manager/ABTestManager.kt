package com.landaren.platform.account.oversea.sdk.manager

/**
 * Results of the passport's own experiments; null while a result is not known.
 */
internal object ABTestManager {
    var isUiV2Enable: Boolean? = null
}
