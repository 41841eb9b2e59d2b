package com.landaren.platform.account.oversea.sdk.data.remote.entity.token

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.TokenEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

private fun List<TokenEntity>?.ofType(type: Int): TokenEntity? = this?.firstOrNull { it.tokenType == type }

/**
 * The account after an exchange with the sToken: the sToken stays, the other tokens come from the
 * answer.
 */
fun GetByOldTokenEntity.toAccount(
    loginType: LoginType,
    sToken: Token.SToken,
    thirdPartyToken: String?,
    thirdPartySignInTime: Long?,
): Account? = getAccount(
    userInfo,
    sTokenEntity = TokenEntity(sToken.tokenType, sToken.tokenStr),
    cTokenEntity = tokens.ofType(4),
    lTokenEntity = tokens.ofType(2),
    loginType = loginType,
    thirdPartyToken = thirdPartyToken,
    thirdPartySignInTime = thirdPartySignInTime,
)

/**
 * The account after an exchange of a game token: every token comes from the answer.
 */
fun GetByOldTokenEntity.toAccount(
    loginType: LoginType,
    thirdPartyToken: String? = null,
    thirdPartySignInTime: Long? = null,
): Account? = getAccount(
    userInfo,
    sTokenEntity = tokens.ofType(1),
    cTokenEntity = tokens.ofType(4),
    lTokenEntity = tokens.ofType(2),
    loginType = loginType,
    thirdPartyToken = thirdPartyToken,
    thirdPartySignInTime = thirdPartySignInTime,
)

/**
 * The account after its sToken was verified: the answer's user facts and tokens, keeping the
 * tokens of the verified account that the answer does not carry.
 */
fun VerifySTokenEntity.toAccount(
    account: Account,
    loginType: LoginType,
    thirdPartyToken: String?,
    thirdPartySignInTime: Long?,
): Account? = getAccount(
    userInfo,
    sTokenEntity = tokens.ofType(1) ?: account.sToken?.let { TokenEntity(it.tokenType, it.tokenStr) },
    cTokenEntity = tokens.ofType(4) ?: account.cToken?.let { TokenEntity(it.tokenType, it.tokenStr) },
    lTokenEntity = tokens.ofType(2) ?: account.lToken?.let { TokenEntity(it.tokenType, it.tokenStr) },
    loginType = loginType,
    gameToken = account.gameToken,
    thirdPartyToken = thirdPartyToken,
    thirdPartySignInTime = thirdPartySignInTime,
)
