/*
 * Reads a JSON string resource through the application context, picks the environment entry that
 * matches the current ConfigCenter environment and builds a ComboConfigEntity from it, or returns
 * null. Null comes back when the context or resource string is missing, no environment matches,
 * abtest is absent, or the A/B app id or key is empty. Any exception is logged and reported under
 * the init log path. As a side effect, the matched environment's Twitter client id is stored on
 * the object.
 */
package com.torvinor.module.passport.platform.os.combo.config

import android.content.Context
import com.torvinor.module.passport.platform.os.constant.PassportOSLogConst
import com.torvinor.module.passport.platform.os.entities.ComboABTestConfigEntity
import com.torvinor.module.passport.platform.os.entities.ComboABTestSceneIds
import com.torvinor.module.passport.platform.os.entities.ComboConfigEntity
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.HoYoverseProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme
import org.json.JSONObject

/**
 * 解析配置信息
 *
 */
internal object ComboConfigHandler {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Holds the twitter_client_id from the last environment that analyzeComboTorvoVexConfig
     * matched. When m__m is set and isRedirect returns true, the getter (index 0) and setter
     * (index 1) go through invocationDispatch and skip the backing field.
     */
    var twitterClientId: String? = null
        get() {
            m__m?.let { rd ->
                if (rd.isRedirect(0)) {
                    return rd.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String?
                }
            }
            return field
        }
        set(value) {
            m__m?.let { rd ->
                if (rd.isRedirect(1)) {
                    rd.invocationDispatch(1, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * Uses redirect index 2. Without a redirect, the method rereads and reparses the resource on
     * every call, so callers should keep the result rather than call it again.
     */
    fun analyzeComboTorvoVexConfig(): ComboConfigEntity? {
        m__m?.let { rd ->
            if (rd.isRedirect(2)) {
                return rd.invocationDispatch(
                    2,
                    this,
                    *ArrayHelper.EMPTY
                ) as ComboConfigEntity?
            }
        }
        try {
            // A missing context returns null without any log line.
            val context: Context = ComboApplication.getContext() ?: return null
            // getIdentifier returns 0 when no such resource exists, and getString(0) then throws
            // Resources.NotFoundException, which ends in the catch block below.
            val comboAsStringId = context.resources.getIdentifier(
                "combo_porte_os_config_json",
                "string",
                context.packageName
            )
            val comboAsStringValue = context.resources.getString(comboAsStringId)
            if (comboAsStringValue.isEmpty()) return null

            // Malformed JSON throws JSONException and is handled by the same catch block.
            val configObject = JSONObject(comboAsStringValue)
            // optString gives "" for absent keys, so fromName receives "" rather than null when
            // product or webview_theme is missing.
            val globalProduct = HoYoverseProducts.fromName(configObject.optString("product"))
            val globalWebViewTheme = WebviewTheme.fromName(
                configObject.optString("webview_theme")
            )
            val googleClientId = configObject.optString("google_client_id")
            val environmentsArray = configObject.optJSONArray("environments")
            if (environmentsArray == null || environmentsArray.length() <= 0) {
                PassportLogUtil.d("analyzeComboTorvoVexConfig. envs is empty or null. please check the combo config")
                return null
            }
            // The comparison is an exact, case-sensitive string match of enable_envs against the
            // environment's toString(). The first matching entry wins, and later duplicates are
            // ignored.
            val enableEnvs = ConfigCenter.currentConfig().env.toString()
            var selectedEnvironmentObject: JSONObject? = null
            // Entries that are not JSON objects map to null, and the safe call skips them.
            for (envItem in (0 until environmentsArray.length()).map { environmentsArray.optJSONObject(it) }) {
                if (envItem?.optString("enable_envs") == enableEnvs) {
                    selectedEnvironmentObject = envItem
                    break
                }
            }
            // No matching environment returns null without logging.
            if (selectedEnvironmentObject == null) return null
            val twitterKey = selectedEnvironmentObject.optString("twitter_key")
            val twitterClientId = selectedEnvironmentObject.optString("twitter_client_id")
            // The local val shadows the property, so "this." is needed to store it. This happens
            // before the abtest checks, so the field stays set even when the method later returns
            // null.
            this.twitterClientId = twitterClientId
            val hoyolabAuthorizeKey = selectedEnvironmentObject.optString("hoyolab_authorize_key")
            val ab = selectedEnvironmentObject.optJSONObject("abtest")
            if (ab == null || ab.length() <= 0) {
                PassportLogUtil.d("analyzeComboTorvoVexConfig. abtest is empty or null. please check the combo config")
                return null
            }
            val abAppId = ab.optString("app_id")
            val abAppKey = ab.optString("app_key")

            val japanVerifySceneId = ab.optString("japan_koera_verify_scene_id")
            val googleCredentialSceneId = ab.optString("google_credential_scene_id")

            ab.optString("experiment_id")

            // Read from the top-level object, not the selected environment. It defaults to false.
            val enableGeetest4 = configObject.optBoolean("enable_geetest4", false)

            // Both values are required. The check comes after all reads, so the twitterClientId
            // side effect has already happened.
            if (abAppId.isEmpty() || abAppKey.isEmpty()) return null

            PassportLogUtil.d("analyzeComboTorvoVexConfig success")
            return ComboConfigEntity(
                product = globalProduct,
                twitterKey = twitterKey,
                twitterClientId = twitterClientId,
                googleClientId = googleClientId,
                webviewTheme = globalWebViewTheme,
                hoyolabAuthorizeKey = hoyolabAuthorizeKey,
                enableGeeTest4 = enableGeetest4,
                abTestConfig = ComboABTestConfigEntity(
                    appId = abAppId,
                    appKey = abAppKey,
                    sceneIds = ComboABTestSceneIds(
                        googleCredentialSceneId = googleCredentialSceneId ?: "",
                        jpAndKrVerifySceneId = japanVerifySceneId ?: "",
                    )
                )
            )
        } catch (e: Exception) {
            // After reporting, control falls through to the final return null.
            PassportLogUtil.d("analyzeComboTorvoVexConfig error exception: $e")
            PassportLogUtil.h5LogErrorReport("analyzeComboTorvoVexConfig error exception: $e", PassportOSLogConst.PATH_INIT)
        }
        return null
    }
}
