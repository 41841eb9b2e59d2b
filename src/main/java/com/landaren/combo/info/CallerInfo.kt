/*
 * Holds the caller's identity strings (game, biz, version, domain prefix, language, device id,
 * account id) as a data class that only this module can construct. Every setter and the equals,
 * hashCode and toString overrides first check the shared static m__m. If it is non-null and
 * isRedirect reports true for that method's index, the call goes to invocationDispatch and the
 * local body is skipped. Otherwise fields are written or compared directly. All fields are mutable
 * and all feed hashCode, so changing one after the object is placed in a hash set or map breaks
 * lookup.
 */
package com.landaren.combo.info

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class CallerInfo internal constructor(
    internal var game: String, // 游戏名
    internal var gameBiz: String, // biz
    var gameVersion: String, // 游戏版本
    internal var domainPrefix: String, // domain前缀
    var language: String, // 语言
    internal var deviceId: String, // 设备Id
    var accountId: String // 账号id
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The field is internal, so code in other modules can change it only through this setter.
     */
    fun setDeviceId(deviceId: String) {
        val m__m = CallerInfo.m__m
        // When the redirect fires, the dispatched call receives this and the new value, and the
        // field here is left unchanged.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, deviceId)
            return
        }
        this.deviceId = deviceId
    }

    fun setGame(game: String) {
        val m__m = CallerInfo.m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, game)
            return
        }
        this.game = game
    }

    fun setGameBiz(gameBiz: String) {
        val m__m = CallerInfo.m__m
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, gameBiz)
            return
        }
        this.gameBiz = gameBiz
    }

    fun setDomainPrefix(domainPrefix: String) {
        val m__m = CallerInfo.m__m
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, domainPrefix)
            return
        }
        this.domainPrefix = domainPrefix
    }

    override fun equals(other: Any?): Boolean {
        val m__m = CallerInfo.m__m
        if (m__m != null && m__m.isRedirect(
                28)) {
            // A dispatched result that is not a Boolean makes this cast throw ClassCastException.
            return m__m.invocationDispatch(28,
                this, other) as Boolean
        }
        // Compares the same seven fields that hashCode combines, so equal objects always hash
        // alike.
        return this === other || other is CallerInfo
                && game == other.game
                && gameBiz == other.gameBiz
                && gameVersion == other.gameVersion
                && domainPrefix == other.domainPrefix
                && language == other.language
                && deviceId == other.deviceId
                && accountId == other.accountId
    }

    override fun hashCode(): Int {
        val m__m = CallerInfo.m__m
        if (m__m != null && m__m.isRedirect(
                27)) {
            return (m__m.invocationDispatch(27, this,
                ArrayHelper.EMPTY) as Int)
        }
        var result = game.hashCode()
        result = 31 * result + gameBiz.hashCode()
        result = 31 * result + gameVersion.hashCode()
        result = 31 * result + domainPrefix.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + accountId.hashCode()
        return result
    }

    override fun toString(): String {
        val m__m = CallerInfo.m__m
        if (m__m != null && m__m.isRedirect(
                26)) {
            return (m__m.invocationDispatch(26, this,
                ArrayHelper.EMPTY) as String)
        }
        // deviceId and accountId appear in plain text in this string.
        return "CallerInfo(game=$game, gameBiz=$gameBiz, gameVersion=$gameVersion, domainPrefix=$domainPrefix, language=$language, deviceId=$deviceId, accountId=$accountId)"
    }

}
