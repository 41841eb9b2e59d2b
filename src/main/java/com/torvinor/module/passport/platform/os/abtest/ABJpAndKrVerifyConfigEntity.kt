/*
 * Holds the outcome of an A/B test that chooses the verify type, MDK or PASSPORT, exposes it
 * through IABTestConfigEntity's sceneId, spKey and configValue, and rebuilds it from local storage
 * with loadABTestResult. A stored type string that is unknown or missing becomes PASSPORT.
 */
package com.torvinor.module.passport.platform.os.abtest

import android.content.Context

import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

data class ABJpAndKrVerifyConfigEntity(
    override val sceneId: String,
    val verifyType: JpAndKrVerifyType
) : IABTestConfigEntity {

    enum class JpAndKrVerifyType(private val value: String) {
        MDK("mdk"),
        PASSPORT("passport");

        fun getValue() = value

        companion object {
            fun fromValue(value: String?): JpAndKrVerifyType {
                // The match is exact and case-sensitive, so null or a value such as "MDK" falls
                // back to PASSPORT.
                return values().firstOrNull { it.getValue() == value } ?: PASSPORT
            }

            fun getABKey(): String {
                return "japan_koera_verify"
            }
        }
    }

    /**
     * This is the same key loadABTestResult reads, and every instance has it.
     */
    override val spKey: String = JA_KR_VERIFY_TYPE_SP_KEY

    /**
     * config value直接复用verifyType的value
     */
    override val configValue: String get() {
        return verifyType.getValue()
    }

    companion object {

        const val JA_KR_VERIFY_TYPE_SP_KEY = "ja_kr_verify_type_sp_key"

        fun loadABTestResult(context: Context): ABJpAndKrVerifyConfigEntity? {
            // Returns null when loadFromLocal finds nothing. Otherwise the first element becomes
            // sceneId and the second is mapped through fromValue.
            return IABTestConfigEntity.loadFromLocal(context, JA_KR_VERIFY_TYPE_SP_KEY)?.let {
                ABJpAndKrVerifyConfigEntity(
                    sceneId = it.first,
                    verifyType = JpAndKrVerifyType.fromValue(it.second)
                )
            }
        }
    }
}
