/*
 * Holds the cached state of a user agreement check as a Serializable value, which the local data
 * source turns into JSON and back. Each accessor first asks the companion's m__m whether its own
 * index is redirected. If it is, invocationDispatch runs with that index and the arguments, and
 * its result is cast and returned. Otherwise the backing field is used.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable

class UserAgreementCacheEntity : Serializable {
    @get:JvmName("getNeedShow")
    @set:JvmName("setNeedShow")
    @SerializedName("need_show")
    @Expose
    var needShow = 0
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    @SerializedName("is_update")
    @Expose
    var isUpdate = false
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * Unlike needShow and isUpdate, major and minimum carry no SerializedName or Expose
     * annotations. Their JSON names are the property names, and whether Gson includes them depends
     * on how its Gson instance is configured.
     */
    @get:JvmName("getMajor")
    @set:JvmName("setMajor")
    var major: Long = 0
        get() {
            if (m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    @get:JvmName("getMinimum")
    @set:JvmName("setMinimum")
    var minimum: Long = 0
        get() {
            if (m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    /**
     * Each value is read through its getter, so a redirected getter's result appears here. The
     * local data source logs this string just before saving an entity.
     */
    override fun toString(): String {
        return if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
        } else {
            "ProtocolCacheEntity(needShow=$needShow, isUpdate=$isUpdate, major=$major, minimum=$minimum)"
        }
    }

    /**
     * m__m starts null, so until something assigns it, every accessor falls through to its backing
     * field. JvmField exposes it as a plain static field shared by all instances.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
