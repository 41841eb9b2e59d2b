package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

/**
 * Where the agreement state is kept on the device: one entry for the game (external) and one per
 * user (internal).
 */
interface UALocalDataSource {
    val externalUserAgreementInfo: UserAgreementCacheEntity?

    fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity?

    fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity)

    fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity)
}
