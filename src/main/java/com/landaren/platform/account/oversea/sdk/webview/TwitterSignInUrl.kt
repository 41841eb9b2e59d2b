package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI

class TwitterSignInUrl : WebUrl() {
    override fun url(): String =
        "${host()}/${uePath()}sdkTwitterPlatformLogin.html?${getParams()}"

    /**
     * Query for the Twitter login page. "version" is fixed at "3"; the other values are read from
     * TorvoVexInfo and TorvoVexNonUI each time the URL is built.
     */
    private fun getParams(): String = asUrlParams(
        mapOf(
            "consumer_key" to TorvoVexInfo.twitterKey,
            "version" to "3",
            "game_biz" to TorvoVexInfo.gameBiz,
            "app_id" to TorvoVexInfo.appId,
            "app_version" to TorvoVexInfo.appVersion,
            "device_fingerprint" to TorvoVexNonUI.deviceFP,
            "device_id" to TorvoVexInfo.deviceID,
            "device_model" to TorvoVexInfo.deviceModel,
            "device_os" to TorvoVexInfo.deviceOs,
            "client_type" to TorvoVexInfo.clientType.toString(),
            "lang" to lang()
        )
    )
}
