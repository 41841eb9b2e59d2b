/*
 * Models one marketing agreement record as read by Gson. Server fields are bound by their
 * SerializedName names and marked Expose. title has neither annotation and is filled by the client
 * after reading. Title and UserStatus group fixed string values used with these records. The class
 * is Serializable, so instances can travel through Java serialization, for example inside Android
 * intents or bundles. Every getter and setter first asks the shared m__m whether its index is
 * redirected. If so, it returns or applies invocationDispatch instead of touching the backing
 * field.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable

class MarketingAgreementEntity : Serializable {

    /**
     * One RuntimeDirector is shared by all instances. Indexes 0 to 11 go in getter and setter
     * pairs, one pair per property in declaration order.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    object Title {
        /**
         * Each value equals its own name.
         */
        const val NEW_AGREEMENT = "NEW_AGREEMENT" //new_agreement
        const val AGREEMENT_UPDATE = "AGREEMENT_UPDATE"
    }

    object UserStatus {
        const val ACCEPTED = "ACCEPTED"
        const val DENIED = "DENIED"
    }

    //服务器返回
    @Expose
    @SerializedName("agreement_id")
    var agreementId: Int = 0
        get() {
            // Gson's reflective reading writes the backing field directly, so values from a
            // response skip this getter's setter and its redirect check. agreementId stays 0 when
            // agreement_id is absent, because the no-argument constructor keeps the initializer.
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, value)
                return
            }
            field = value
        }


    /**
     * Stays 0 when agreement_version is missing from the response, for the same reason as
     * agreementId.
     */
    @Expose
    @SerializedName("agreement_version")
    var agreementVersion: Int = 0
        get() {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, value)
                return
            }
            field = value
        }

    /**
     * Stays an empty string when content_url is absent.
     */
    @Expose
    @SerializedName("content_url")
    var contentUrl: String = ""
        get() {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, value)
                return
            }
            field = value
        }

    //服务器返回
    @Expose
    @SerializedName("show_dialog_reason")
    var reason: String = ""
        get() {
            // Holds show_dialog_reason from the response, and stays empty when that key is absent.
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, value)
                return
            }
            field = value
        }

    //自定义属性，服务器返回没有
    var title: String = ""
        get() {
            // Without Expose, a Gson built to require that annotation skips this field on both
            // reading and writing. It stays empty until code assigns it.
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, value)
                return
            }
            field = value
        }

    /**
     * Holds user_status as sent, for example ACCEPTED or DENIED from UserStatus. It stays empty
     * when the key is absent.
     */
    @Expose
    @SerializedName("user_status")
    var userStatus: String = ""
        get() {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(10)) {
                return m__m.invocationDispatch(10, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        set(value) {
            val m__m = MarketingAgreementEntity.m__m
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, this, value)
                return
            }
            field = value
        }


}
