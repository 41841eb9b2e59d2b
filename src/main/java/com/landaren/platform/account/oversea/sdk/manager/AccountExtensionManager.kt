package com.landaren.platform.account.oversea.sdk.manager

/**
 * Values that belong to the signed-in account for one flow only, such as the ticket of a pending
 * third-party bind. A new sign-in clears them.
 */
internal object AccountExtensionManager {

    /** Values kept for the current process only. */
    class MemoryFields(var bindThirdPartyActionTicket: String? = null)

    var memoryFields: MemoryFields? = null

    var bindThirdPartyActionTicket: String? = null

    fun clear() {
        memoryFields = null
        bindThirdPartyActionTicket = null
    }
}
