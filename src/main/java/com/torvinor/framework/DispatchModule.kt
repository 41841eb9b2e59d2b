/*
 * Takes the game's startup settings and hands them to InfoModule, either through the
 * IInitDispatchModule methods or through string-named calls routed by Dispatcher. init,
 * setEnvironment and setLanguage do nothing here; only the ForInit variants and the helpers below
 * change state. Dispatcher.invoke passes the raw params string to the matching helper.
 * invokeReturn knows no names and always answers with an error JSON.
 */
package com.torvinor.framework

import android.app.Application
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IInitDispatchModule
import com.torvinor.framework.module.info.InfoModule
import com.landaRen.support.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 分发模块
 */
object DispatchModule : IInitDispatchModule {

    // The game's first settings all go to the info module, which keeps them.

    override fun init(context: Application) {}

    override fun setEnvironment(env: Int) {}

    override fun setLanguage(lang: String) {}

    /**
     * lang is passed on as received; from Dispatcher it is the whole raw params string, not a
     * field of a JSON object.
     */
    override fun setLanguageForInit(lang: String) = InfoModule.updateLanguage(lang)

    override fun setEnvironmentForInit(env: String) = InfoModule.setEnvInfo(env)

    override fun setEnvironmentAndGameBizForInit(env: Int, gameBiz: String) = InfoModule.setEnvAndBizInfo(env, gameBiz)

    /**
     * params: {"env": number, "game_biz": text}; anything else is refused with a log.
     */
    fun setEnvironmentAndGameBizForInvoke(params: String) {
        val json = try {
            JSONObject(params)
        } catch (e: JSONException) {
            LogUtils.e("set_env_and_gamebiz: params are no JSON object: $params")
            return
        }
        // Missing keys do not refuse the call: optInt gives 0 and optString gives an empty string,
        // so {"env":2} passes env 2 with an empty game biz.
        setEnvironmentAndGameBizForInit(json.optInt("env"), json.optString("game_biz"))
    }

    fun setVolume(params: String) = InfoModule.setGameVolumes(params)

    /**
     * An empty params string becomes null, so both null and empty params from Dispatcher reach
     * InfoModule as null.
     */
    fun setDeviceId(params: String) = InfoModule.setDeviceId(params.ifEmpty { null })

    /**
     * 同步调入
     */
    object Dispatcher : IComboDispatcher {

        override fun invoke(functionName: String, params: String?, index: Int) {
            // Null params become an empty string, which each handler below then receives
            // unchanged.
            val jsonObjectParams = params.orEmpty()
            var jsonObject = try {
                JSONObject(jsonObjectParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "set_language" -> {
                    setLanguageForInit(jsonObjectParams)
                    return
                }
                "set_env" -> {
                    setEnvironmentForInit(jsonObjectParams)
                    return
                }
                "set_env_and_gamebiz" -> {
                    setEnvironmentAndGameBizForInvoke(jsonObjectParams)
                    return
                }
                "set_volume" -> {
                    setVolume(jsonObjectParams)
                    return
                }
                "set_device_id" -> {
                    setDeviceId(jsonObjectParams)
                    return
                }
            }
            // With a negative index nothing is reported for an unknown name; otherwise the
            // callback at that index receives code -10 and the message.
            if (index >= 0) {
                DefaultInvokeCallback(index, "", "").callback(
                    -10,
                    "no such method: $functionName found in combo."
                )
            }
        }
        override fun invokeReturn(functionName: String, params: String?): String {
            val jsonObjectParams = params.orEmpty()
            var jsonObject = try {
                JSONObject(jsonObjectParams)
            } catch (e: Exception) {
                JSONObject()
            }
            // Every name gets this error answer, with ret as the string "-10" and the Dispatcher
            // class name, DispatchModule$Dispatcher, in the message.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
        }

    }

}
