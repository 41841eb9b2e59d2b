/*
 * Carries the arguments of an accept or deny action on one agreement and flattens them into string
 * pairs through toMap. Callers set agreementId, agreementVersion and operation, and optionally
 * token and uid, then call toMap to get the request parameters. Operation groups the two operation
 * values. Unlike MarketingAgreementEntity, this class has no Gson annotations, because its fields
 * leave through toMap rather than serialization. Accessors and toMap check the shared m__m first
 * and hand off to invocationDispatch when their index is redirected.
 */
package com.torvinor.module.ua.data

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @Description: 用于传参入参。
 */
class OperateAgreementEntity {

    /**
     * Indexes 0 to 9 cover the five property getter and setter pairs in order, and 10 covers
     * toMap.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    object Operation {
        const val ACCEPT = "ACCEPT" // 同意协议
        const val DENY = "DENY" //  不同意协议
    }

    var agreementId: Int = 0
        get() {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    var agreementVersion: Int = 0
        get() {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    var operation: String = ""
        get() {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    /**
     * Nullable, unlike the id, version and operation fields. toMap turns a null token into an
     * empty string.
     */
    var token: String? = ""
        get() {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    /**
     * Starts empty, so a uid that was never set and one set to null produce the same empty entry
     * in toMap.
     */
    var uid: String? = ""
        get() {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val m__m = OperateAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    @Suppress("UNCHECKED_CAST")
    fun toMap(): Map<String, String> {
        val m__m = OperateAgreementEntity.m__m
        if (m__m != null && m__m.isRedirect(10)) {
            return m__m.invocationDispatch(10, this, *ArrayHelper.EMPTY) as Map<String, String>
        }
        // Builds a fresh HashMap on every call, always with exactly the same five keys. A caller
        // may change the result without affecting this entity.
        val map = HashMap<String, String>()
        // Numbers become decimal text, so agreementId 12 and agreementVersion 3 give "12" and "3".
        map["agreement_id"] = agreementId.toString()
        map["agreement_version"] = agreementVersion.toString()
        // operation is copied as is, with no check against the values in Operation. If it was
        // never set, an empty string is sent.
        map["operation"] = operation
        map["token"] = token ?: ""
        map["uid"] = uid ?: ""
        return map
    }
}
