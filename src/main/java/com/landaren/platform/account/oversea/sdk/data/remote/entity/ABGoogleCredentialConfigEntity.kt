/*
 * Holds the A/B test result that selects which Google sign-in flow to use. It exposes the choice
 * to IABTestConfigEntity as a storage key and string value, and restores it from local storage
 * under the same constant key.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context

data class ABGoogleCredentialConfigEntity(
  override val sceneId: String,
  // Google 第三方登录类型
  val googleLoginType: GoogleLoginType,
) : IABTestConfigEntity {

  /**
   * Shares the constant that loadABTestResult reads, so values written under this key are the ones
   * restored.
   */
  override val spKey: String
    get() = GOOGLE_LOGIN_TYPE_SP_KEY

  override val configValue: String
    get() = googleLoginType.value

  companion object {
    const val GOOGLE_LOGIN_TYPE_SP_KEY = "google_login_type_sp_key"

    /**
     * Returns null when loadFromLocal returns null; a stored "credential" gives CREDENTIAL, and
     * any other value gives OLD.
     */
    fun loadABTestResult(context: Context?): ABGoogleCredentialConfigEntity? {
      return IABTestConfigEntity.loadFromLocal(context, spKey = GOOGLE_LOGIN_TYPE_SP_KEY)?.let { (sceneId, configValue) ->
        ABGoogleCredentialConfigEntity(
          sceneId = sceneId,
          googleLoginType = GoogleLoginType.fromValue(configValue),
        )
      }
    }
  }

  enum class GoogleLoginType(val value: String) {
    OLD("old"), // 谷歌旧登陆方式
    CREDENTIAL("credential"); // 谷歌 Credential 登陆方式

    companion object {

      /**
       * The match is case-sensitive, so null or an unknown value such as "Credential" falls back
       * to OLD.
       */
      fun fromValue(value: String?): GoogleLoginType {
        return GoogleLoginType.entries.firstOrNull {
          it.value == value
        } ?: OLD
      }

      val ABKey: String
        get() = "googleLoginType"
    }
  }
}
