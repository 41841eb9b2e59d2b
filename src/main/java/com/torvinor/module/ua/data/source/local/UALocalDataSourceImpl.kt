/*
 * Persists user agreement cache entries as JSON strings in the user_agreement preference file: one
 * entry under a default suffix and one per user id. The public read and save methods only choose
 * the suffix, KEY_DEFAULT or the user id, and pass it to getProtocol or saveProtocol, which
 * prepend prefixKey. The prefix is rebuilt from UAContext.env and UAContext.language on every
 * call. As a result, an entry saved under one environment or language is not found after either
 * changes.
 */
package com.torvinor.module.ua.data.source.local

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.source.UALocalDataSource
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UALocalDataSourceImpl : UALocalDataSource {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Reads the entry stored under the default suffix rather than a user id. The result is null
     * when nothing was saved for the current prefix.
     */
    override val externalUserAgreementInfo: UserAgreementCacheEntity?
        get() {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as UserAgreementCacheEntity?
            } else
                getProtocol(KEY_DEFAULT)
        }

    /**
     * Each user id gets its own entry, so two users on one device never overwrite each other's
     * cache.
     */
    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
        return if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, userId) as UserAgreementCacheEntity?
        } else
            getProtocol(userId)
    }

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, entity)
        } else
            saveProtocol(KEY_DEFAULT, entity)
    }

    override fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, userId, entity)
        } else
            saveProtocol(userId, entity)
    }

    /**
     * A missing or empty preference string yields null. Any other string is parsed by GsonUtils
     * into a new entity.
     */
    private fun getProtocol(suffixKey: String): UserAgreementCacheEntity? {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(
                5,
                this,
                suffixKey
            ) as UserAgreementCacheEntity?
        }
        val string = PreferenceTools.getString(
            ComboApplication.getContext(),
            NAME_CACHE_FILE,
            prefixKey() + suffixKey
        )
        ComboLog.d("Cache of protocol: $string")
        return if (!string.isNullOrEmpty()) {
            GsonUtils.toBean<UserAgreementCacheEntity>(
                string,
                UserAgreementCacheEntity::class.java
            )
        } else
            null
    }

    /**
     * Example: with env E and language L, the prefix is protocol_E_L_, so the default entry's key
     * becomes protocol_E_L_launch_key_default.
     */
    private fun prefixKey(): String {
        return if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
        } else
            "$KEY_PREFIX_APP${UAContext.env}$KEY_PREFIX_LANG${UAContext.language}$KEY_LAST_MANGO"
    }

    private fun saveProtocol(
        suffixKey: String,
        entity: UserAgreementCacheEntity
    ) {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(
                6,
                this,
                suffixKey,
                entity
            )
        } else {
            ComboLog.d("$entity")
            val cache = GsonUtils.toString(entity)
            // If serialization gives null or an empty string, nothing is written, and any earlier
            // entry under the same key stays as it was.
            if (cache.isNullOrEmpty()) {
                return
            }
            PreferenceTools.saveString(
                ComboApplication.getContext(),
                NAME_CACHE_FILE,
                prefixKey() + suffixKey,
                cache
            )
        }
    }

    private const val KEY_PREFIX_APP = "protocol_"
    private const val KEY_PREFIX_LANG = "_"
    private const val KEY_LAST_MANGO = "_"
    private const val KEY_DEFAULT = "launch_key_default"

    const val NAME_CACHE_FILE = "user_agreement"
}
