package com.landaren.platform.account.oversea.sdk.webview

/** The Twitter sign-in (OAuth 2.0) page of a game, for the sign-in that messageId names. */
class TwitterSignInV2Url(private val messageId: String) : WebUrl() {
    override fun url() = "${host()}/${uePath()}sdkTwitterPlatformLoginV2.html?${asUrlParams(mapOf("message_id" to messageId, "lang" to lang()))}"
}

/** The same page for HoYoLAB. */
class HYLTwitterSignInV2Url(private val messageId: String) : WebUrl() {
    override fun url() = "${host()}/${uePath()}hoyolab/sdkTwitterPlatformLoginV2.html?${asUrlParams(mapOf("message_id" to messageId, "lang" to lang()))}"
}
