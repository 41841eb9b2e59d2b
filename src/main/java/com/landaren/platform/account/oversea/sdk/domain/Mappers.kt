/*
 * These extension functions convert accounts, tokens, links and sign-in history between domain
 * models and local storage entities, in both directions. History conversion nests: a history maps
 * each item, each item maps its account, and each account maps its tokens and links. Login types
 * are stored by enum name and read back with LoginType.fromName. Absent link lists become empty
 * lists.
 */
package com.landaren.platform.account.oversea.sdk.domain

import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalAccountEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalLinkEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.LocalTokenEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryEntity
import com.landaren.platform.account.oversea.sdk.data.local.entity.SignInHistoryItemEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.Link
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistory
import com.landaren.platform.account.oversea.sdk.domain.model.SignInHistoryItem
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * Converts a stored account into the domain account; tokens without a value are dropped.
 */
internal fun LocalAccountEntity.asDomainModel(): Account {
    // LoginType.fromName turns the stored login type string back into the enum, reversing the name
    // that asLocalAccountEntity writes. The link list goes through localLinkEntitiesAsDomainModel,
    // so a null stored list becomes an empty list.
    return Account(
        mid = mid,
        aid = aid,
        accountName = accountName,
        areaCode = areaCode,
        mobile = mobile,
        email = email,
        thirdPartyLinks = localLinkEntitiesAsDomainModel(thirdPartyLinks),
        country = country,
        sToken = sToken?.token?.let { Token.SToken(it) },
        cToken = cToken?.token?.let { Token.CToken(it) },
        lToken = lToken?.token?.let { Token.LToken(it) },
        region = region,
        loginType = LoginType.fromName(loginType),
        thirdName = thirdName,
        gameToken = gameToken,
        thirdPartyToken = thirdPartyToken,
        thirdPartySignInTime = thirdPartySignInTime
    )
}

/**
 * Converts the account into its local storage entity.
 */
internal fun Account.asLocalAccountEntity(): LocalAccountEntity {
    // The login type is stored as the enum's name so asDomainModel can restore it. Null tokens
    // stay null, and a null link list is stored as an empty list.
    return LocalAccountEntity(
        mid = mid,
        aid = aid,
        accountName = accountName,
        areaCode = areaCode,
        mobile = mobile,
        email = email,
        sToken = sToken?.asLocalAccountEntity(),
        cToken = cToken?.asLocalAccountEntity(),
        lToken = lToken?.asLocalAccountEntity(),
        country = country,
        region = region,
        thirdPartyLinks = linkEntitiesAsEntity(links = thirdPartyLinks),
        gameToken = gameToken,
        thirdPartyToken = thirdPartyToken,
        loginType = loginType.name,
        thirdName = thirdName,
        thirdPartySignInTime = thirdPartySignInTime
    )
}

/**
 * Converts the token into its local storage entity.
 */
internal fun Token.asLocalAccountEntity(): LocalTokenEntity {
    // This shares the asLocalAccountEntity name with the account mapper but returns a
    // LocalTokenEntity. The account mapper calls it for each non-null token of its three.
    return LocalTokenEntity(
        tokenType = tokenType,
        token = tokenStr
    )
}

/**
 * Rebuilds one history entry by converting its stored account. The last sign-in time in
 * milliseconds is kept unchanged.
 */
internal fun SignInHistoryItemEntity.asDomainModel(): SignInHistoryItem {
    return SignInHistoryItem(
        account = accountEntity.asDomainModel(),
        lastSignedInTimeMillis = lastSignedInTimeMillis
    )
}

/**
 * Reverses the item mapper above: the account goes through asLocalAccountEntity, so its login type
 * is stored by name.
 */
internal fun SignInHistoryItem.asEntity(): SignInHistoryItemEntity {
    return SignInHistoryItemEntity(
        accountEntity = account.asLocalAccountEntity(),
        lastSignedInTimeMillis = lastSignedInTimeMillis
    )
}

/**
 * Maps every entry in order, so the stored history keeps the same order and length as the domain
 * list.
 */
internal fun SignInHistory.asEntity(): SignInHistoryEntity {
    return SignInHistoryEntity(
        data = data.map { it.asEntity() }
    )
}

/**
 * Restores every entry in stored order. An empty stored list gives an empty history.
 */
internal fun SignInHistoryEntity.asDomainModel(): SignInHistory {
    return SignInHistory(
        data = data.map { it.asDomainModel() }
    )
}

/**
 * A null list gives an empty list, and any null thirdParty, unionId or nickname becomes an empty
 * string. Reading the links back therefore never restores a null.
 */
internal fun linkEntitiesAsEntity(links: List<Link>?): List<LocalLinkEntity> {
    return links?.map {
        LocalLinkEntity(
            thirdParty = it.thirdParty.orEmpty(),
            unionId = it.unionId.orEmpty(),
            nickname = it.nickname.orEmpty()
        )
    } ?: emptyList()
}

/**
 * Mirrors linkEntitiesAsEntity for reading: a null stored list yields an empty list, and each null
 * link field becomes an empty string.
 */
internal fun localLinkEntitiesAsDomainModel(localLinks: List<LocalLinkEntity>?): List<Link> {
    return localLinks?.map {
        Link(
            thirdParty = it.thirdParty.orEmpty(),
            unionId = it.unionId.orEmpty(),
            nickname = it.nickname.orEmpty()
        )
    } ?: emptyList()
}
