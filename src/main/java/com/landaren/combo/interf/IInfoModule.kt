/*
 * Declares the info module, which gives the game facts about the game, the device and the channel,
 * and accepts settings from it. Most getters return a plain String. Pasteboard checks and reads
 * answer through an IInvokeCallback instead. The setters take a single String params. A deferred
 * deeplink can be set, read back and cleared through its three methods. InvokeName lists the
 * string names under which these operations are invoked.
 */
package com.landaren.combo.interf

import android.content.Context
import android.graphics.Typeface
import com.landaren.combo.base.IInvokeCallback

interface IInfoModule : IComboModuleInterfaceRoot {
    fun getGame(): String

    fun getGameBiz(): String

    /**
     * This setter pairs with getGame and getGameBiz, and takes both values in one call.
     */
    fun setGameParams(game: String, gameBiz: String)

    /**
     * Unlike the other getters, this one needs a Context to produce the Typeface.
     */
    fun getGameTypeface(context: Context): Typeface

    fun getDeviceId(): String

    /**
     * 获取客户端类型
     */
    fun getClientType(): String

    /**
     * 获取渠道 ID
     */
    fun getChannelId(): String

    /**
     * 获取子渠道 ID
     */
    fun getSubChannelId(): String

    /**
     * 获取多区域语言
     */
    fun getMultiRegionLang(key: String): String

    fun getDeviceFingerprint(): String

    fun getOutputPortType(): String

    fun getOaid(): String

    fun setDomainPrefix(params: String)

    fun setGameVersion(params: String)

    fun setFullGameVersion(params: String)

    fun setWebviewAnimationEnable(params: String)

    /**
     * The result comes back through the callback rather than as a return value.
     */
    fun checkPasteBoardType(callback: IInvokeCallback)

    /**
     * The pasteboard text is delivered through the callback, not returned.
     */
    fun getPasteBoardText(callback: IInvokeCallback)

    fun clearPasteBoardText()

    /**
     * The set, clear and get calls for the deferred deeplink work as a group on one stored String.
     */
    fun setDeferredDeeplink(params: String)

    fun clearDeferredDeeplink()

    fun getDeferredDeeplink(): String

    fun setGameVolumes(params: String)

    fun setWebviewJoyPadCloseEnable(params: String)

    /**
     * The names match the methods above. For example, SET_GAME_PARAMETERS goes with setGameParams
     * and GET_REGION_MULTIPLE_LANGUAGE goes with getMultiRegionLang.
     */
    object InvokeName {
        const val GET_DEVICE_ID = "get_device_id"
        const val GET_DEVICE_FINGERPRINT = "get_device_fingerprint"
        const val GET_CLIENT_TYPE = "get_client_type"
        const val GET_CHANNEL_ID = "get_channel_id"
        const val GET_SUB_CHANNEL_ID = "get_sub_channel_id"
        const val GET_REGION_MULTIPLE_LANGUAGE = "get_region_multiple_language"
        const val GET_OAID = "get_oaid"
        const val GET_OUTPUT_PORT_TYPE = "get_output_port_type"
        const val GET_NATIVE_DEVICE_INFO = "get_native_device_info"
        const val SET_GAME_PARAMETERS = "set_game_parameters"
        const val SET_DOMAIN_PREFIX = "set_domain_prefix"
        const val GET_PASTEBOARD = "get_pasteboard_text"
        const val CLEAR_PASTEBOARD = "clear_pasteboard_text"
        const val CHECK_PASTEBOARD = "check_pasteboard_text"
        const val SET_DEFERRED_DEEPLINK = "set_deferred_deeplink"
        const val GET_DEFERRED_DEEPLINK = "get_deferred_deeplink"
        const val CLEAR_DEFERRED_DEEPLINK = "clear_deferred_deeplink"
        const val SET_FULL_GAME_VERSION = "set_full_game_version"
        const val SET_GAME_VERSION = "set_game_version"
        // The string uses a "web_view" prefix even though the constant name has "WEBVIEW".
        const val SET_WEBVIEW_ANIMATION_ENABLE = "web_view_animation_enable"
        const val SET_GAME_VOLUME = "set_game_volume"
        const val SET_WEBVIEW_JOYPAD_CLOSE_ENABLE = "web_view_joypad_close_enable"
    }
}
