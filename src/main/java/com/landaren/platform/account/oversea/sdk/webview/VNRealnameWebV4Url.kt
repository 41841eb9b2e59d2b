/*
 * Builds the address of the single page for VN realname web V4, adding game_biz, client_type,
 * app_id and lang as URL parameters that are read again each time url() is called.
 */
package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo

class VNRealnameWebV4Url : WebUrl() {
    override fun url(): String = "${host()}/${uePath()}single-page/vn-webview-realname.html?${getParams()}"

    /**
     * Takes TorvoVexInfo.languageCode directly rather than lang(), unlike the Twitter login URL.
     */
    private fun getParams(): String = asUrlParams(
        mapOf(
            "game_biz" to TorvoVexInfo.gameBiz,
            "client_type" to TorvoVexInfo.clientType.toString(),
            "app_id" to TorvoVexInfo.appId,
            "lang" to TorvoVexInfo.languageCode
        )
    )
}
