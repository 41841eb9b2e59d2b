/*
 * Holds one user's identity fields, linked third-party accounts and up to three session tokens,
 * along with game and third-party sign-in data, and can be serialized. Whether an account is
 * usable depends on its sToken and, according to that token's version, on mid or aid being
 * present. updateToken and deleteToken replace or clear token slots on the same instance, so an
 * Account changes as sessions refresh. isSameAccount is a looser identity check than equals, which
 * compares nearly every field.
 */
package com.landaren.platform.account.oversea.sdk.domain.model

import com.landaren.platform.account.oversea.sdk.domain.model.Token.CToken
import com.landaren.platform.account.oversea.sdk.domain.model.Token.LToken
import com.landaren.platform.account.oversea.sdk.domain.model.Token.SToken
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType

import java.io.Serializable

/**
 * 账号信息 + 三方账号信息 + token信息
 */
class Account constructor(
    val mid: String,
    val aid: String? = "",
    var accountName: String? = "",
    var areaCode: String? = "",
    var mobile: String? = "",
    var email: String? = "",
    var thirdPartyLinks: List<Link>? = null,
    var country: String? = null,
    var sToken: SToken? = null,
    var cToken: CToken? = null,
    var lToken: LToken? = null,
    var region: String? = null,
    var loginType: LoginType,
    var thirdName: String? = null,

    var gameToken: String? = null,
    var thirdPartyToken: String? = null,
    var thirdPartySignInTime: Long? = null,
    var emailBindTicket: String? = null,
) : Serializable {

    /**
     * Needs a non-null sToken that reports itself valid. For a V2 sToken the mid must be
     * non-empty; for any other sToken the aid must be non-null and non-empty. For example, a valid
     * non-V2 sToken with aid "" returns false even when mid is set.
     */
    fun isValid(): Boolean {
        if (sToken == null) return false
        // The null case has already returned, so this branch is taken only when isValid() itself
        // returns false.
        if (sToken?.isValid() == false) return false
        if (sToken?.isV2() == true) {
            if (mid.isEmpty()) {
                return false
            }
        } else {
            if (aid.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * 删除token
     */
    fun deleteToken(token: Token) {
        // Only the CToken and LToken slots can be cleared, and the match is by type, not by value,
        // so the stored token is dropped even if it differs from the argument. An SToken is never
        // removed here; it only logs a warning.
        when (token) {
            is CToken -> {
                cToken = null
                LogUtils.d("cToken is removed")
            }
            is LToken -> {
                lToken = null
                LogUtils.d("lToken is removed")
            }
            else -> LogUtils.w("removeToken failed, unsupported token: $token")
        }
    }

    /**
     * 更新token
     */
    fun updateToken(token: Token) {
        // Each supported type overwrites its slot without comparing it to the current value. Any
        // other Token subtype is logged and ignored.
        when (token) {
            is SToken -> {
                //sToken替换
                sToken = token
                LogUtils.d("updateToken: sToken updated")
            }
            is CToken -> {
                //cToken每次都会变更，直接覆盖
                cToken = token
                LogUtils.d("updateToken: cToken updated")
            }
            is LToken -> {
                //lToken每次都会变更，直接覆盖
                lToken = token
                LogUtils.d("updateToken: lToken updated")
            }
            else -> LogUtils.w("updateToken failed, unsupported token: ${token.javaClass.simpleName}")
        }
    }


    fun isSameAccount(other: Account): Boolean {
        // True when either identifier matches, so two accounts with different mids but the same
        // non-empty aid count as the same account.
        val same = isSameMid(other.mid) || isSameAid(other.aid)
        return same
    }

    fun isSameMid(mid: String?): Boolean {
        // An empty own mid never matches, so two accounts with mid "" are not treated as the same.
        return mid != null && this.mid.isNotEmpty() && this.mid == mid
    }

    fun isSameAid(aid: String?): Boolean {
        // The own aid must be non-null and non-empty, so a null or empty aid never matches,
        // including against another null or empty aid.
        return this.aid.isNullOrEmpty().not() && this.aid == aid
    }

    /**
     * Compares every constructor field except emailBindTicket, so two accounts that differ only in
     * that ticket are equal. Most fields are var, so the result can change after updateToken or
     * deleteToken.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class check rather than an is-check, so a subclass instance is never equal to a
        // plain Account.
        if (javaClass != other?.javaClass) return false

        other as Account

        if (mid != other.mid) return false
        if (loginType != other.loginType) return false
        if (thirdPartySignInTime != other.thirdPartySignInTime) return false
        if (aid != other.aid) return false
        if (accountName != other.accountName) return false
        if (areaCode != other.areaCode) return false
        if (mobile != other.mobile) return false
        if (email != other.email) return false
        if (thirdName != other.thirdName) return false
        if (thirdPartyLinks != other.thirdPartyLinks) return false
        if (sToken != other.sToken) return false
        if (gameToken != other.gameToken) return false
        if (cToken != other.cToken) return false
        if (lToken != other.lToken) return false
        if (region != other.region) return false
        if (thirdPartyToken != other.thirdPartyToken) return false
        if (country != other.country) return false

        return true
    }

    /**
     * Uses the same fields as equals, again leaving out emailBindTicket, so equal accounts hash
     * alike. Mutating a field changes the hash of an Account already stored in a hash-based
     * collection.
     */
    override fun hashCode(): Int {
        var result = mid.hashCode()
        result = 31 * result + loginType.hashCode()
        result = 31 * result + (thirdPartySignInTime?.hashCode() ?: 0)
        result = 31 * result + (aid?.hashCode() ?: 0)
        result = 31 * result + (accountName?.hashCode() ?: 0)
        result = 31 * result + (areaCode?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (thirdName?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyLinks?.hashCode() ?: 0)
        result = 31 * result + (sToken?.hashCode() ?: 0)
        result = 31 * result + (gameToken?.hashCode() ?: 0)
        result = 31 * result + (cToken?.hashCode() ?: 0)
        result = 31 * result + (lToken?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyToken?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        return result
    }

    /**
     * Only the first third-party link is printed, or "Links is empty" when the list is null or
     * empty. Tokens appear through their tokenStr, and an absent token prints as null.
     */
    override fun toString(): String {
        return """
                Account Details:
                - MID: $mid | AID: $aid
                - Login Type: ${loginType.name} | region: $region
                - Account Name: $accountName
                - Area Code: $areaCode | Mobile: $mobile | Email: $email | country=$country
                - Third Party Name: $thirdName
                - Third Party Sign-In Time: $thirdPartySignInTime
                - Third Party Token: $thirdPartyToken
                - Third Party Links: ${thirdPartyLinks?.firstOrNull() ?: "Links is empty"}
                - cToken: ${cToken?.tokenStr} | lToken: ${lToken?.tokenStr} | sToken: ${sToken?.tokenStr} | gameToken: $gameToken
                - emailBind=$emailBindTicket
                """.trimIndent()
    }
}
