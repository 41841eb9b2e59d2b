/*
 * Builds the Account domain model from remote user-info and token entities. getAccount rejects
 * input without a mid, converts each token entity by its numeric type code, copies link responses
 * into Link with null fields turned into empty strings, and takes thirdName from the link that
 * matches the login type. JvmName fixes the Java-facing class name of these top-level functions.
 */
@file:JvmName("AccountKt")

package com.landaren.platform.account.oversea.sdk.domain.model

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.UserInfoEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Token.CToken
import com.landaren.platform.account.oversea.sdk.domain.model.Token.LToken
import com.landaren.platform.account.oversea.sdk.domain.model.Token.SToken
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * 构造account
 */
fun getAccount(
    userInfo: UserInfoEntity?,
    sTokenEntity: TokenEntity? = null,
    cTokenEntity: TokenEntity? = null,
    lTokenEntity: TokenEntity? = null,
    loginType: LoginType,
    gameToken: String? = null,
    thirdPartyToken: String? = null,
    thirdPartySignInTime: Long? = null,
    bindEmailTicket: String? = null,
): Account? {
    // A null userInfo or a null mid yields null with a warning. The later userInfo.mid!! relies on
    // this check.
    if (userInfo?.mid == null) {
        LogUtils.w("failed to getAccount, mid=${userInfo?.mid}")
        return null
    }
    // Each converter returns null for a null entity, a wrong type code or a null token string. For
    // example, an entity with type code 2 passed as sTokenEntity gives sToken null.
    val sToken = sTokenEntity.toSToken()
    val cToken = cTokenEntity.toCToken()
    val lToken = lTokenEntity.toLToken()
    // Null links become an empty list, which getThirdName needs as a non-null argument.
    val links = userInfo.links?.map { linkResponse ->
        Link(
            thirdParty = linkResponse.thirdParty.orEmpty(),
            unionId = linkResponse.unionId.orEmpty(),
            nickname = linkResponse.nickname.orEmpty()
        )
    } ?: emptyList()
    val thirdName = getThirdName(loginType, links)
    // region is not passed here, so it stays null.
    return Account(
        mid = userInfo.mid!!,
        aid = userInfo.aid,
        accountName = userInfo.accountName,
        areaCode = userInfo.areaCode,
        mobile = userInfo.mobile,
        email = userInfo.email,
        thirdName = thirdName,
        thirdPartyLinks = links,
        country = userInfo.country,
        sToken = sToken,
        cToken = cToken,
        lToken = lToken,
        loginType = loginType,
        gameToken = gameToken,
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = thirdPartySignInTime,
        emailBindTicket = bindEmailTicket,
    )
}

/**
 * Returns the nickname of the first link whose thirdParty equals the login type's enum name
 * exactly, which is case-sensitive, or "" when no link matches.
 */
fun getThirdName(loginType: LoginType, thirdPartyLinks: List<Link>): String {
    val link = thirdPartyLinks.firstOrNull {
        it.thirdParty == loginType.name
    }
    return link?.nickname ?: ""
}

/**
 * Only type code 1 produces an SToken.
 */
fun TokenEntity?.toSToken(): SToken? {
    return if (this?.tokenType == 1) {
        if (this.token != null) {
            SToken(this.token)
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * Only type code 4 produces a CToken.
 */
fun TokenEntity?.toCToken(): CToken? {
    return if (this?.tokenType == 4) {
        if (this.token != null) {
            CToken(this.token)
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * Only type code 2 produces an LToken.
 */
fun TokenEntity?.toLToken(): LToken? {
    return if (this?.tokenType == 2) {
        if (this.token != null) {
            LToken(this.token)
        } else {
            null
        }
    } else {
        null
    }
}
