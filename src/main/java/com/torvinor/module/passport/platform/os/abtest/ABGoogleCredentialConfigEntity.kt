/*
 * Holds the outcome of an A/B test that chooses between two Google sign-in flows, exposes it
 * through IABTestConfigEntity's sceneId, spKey and configValue, and rebuilds it from local storage
 * with loadABTestResult. A stored type string that is unknown or missing becomes OLD.
 */
package com.torvinor.module.passport.platform.os.abtest

import android.content.Context

import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

data class ABGoogleCredentialConfigEntity(
    override val sceneId: String,
    val googleLoginType: GoogleLoginType
) : IABTestConfigEntity {

    enum class GoogleLoginType(private val value: String) {
        OLD("old"),
        CREDENTIAL("credential");

        fun getValue() = value

        companion object {
            fun fromValue(value: String?): GoogleLoginType {
                // The match is exact and case-sensitive, so null or a value such as "Credential"
                // falls back to OLD instead of throwing.
                return values().firstOrNull { it.getValue() == value } ?: OLD
            }

            fun getABKey(): String {
                return "googleLoginType"
            }
        }
    }

    override val spKey: String = GOOGLE_LOGIN_TYPE_SP_KEY

    /**
     * value直接复用googleLoginType的value
     */
    override val configValue: String get() {
        return googleLoginType.getValue()
    }

    companion object {

        const val GOOGLE_LOGIN_TYPE_SP_KEY = "google_login_type_sp_key"

        fun loadABTestResult(context: Context): ABGoogleCredentialConfigEntity? {
            // Returns null when loadFromLocal finds nothing. Otherwise the first element becomes
            // sceneId and the second is mapped through fromValue.
            return IABTestConfigEntity.loadFromLocal(context, GOOGLE_LOGIN_TYPE_SP_KEY)?.let {
                ABGoogleCredentialConfigEntity(
                    sceneId = it.first,
                    googleLoginType = GoogleLoginType.fromValue(it.second)
                )
            }
        }
    }
}
