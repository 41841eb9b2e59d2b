/*
 * Implements AccountEntityDao on the mDBUtils handle inherited from BaseDao, storing AccountEntity
 * rows in encrypted form. Writes clone the caller's entity, encrypt the clone and save it, so the
 * caller keeps plain values. Reads fetch encrypted rows and return the result of decrypt. Lookups
 * by uid or login_account encrypt the value first and compare it with the stored column, so a row
 * matches only when encrypting the same value gives the stored text. As in BaseDao, each method
 * first lets runtimeDirector take the call when isRedirect reports true for its index.
 */
package com.dalvivex.sdk.platform.common.db.daoImpl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.db.sqlite.WhereBuilder
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * Has its own runtimeDirector, separate from BaseDao's and with its own indices.
 */
internal class AccountEntityDaoImpl : BaseDao(), AccountEntityDao {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun countByTypes(vararg types: Int): Long {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(0)!!) {
                return (runtimeDirector?.invocationDispatch(0, this, types)) as Long
            }
        }
        // Returns 0 when there is no database handle.
        return if (mDBUtils != null) {
            val selector = Selector.from(
                AccountEntity::class.java
            )
            // Each type adds one condition joined by or. For example, types (1, 2) give where type
            // = 1 or type = 2. With no types, no condition is added, so every AccountEntity row is
            // counted.
            for (i in types.indices) {
                if (i == 0) {
                    selector.where("type", "=", types[i])
                } else {
                    selector.or("type", "=", types[i])
                }
            }
            mDBUtils!!.count(selector)
        } else 0L
    }

    override fun count(type: Int): Long {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(1)!!) {
                return (runtimeDirector?.invocationDispatch(1, this, type)) as Long
            }
        }
        return if (mDBUtils != null) mDBUtils!!.count(
            Selector.from(
                AccountEntity::class.java
            )
                .where("type", "=", type)
        ) else 0L
    }

    override fun saveOrUpdate(accountEntity: AccountEntity): AccountEntity {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(3)!!) {
                return (runtimeDirector?.invocationDispatch(3, this, accountEntity)) as AccountEntity
            }
        }
        try {
            // Only the clone is encrypted and written, so the returned entity keeps its plain
            // values.
            val encryptedAccountEntity = accountEntity.clone()
            encryptedAccountEntity.encrypt()
            // The match uses the encrypted login_account, since that is the form stored in the
            // table.
            val first = mDBUtils?.findFirst(
                Selector.from(
                    AccountEntity::class.java
                )
                    .where("login_account", "=", encryptedAccountEntity.loginAccount)
            ) as AccountEntity?
            if (first == null) {
                // With no existing row, the clone is inserted through saveBindingId.
                mDBUtils?.saveBindingId(encryptedAccountEntity)
            } else {
                // The stored id is copied onto both objects, so update overwrites the matched row
                // instead of adding a second one. The caller also sees the row's id.
                accountEntity.id = first.id
                encryptedAccountEntity.id = first.id
                mDBUtils?.update(encryptedAccountEntity)
            }
        } catch (e: Exception) {
            // Failures are logged and the caller's entity is still returned. A returned entity
            // alone does not show that the write succeeded.
            LogUtils.d("saveOrUpdate fail because encrypt fail,and account is $accountEntity", e)
        }

        return accountEntity
    }

    override fun saveGuestAccountEntity(accountEntity: AccountEntity): AccountEntity {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(5)!!) {
                return (runtimeDirector?.invocationDispatch(5, this, accountEntity)) as AccountEntity
            }
        }
        try {
            // Only the first row with type 3 is read. Reusing its id makes the later saveOrUpdate
            // replace that row rather than add another.
            val first = mDBUtils?.findFirst(
                Selector.from(
                    AccountEntity::class.java
                )
                    .where("type", "=", 3)
            ) as AccountEntity?
            if (first != null) {
                accountEntity.id = first.id
            }
            val encryptedAccountEntity = accountEntity.clone()
            // Unlike saveOrUpdate above, the id is set on the caller's entity before cloning. The
            // value stored is the one encrypt returns.
            mDBUtils?.saveOrUpdate(encryptedAccountEntity.encrypt())
        } catch (e: Exception) {
            LogUtils.d(
                "saveGuestAccount fail because encrypt fail,and account is $accountEntity",
                e
            )
        }
        return accountEntity
    }

    override fun getFirstAccountEntityByUid(uid: String): AccountEntity? {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(11)!!) {
                return (runtimeDirector?.invocationDispatch(11, this, uid)) as AccountEntity?
            }
        }
        if (mDBUtils != null) {
            try {
                // The variable named decrypt holds the encrypted uid. Stored uids are encrypted,
                // so the query value must be too.
                val decrypt: String =
                    AESUtils.encrypt(ComboApplication.getContext(), uid)
                LogUtils.d("getFirstAccountByUid encryptedUid $decrypt")
                // When several rows share the uid, the first in login_time order is decrypted and
                // returned. No match gives null through the safe call.
                return (mDBUtils?.findFirst(
                    Selector.from(
                        AccountEntity::class.java
                    )
                        .where("uid", "=", decrypt)
                        .orderBy("login_time", true)
                ) as AccountEntity?)?.decrypt()
            } catch (e: Exception) {
                // Failures in encrypt and in decrypt both end here as null, the same result as no
                // match.
                LogUtils.d(
                    "getFirstAccountByUid fail because encrypt uid or decrypt account maybe fail," +
                            "and uid is $uid", e
                )
                return null
            }
        }
        return null
    }

    override fun getFirstAccountEntity(): AccountEntity? {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(8)!!) {
                return (runtimeDirector?.invocationDispatch(8, this, *ArrayHelper.EMPTY)) as AccountEntity?
            }
        }
        var accountEntity: AccountEntity? = null
        return try {
            // Takes the first row of the whole table by login_time, of any type. Returns null on
            // an empty table, a null handle or a failed decrypt.
            val first = mDBUtils?.findFirst(
                Selector.from(
                    AccountEntity::class.java
                )
                    .orderBy("login_time", true)
            ) as AccountEntity?
            if (first != null) accountEntity = first.decrypt()
            return accountEntity
        } catch (e: Exception) {
            LogUtils.d("getFirstAccount fail because decrypt fail", e)
            return null
        }
    }

    override fun getFirstAccountEntityByTypes(vararg types: Int): AccountEntity? {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(12)!!) {
                return (runtimeDirector?.invocationDispatch(12, this, types)) as AccountEntity?
            }
        }
        return try {
            var firstAccountEntityByTypes: AccountEntity? = null
            val selector = Selector.from(
                AccountEntity::class.java
            )
            // Same or-chain as countByTypes. An empty types array applies no filter, so the first
            // row of any type is returned.
            for (i in types.indices) {
                if (i == 0) {
                    selector.where("type", "=", types[i])
                } else {
                    selector.or("type", "=", types[i])
                }
            }
            selector.orderBy("login_time", true)
            val first = mDBUtils?.findFirst(selector) as AccountEntity?
            if (first != null) firstAccountEntityByTypes = first.decrypt()
            firstAccountEntityByTypes
        } catch (e: Exception) {
            LogUtils.d(
                "getFirstAccountByTypes fail because decrypt maybe fail,and types is $types", e
            )
            null
        }
    }

    override fun getFirstAccountEntityByType(type: Int): AccountEntity? {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(2)!!) {
                return (runtimeDirector?.invocationDispatch(2, this, type)) as AccountEntity?
            }
        }
        return try {
            // Single-type form of the method above. Null covers no match, no handle and a failed
            // decrypt.
            val first = mDBUtils?.findFirst(
                Selector.from(
                    AccountEntity::class.java
                ).where("type", "=", type)
                    .orderBy("login_time", true)
            ) as AccountEntity?
            if (first != null) first.decrypt() else null
        } catch (e: Exception) {
            LogUtils.d(
                "getFirstAccountByType fail because decrypt fail,and type is $type", e
            )
            null
        }
    }

    override fun getAllByTypesOrderByLoginTime(vararg types: Int): List<AccountEntity>? {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(13)!!) {
                return (runtimeDirector?.invocationDispatch(
                    13,
                    this,
                    types
                )) as List<AccountEntity>?
            }
        }
        val selector = Selector.from(
            AccountEntity::class.java
        )
        // Nothing in this method catches exceptions. Only per-row decrypt failures are absorbed,
        // in getDecryptedList.
        for (i in types.indices) {
            if (i == 0) {
                selector.where("type", "=", types[i])
            } else {
                selector.or("type", "=", types[i])
            }
        }
        selector.orderBy("login_time", true)
        // A null handle gives a null list, which getDecryptedList passes back as null.
        val list = mDBUtils?.findAll(selector) as List<AccountEntity>?
        return getDecryptedList(list)
    }

    override fun getAllByTypeOrderByLoginTime(type: Int): List<AccountEntity>? {
        if (runtimeDirector != null) {
            if (runtimeDirector?.isRedirect(4)!!) {
                return (runtimeDirector?.invocationDispatch(4, this, type)) as List<AccountEntity>?
            }
        }
        // Rows come back in login_time order, and getDecryptedList keeps that order while dropping
        // later rows with a repeated uid.
        val list = mDBUtils?.findAll(
            Selector.from(
                AccountEntity::class.java
            )
                .where("type", "=", type)
                .orderBy("login_time", true)
        )
                as List<AccountEntity>?
        return getDecryptedList(list)
    }

    override fun deleteByUid(uid: String?) {
        if (runtimeDirector != null) {
            if (runtimeDirector!!.isRedirect(7)) {
                runtimeDirector?.invocationDispatch(7, this, uid)
                return
            }
        }
        // A null uid does nothing. Otherwise every row whose stored uid equals the encrypted form
        // is deleted.
        if (uid != null) {
            val encryptUid = AESUtils.encrypt(ComboApplication.getContext(), uid)
            mDBUtils?.delete(
                AccountEntity::class.java,
                WhereBuilder.b("uid", "=", encryptUid)
            )
        }
    }

    override fun deleteById(id: Int) {
        if (runtimeDirector != null) {
            if (runtimeDirector!!.isRedirect(6)) {
                runtimeDirector?.invocationDispatch(6, this, id)
                return
            }
        }
        // Deletes by row id, the value saveOrUpdate copies onto entities, not by uid. Does nothing
        // when mDBUtils is null.
        mDBUtils?.deleteById(AccountEntity::class.java, id)
    }

    override fun deleteGuestAccountEntity() {
        if (runtimeDirector != null) {
            if (runtimeDirector!!.isRedirect(9)) {
                runtimeDirector?.invocationDispatch(9, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // Removes every row with type 3, not only the one saveGuestAccountEntity reuses.
        mDBUtils?.delete(
            AccountEntity::class.java,
            WhereBuilder.b("type", "=", 3)
        )

    }

    override fun updateRealNameStatusByUid(realName: Boolean, uid: String) {
        if (runtimeDirector != null) {
            if (runtimeDirector!!.isRedirect(10)) {
                runtimeDirector?.invocationDispatch(10, this, realName, uid)
                return
            }
        }
        if (mDBUtils != null) {
            try {
                // The encrypted uid is a text value, so it is quoted and escaped as an SQL literal.
                val updateSql =
                    "UPDATE mihoyoSdkAccount SET " +
                            " is_real_name=" + realName + " " +
                            " where uid='" +
                            AESUtils.encrypt(
                                ComboApplication.getContext(),
                                uid
                            )?.replace("'", "''") + "'"
                // Unlike the other methods, this runs raw SQL with a table name written out, so it
                // is not tied to AccountEntity's mapping through Selector. An encrypt failure is
                // logged and nothing is updated.
                mDBUtils!!.execNonQuery(updateSql)
            } catch (e: Exception) {
                LogUtils.d(
                    "updateRealNameStatusByUid fail because encrypt maybe fail ,and uid is $uid",
                    e
                )
            }
        }
    }

    /**
     * Skips rows whose decrypt throws or returns null, and keeps only the first row for each uid,
     * so input order decides which duplicate survives. For example, rows with uids A, B, A give A,
     * B. Null or empty input returns null, not an empty list. If every row fails, an empty list is
     * returned.
     */
    private fun getDecryptedList(encryptedList: List<AccountEntity>?): List<AccountEntity>? {
        if (runtimeDirector != null) {
            if (runtimeDirector!!.isRedirect(14)) {
                return (runtimeDirector?.invocationDispatch(
                    14,
                    this,
                    encryptedList
                )) as List<AccountEntity>?
            }
        }
        return if (encryptedList != null && !encryptedList.isEmpty()) {
            val decryptedList = ArrayList<AccountEntity>()
            val uidSet = HashSet<String>()
            for (encryptedAccount in encryptedList) {
                try {
                    val decryptedAccount = encryptedAccount.decrypt()
                    // HashSet.add returns false for a uid already seen, which is what drops the
                    // later duplicates.
                    if (decryptedAccount != null && uidSet.add(decryptedAccount.uid)) {
                        decryptedList.add(decryptedAccount)
                    }
                } catch (e: Exception) {
                    LogUtils.d(
                        "getDecryptedList ignore " +
                                " encryptedAccount  that decrypt fail,and it is " +
                                "$encryptedAccount ", e
                    )
                }
            }
            LogUtils.d("getDecryptedList decryptedList is $decryptedList")
            decryptedList
        } else null
    }
}
