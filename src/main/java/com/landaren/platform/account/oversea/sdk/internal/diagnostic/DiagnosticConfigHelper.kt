/*
 * Keeps the process-wide diagnostic config and keeps its saved and live copies in step. The object
 * loads a JSON copy from preferences on first use. currentConfig falls back to fixed sizes while
 * nothing is stored. refresh asks the config service for this app and platform, replaces the live
 * copy and stores it, then runs the callback so callers can re-read currentConfig.
 */
package com.landaren.platform.account.oversea.sdk.internal.diagnostic

import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.api.getBoxConfigApiService
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.subscribeNext
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils

object DiagnosticConfigHelper {
    private const val KEY_DIAGNOSTIC_CONFIG = "feature_diagnostic_config"

    /**
     * Read once, when the object is first touched, so a config stored by an earlier run takes
     * effect before any refresh.
     */
    private var internalCurrentConfig: DiagnosticConfig? = load()

    val currentConfig: DiagnosticConfig
        get() {
            // The fallback is not cached, so each read without a stored config builds a new
            // instance with enabled true and no disabled paths.
            return internalCurrentConfig ?: DiagnosticConfig(
                minUploadEventTriggerSize = 10,
                uploadEventPageSize = 50,
                minimumUploadInterval = 10)
        }

    fun refresh(complete: () -> Unit) {
        val client = getBoxConfigApiService() ?: return
        // client type 8 is the cloud Android client
        val platformType = if (TorvoVexInfo.clientType == 8) "cloud_android" else "android"
        val call =
            client.getDiagnosticConfig(
                gameID = TorvoVexInfo.appId,
                clientType = platformType
            )
        call.dispatchDefault()
            .subscribeNext(
                onNext = { it ->
                    if (it.isSuccess() && it.data != null) {
                        LogUtils.d("getDiagnosticConfig success data:$it")
                        // If vals is missing or does not convert, the current config is kept and
                        // nothing is saved.
                        it.data?.vals?.toDiagnosticConfig()?.let {
                            internalCurrentConfig = it
                            save(it)
                        }
                    } else {
                        LogUtils.w("getDiagnosticConfig service failed code : ${it.retCode}, msg: ${it.message} ")
                    }
                    complete.invoke()
                },
                onError = { complete.invoke() }
            )
    }

    /**
     * With no application context savedJson is null, and Gson returns null for it; malformed JSON
     * throws and is caught, so both cases give the fallback.
     */
    private fun load(): DiagnosticConfig? {
        val savedJson =
            TorvoVexInfo.applicationContext?.let {
                PreferenceUtils.getString(
                    it,
                    KEY_DIAGNOSTIC_CONFIG
                )
            }

        return try {
            Gson().fromJson(savedJson, DiagnosticConfig::class.java)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Without a context only the in-memory copy changes, so the next process start falls back to
     * what was saved before.
     */
    private fun save(config: DiagnosticConfig) {
        TorvoVexInfo.applicationContext?.let {
            PreferenceUtils.saveString(
                it,
                KEY_DIAGNOSTIC_CONFIG,
                Gson().toJson(config)
            )
            LogUtils.d("feature switch sp update success")
        }
    }
}
