/*
 * Holds the A/B test result that picks the auth login scheme mode. It exposes the result to
 * IABTestConfigEntity as a storage key and string value, and rebuilds it from local storage under
 * the same fixed key.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context

data class ABAuthLoginSchemeModeEntity(
  override val sceneId: String,
  val schemeMode: SchemeMode,
) : IABTestConfigEntity {

  /**
   * This is the same constant that loadABTestResult reads, so a saved value and a loaded value use
   * one key.
   */
  override val spKey: String
    get() = SCHEME_MODE_SP_KEY

  override val configValue: String
    get() = schemeMode.value

  companion object {
    const val SCHEME_MODE_SP_KEY = "scheme_mode_sp_key"

    /**
     * Returns null when loadFromLocal returns null; a stored value that matches no mode, such as
     * "xyz", yields BOTH.
     */
    fun loadABTestResult(context: Context?): ABAuthLoginSchemeModeEntity? {
      return IABTestConfigEntity.loadFromLocal(context, spKey = SCHEME_MODE_SP_KEY)?.let { (sceneId, configValue) ->
        ABAuthLoginSchemeModeEntity(
          sceneId = sceneId,
          schemeMode = SchemeMode.fromValue(configValue),
        )
      }
    }
  }

  enum class SchemeMode(val value: String) {
    BOTH("both"), // 方案1 ＋ 方案2
    ASSET_LINK_ONLY("assetLinkOnly"); // 仅方案1

    companion object {

      /**
       * The match is exact and case-sensitive, so null or unknown strings fall back to BOTH.
       */
      fun fromValue(value: String?): SchemeMode {
        return SchemeMode.entries.firstOrNull {
          it.value == value
        } ?: SchemeMode.BOTH
      }

      val ABKey: String
        get() = "schemeMode"
    }
  }
}
