/*
 * Holds one login-type A/B test result, a scene id paired with a LoginType, and converts it to and
 * from local storage. loadABTestResult rebuilds an entity from the pair stored under
 * LOGIN_TYPE_SP_KEY. configValue and spKey supply the login type's string and that same key, and
 * saveToLocal hands off to the IABTestConfigEntity implementation. Each member first checks m__m
 * with its own index. If that index reports a redirect, the call goes to invocationDispatch and
 * its result is returned instead of the body.
 */
package com.torvinor.module.passport.platform.os.abtest

import android.content.Context
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

data class ABLoginTypeConfigEntity(
    override val sceneId: String,
    val loginType: LoginType,
) : IABTestConfigEntity {

    companion object {
        /**
         * Shared key: loadABTestResult reads under it, and spKey returns it as its default.
         */
        const val LOGIN_TYPE_SP_KEY = "login_type_sp_key"
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Returns null when nothing is stored. Otherwise the pair's first element becomes the
         * scene id and its second is mapped through fromValue, so an unrecognised stored value
         * still yields an entity, with COMBO.
         */
        fun loadABTestResult(context: Context?): ABLoginTypeConfigEntity? {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(
                    0,
                    this,
                    context
                ) as ABLoginTypeConfigEntity?
            }
            val loadRet = IABTestConfigEntity.loadFromLocal(context, LOGIN_TYPE_SP_KEY)
            PassportLogUtil.d("ABLoginTypeConfigEntity, loadABTestResult $loadRet")
            return loadRet?.let {
                val sceneId = it.first
                val loginTypeValue = it.second
                val loginType = LoginType.Companion.fromValue(loginTypeValue)
                ABLoginTypeConfigEntity(sceneId, loginType)
            }
        }
    }

    override val configValue: String
        get() {
            return if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(
                    2,
                    this,
                    *ArrayHelper.EMPTY
                ) as String
            } else {
                loginType.getValue()
            }
        }

    /**
     * The backing field starts as LOGIN_TYPE_SP_KEY, and the getter returns it unless index 3 is
     * redirected.
     */
    override val spKey: String = LOGIN_TYPE_SP_KEY
        get() {
            return if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(
                    3,
                    this,
                    *ArrayHelper.EMPTY
                ) as String
            } else {
                field
            }
        }

    override fun saveToLocal(context: Context?) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(
                4,
                this,
                context
            )
        } else {
            // Calls the interface's own saveToLocal rather than storing anything here.
            super.saveToLocal(context)
        }
    }

    /**
     * value is the exact string compared in fromValue and returned by getValue and configValue.
     */
    enum class LoginType(private val value: String) {
        COMBO("combo"),
        PORTE("porte");

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null

            fun fromValue(value: String?): LoginType {
                if (m__m?.isRedirect(0) == true) {
                    return m__m?.invocationDispatch(
                        0,
                        this,
                        value
                    ) as LoginType
                }
                // The match is exact and case-sensitive: "porte" gives PORTE, while null, "Porte"
                // or any other string falls back to COMBO.
                return values().find { it.getValue() == value } ?: COMBO
            }

            fun getABKey(): String {
                if (m__m?.isRedirect(1) == true) {
                    return m__m?.invocationDispatch(
                        1,
                        this,
                        *ArrayHelper.EMPTY
                    ) as String
                }
                return "loginType"
            }
        }

        fun getValue(): String {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(
                    0,
                    this,
                    *ArrayHelper.EMPTY
                ) as String
            }
            return value
        }
    }
}
