package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient

/**
 * Exception thrown when the user cancels the External Offers dialog.
 */
class ExternalOfferUserCanceledException : ExternalOfferException(
    "User canceled External Offers dialog",
    BillingClient.BillingResponseCode.USER_CANCELED
)
