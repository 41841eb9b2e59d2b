/*
 * Keeps the shared DbUtils handle for the account database in a companion object and runs two
 * maintenance passes over the AccountEntity and GoogleOrder tables. updateTables adds columns that
 * an entity's fields need but the stored table lacks. encryptTables rewrites every SecurityRule
 * row after calling encrypt on it. Each member first checks runtimeDirector: if it is set and
 * isRedirect returns true for the member's index, the call goes to invocationDispatch and the
 * member's own body is skipped.
 */
package com.dalvivex.sdk.platform.common.db.dao

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.table.Table
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import java.lang.reflect.Modifier

/**
 * Holds no instance state; subclasses such as AccountEntityDaoImpl extend it only to reach
 * mDBUtils in the companion.
 */
open class BaseDao {

    companion object {
        /**
         * While null, every member runs its own body. Once set, each member asks isRedirect with
         * its own fixed index, 0 to 6, before doing anything else.
         */
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Set once from getDBUtils when the companion loads. The getter never stores its fallback,
         * so while the field is null each read calls getDBUtils again.
         */
        var mDBUtils: DbUtils? = getDBUtils()
            get() {
                if (runtimeDirector != null) {
                    if (runtimeDirector!!.isRedirect(0)) {
                        return runtimeDirector?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as DbUtils?
                    }
                }
                return field ?: getDBUtils()
            }
            set(value) {
                if (runtimeDirector != null) {
                    if (runtimeDirector!!.isRedirect(1)) {
                        runtimeDirector?.invocationDispatch(1, this, value)
                        return
                    }
                }
                field = value
            }

        // Re-saves every SecurityRule row encrypted; rows that fail to encrypt are deleted.
        private fun encryptTable(dbUtils: DbUtils, clazz: Class<*>) {
            if (runtimeDirector != null) {
                if (runtimeDirector!!.isRedirect(4)) {
                    runtimeDirector?.invocationDispatch(4, this, dbUtils, clazz)
                    return
                }
            }
            // When the table does not exist, nothing is read or written.
            if (dbUtils.tableIsExist(clazz)) {
                var list: List<*>?

                list = dbUtils.findAll(clazz)
                if (list != null && !list.isEmpty()) {
                    for (it in list) {
                        // Rows that are not SecurityRule are left alone. The result of encrypt is
                        // ignored, so saveOrUpdate writes the row object as it stands after
                        // encrypt has run.
                        if (it is SecurityRule<*>) {
                            try {
                                it.encrypt()
                                dbUtils.saveOrUpdate(it)
                            } catch (e: Exception) {
                                // A row that throws is logged and deleted, so its data is lost.
                                // After the pass the table holds only rows that went through
                                // encrypt.
                                LogUtils.d("encryptTable failed: clazz $clazz", e)
                                dbUtils.delete(it)
                            }
                        }
                    }
                }
            }
        }



        internal fun encryptTables(dbUtils: DbUtils) {
            if (runtimeDirector != null) {
                if (runtimeDirector!!.isRedirect(3)) {
                    runtimeDirector?.invocationDispatch(3, this, dbUtils)
                    return
                }
            }
            encryptTable(dbUtils, AccountEntity::class.java)
            encryptTable(dbUtils, GoogleOrder::class.java)
        }

        private fun getDBUtils(): DbUtils? {
            if (runtimeDirector != null) {
                if (runtimeDirector!!.isRedirect(2)) {
                    return runtimeDirector?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as DbUtils?
                }
            }
            // The upgrade listener has an empty body, so no migration code runs there. Missing
            // columns are added by updateTables instead.
            val dbUtils: DbUtils? = DbUtils.create(
                ComboApplication.getContext(),
                "mihoyo_account_os",
                10,
                DbUtils.DbUpgradeListener { _: DbUtils?, _: Int, _: Int -> }
            )
            return dbUtils
        }

        // Adds a column for every persistable field of the entity that the existing table lacks.
        private fun updateTable(dbUtils: DbUtils?, clazz: Class<*>) {
            if (runtimeDirector != null) {
                if (runtimeDirector!!.isRedirect(6)) {
                    runtimeDirector?.invocationDispatch(6, this, dbUtils, clazz)
                    return
                }
            }
            try {
                // A null dbUtils throws inside the try and is caught below, so nothing changes.
                if (dbUtils!!.tableIsExist(clazz)) {
                    val tableName = Table.get(dbUtils, clazz).tableName
                    LogUtils.d("BaseDao: Updating $tableName")
                    val query = "select * from $tableName"
                    val columnName: MutableList<String?> = ArrayList()
                    // The query is used only to read column names. The cursor is closed before any
                    // ALTER runs.
                    val cursor = dbUtils.execQuery(query)
                    for (i in 0 until cursor.columnCount) {
                        LogUtils.i("BaseDao: find in table push_info column " + cursor.getColumnName(i))
                        columnName.add(cursor.getColumnName(i))
                    }
                    cursor.close()
                    // Only fields declared on clazz itself are checked, not inherited ones. Static
                    // and final fields are skipped.
                    for (field in clazz.declaredFields) {
                        field.isAccessible = true
                        if (Modifier.isStatic(field.modifiers)) {
                            continue
                        }
                        if (Modifier.isFinal(field.modifiers)) {
                            continue
                        }
                        // The field name is used unless a @Column annotation gives a non-empty
                        // name. An empty result skips the field.
                        var columnInDb = field.name
                        for (annotation in field.declaredAnnotations) {
                            if (annotation is Column) {
                                if (!TextUtils.isEmpty(annotation.column)) {
                                    columnInDb = annotation.column
                                }
                                break
                            }
                        }
                        if (TextUtils.isEmpty(columnInDb))
                            continue
                        if (!columnName.contains(columnInDb)) {
                            val type = field.type
                            var sqlType = ""
                            // These are Kotlin's primitive classes, so only primitive boolean,
                            // int, long, float and double fields, plus String fields, get a
                            // column. Any other type leaves sqlType empty. For example, a missing
                            // double field mapped to column c gives "alter table T add c REAL ".
                            if (type == Boolean::class.java || type == Int::class.java || type == Long::class.java) {
                                sqlType = "INTEGER"
                            } else if (type == Float::class.java || type == Double::class.java) {
                                sqlType = "REAL"
                            } else if (type == String::class.java) {
                                sqlType = "TEXT"
                            }
                            if (!TextUtils.isEmpty(sqlType)) {
                                val updateSql =
                                    "alter table $tableName add $columnInDb $sqlType "
                                dbUtils.execNonQuery(updateSql)
                                LogUtils.i("BaseDao: exec sql: $updateSql")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception ends the loop for this class only. ALTERs already run stay applied,
                // and updateTables still goes on to the next class.
                LogUtils.d("BaseDao: updateTable failed with $clazz", e)
            }
        }



        internal fun updateTables(dbUtils: DbUtils?) {
            if (runtimeDirector != null) {
                if (runtimeDirector!!.isRedirect(5)) {
                    runtimeDirector?.invocationDispatch(5, this, dbUtils)
                    return
                }
            }
            updateTable(dbUtils, AccountEntity::class.java)
            updateTable(dbUtils, GoogleOrder::class.java)
        }
    }
}
