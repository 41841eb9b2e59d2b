package com.landaren.platform.account.oversea.sdk.webview.js.bridge

/**
 * The third party that a passport web page asks a token of.
 */
enum class TorvoVexWebviewThirdPartyType {
    GOOGLE,
    FACEBOOK,
    TWITTER,
    APPLE,
    EMAIL,
}
