/*
 * Forwards every read and write of the game's and each user's agreement state straight to the
 * UALocalDataSource it is built with, adding no caching, checks or changes of its own.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

/**
 * The agreement state as the device keeps it.
 */
class DefaultUARepository(private val localDataSource: UALocalDataSource) : UARepository {

    override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? =
        localDataSource.externalUserAgreementInfo

    /**
     * Each user's entry is keyed by userId, apart from the single game entry.
     */
    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? =
        localDataSource.getInternalUserAgreementInfo(userId)

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) =
        localDataSource.saveExternalUserAgreementInfo(entity)

    override fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity) =
        localDataSource.saveInternalUserAgreementInfo(userId, entity)
}
