/*
 * Plain holder for diagnostic upload sizes plus switches that decide whether, and for which paths,
 * logs are forwarded.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

class DiagnosticConfig (
    val minUploadEventTriggerSize: Int,
    val uploadEventPageSize: Int,
    val minimumUploadInterval: Int,
){
    internal var enabled: Boolean = true
    internal var disabledPaths: List<String> = listOf()
    internal var domainRegionEnable: Boolean = false
    /**
     * Only the three switches are printed; the constructor sizes are left out.
     */
    override fun toString(): String {
        return "enabled: $enabled\n" + "disabledPaths: $disabledPaths\n" +"domainRegionEnable: $domainRegionEnable"
    }
}
