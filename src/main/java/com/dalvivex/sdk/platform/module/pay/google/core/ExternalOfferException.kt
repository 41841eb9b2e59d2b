package com.dalvivex.sdk.platform.module.pay.google.core

/**
 * Base exception for External Offers errors.
 */
open class ExternalOfferException(
    message: String,
    val responseCode: Int = SENTINEL_ERROR_CODE
) : RuntimeException(message) {
    
    companion object {
        /**
         * Used when no billing response code applies, so callers can tell a missing code from any
         * real code the billing client returns.
         */
        const val SENTINEL_ERROR_CODE = -9999
    }
}
