/*
 * Bundles a product and a webview theme from the account SDK with Twitter, Google and hoyolab
 * keys, the enableGeeTest4 flag and the nested A/B test settings as one immutable value.
 */
package com.torvinor.module.passport.platform.os.entities

import com.landaren.platform.account.oversea.sdk.HoYoverseProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme

data class ComboConfigEntity(
    val product: HoYoverseProducts,
    val twitterKey: String,
    val twitterClientId: String,
    val googleClientId: String,
    val webviewTheme: WebviewTheme,
    val hoyolabAuthorizeKey: String,
    val enableGeeTest4: Boolean,
    val abTestConfig: ComboABTestConfigEntity,
)
