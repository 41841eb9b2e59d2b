/*
 * Declares what other modules read from and write to the info module. Its setters take the game's
 * raw parameter strings, which may be null, and its getters are typed non-null.
 */
package com.landaren.combo.interf

import android.content.Context
import android.graphics.Typeface
import com.landaren.combo.base.IInvokeCallback

/**
 * The info module, as other modules reach it: what the game set (parameters, versions, domain
 * prefix, language) and what the device tells.
 */
interface IInfoModuleInternal : IComboModuleInterfaceRoot {
    fun updateLanguage(params: String?)

    fun getDeviceId(): String

    fun getWebviewAnimationEnable(): Boolean

    fun setWebviewAnimationEnable(params: String?)

    fun setWebviewJoyPadCloseEnable(params: String?)

    fun getClientType(): String

    fun getChannelId(): String

    fun getSubChannelId(): String

    fun getOaid(): String

    fun getDeferredDeeplink(): String

    fun setDeferredDeeplink(params: String?)

    fun clearDeferredDeeplink()

    fun setGameVersion(params: String?)

    fun setFullGameVersion(params: String?)

    fun setGameVolumes(params: String?)

    fun setDomainPrefix(params: String?)

    fun setGameParams(game: String?, gameBiz: String?)

    fun getGame(): String

    fun getGameBiz(): String

    /**
     * Needs a Context to build the typeface; its return type is non-null, so callers get a
     * Typeface even without a downloaded font.
     */
    fun getGameTypeface(context: Context): Typeface

    fun getMultiRegionLang(key: String): String

    fun getDeviceFingerprint(): String

    fun getOutputPortType(): String

    /**
     * The pasteboard type and the pasteboard text arrive later through the callback and are not
     * returned.
     */
    fun checkPasteBoardType(callback: IInvokeCallback)

    fun getPasteBoardText(callback: IInvokeCallback)

    fun clearPasteBoardText()
}
