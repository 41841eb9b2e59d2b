package com.landaren.platform.account.oversea.sdk.webview

import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType

/**
 * user center url
 *
 */
internal class UserCenterUrl(
    private val isGuest: Boolean,
    private val bindPlats: List<TorvoVexWebviewThirdPartyType>,
    private val vnRealnameWebV4Enabled: Boolean,
) : LoginPlatformWeb() {
    override fun url(): String {
        val params = hashMapOf(
            "is_guest" to if (this.isGuest) "1" else "0",
            "bind_plat" to this.bindPlats.joinToString(",") {
                // This when has no else branch, so a new TorvoVexWebviewThirdPartyType value will
                // not compile until it is mapped here. An empty bindPlats list gives an empty
                // bind_plat value.
                when (it) {
                    TorvoVexWebviewThirdPartyType.EMAIL -> ConstParamName.BIND_PLAT_EMAIL

                    TorvoVexWebviewThirdPartyType.APPLE -> ConstParamName.BIND_PLAT_APPLE_I

                    TorvoVexWebviewThirdPartyType.GOOGLE -> ConstParamName.BIND_PLAT_GOOGLE
                    TorvoVexWebviewThirdPartyType.FACEBOOK -> ConstParamName.BIND_PLAT_FACEBOOK
                    TorvoVexWebviewThirdPartyType.TWITTER -> ConstParamName.BIND_PLAT_TWITTER
                }
            },
            "enable_vn_webview_realname" to if (this.vnRealnameWebV4Enabled) "true" else "false",
        )

        // The part after # selects the game-user-center route inside mobile.html. It follows the
        // query, so it is not sent as a parameter.
        return "${host()}/${uePath()}login-platform/mobile.html?${getParams(params)}#/game-user-center"
    }
}
