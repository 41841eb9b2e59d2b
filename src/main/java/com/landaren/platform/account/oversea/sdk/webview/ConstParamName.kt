package com.landaren.platform.account.oversea.sdk.webview

/**
 * The names by which the passport's pages know the sign-in ways an account can bind (bind_plat).
 */
internal object ConstParamName {
    const val BIND_PLAT_EMAIL = "email"
    const val BIND_PLAT_APPLE_I = "apple"
    const val BIND_PLAT_GOOGLE = "google"
    const val BIND_PLAT_FACEBOOK = "facebook"
    const val BIND_PLAT_TWITTER = "twitter"
}
