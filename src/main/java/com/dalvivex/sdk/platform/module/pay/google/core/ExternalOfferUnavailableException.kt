package com.dalvivex.sdk.platform.module.pay.google.core

/**
 * Exception thrown when external offers are not available for the user/device.
 */
class ExternalOfferUnavailableException(
    responseCode: Int = ExternalOfferException.SENTINEL_ERROR_CODE
) : ExternalOfferException(
    "External offers not available for this user/device",
    responseCode
)
