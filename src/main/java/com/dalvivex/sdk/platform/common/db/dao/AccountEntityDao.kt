package com.dalvivex.sdk.platform.common.db.dao

import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * The stored accounts of this device: counted, saved, looked up and deleted by uid, id and type
 * (3 is the guest).
 */
interface AccountEntityDao {
    fun countByTypes(vararg types: Int): Long

    fun count(type: Int): Long

    fun saveOrUpdate(accountEntity: AccountEntity): AccountEntity

    fun saveGuestAccountEntity(accountEntity: AccountEntity): AccountEntity

    fun getFirstAccountEntityByUid(uid: String): AccountEntity?

    fun getFirstAccountEntity(): AccountEntity?

    fun getFirstAccountEntityByTypes(vararg types: Int): AccountEntity?

    fun getFirstAccountEntityByType(type: Int): AccountEntity?

    fun getAllByTypesOrderByLoginTime(vararg types: Int): List<AccountEntity>?

    fun getAllByTypeOrderByLoginTime(type: Int): List<AccountEntity>?

    fun deleteByUid(uid: String?)

    fun deleteById(id: Int)

    fun deleteGuestAccountEntity()

    fun updateRealNameStatusByUid(realName: Boolean, uid: String)
}
