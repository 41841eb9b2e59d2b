/*
 * The SDK's configuration: the environments it can run in (app id and key, game biz, the domain
 * its URLs start with, and the path of each URL id) and the runtime values of this package, read
 * from the asset combo_config.json; the client config that the server hands out (ComboProdConfig);
 * and the UI colors. The current environment is the package's default until the game sets one.
 */
package com.landaren.combo.config

import android.content.Context
import com.landaren.combo.info.SDKInfo
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.UIConfigCenter
import org.json.JSONObject

object ConfigCenter {

    const val CONFIG_ASSET = "combo_config.json"

    /**
     * The UI colors, which UIConfigCenter reads from the game's assets.
     */
    @JvmField
    val Colors = UIConfigCenter.Colors

    private val configJson: JSONObject by lazy { readConfig(ComboApplication.getContext()) }

    private val runtimeConfig: RuntimeConfig by lazy {
        RuntimeConfig(configJson.optJSONObject("runtime")?.toString() ?: "{}")
    }

    private val prodConfig: ComboProdConfig by lazy {
        ComboProdConfig().apply { init(ComboApplication.getContext()) }
    }

    private var currentConfig: EnvConfig? = null

    fun currentConfig(): EnvConfig {
        return currentConfig ?: loadConfig(defaultEnv()).also { currentConfig = it }
    }

    fun setEnv(env: Int, gameBiz: String) {
        currentConfig = loadConfig(env, gameBiz)
    }

    /**
     * The environment numbered env; a non-empty gameBiz replaces the one the file names. An env the
     * file does not know throws.
     */
    @JvmOverloads
    fun loadConfig(env: Int, gameBiz: String? = null): EnvConfig {
        val envs = configJson.optJSONArray("envs")
        for (i in 0 until (envs?.length() ?: 0)) {
            val json = envs!!.getJSONObject(i)
            if (json.optInt("env", -1) == env) {
                return EnvConfig.fromJson(json, configJson.optJSONObject("urls") ?: JSONObject(), gameBiz)
            }
        }
        throw IllegalArgumentException("no config for env $env in $CONFIG_ASSET")
    }

    fun defaultEnv(): Int = configJson.optInt("default_env")

    /**
     * The domain prefix the game set (info_set_domain_prefix), "" while it set none.
     */
    fun gameDomainPrefix(): String = SDKInfo.callerInfo.domainPrefix

    fun prodConfig(): ComboProdConfig = prodConfig

    fun runtimeConfig(): RuntimeConfig = runtimeConfig

    private fun readConfig(context: Context): JSONObject {
        return context.assets.open(CONFIG_ASSET).bufferedReader().use { JSONObject(it.readText()) }
    }
}
