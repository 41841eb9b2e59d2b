/*
 * Supplies a device fingerprint string that is cached in memory, persisted in shared preferences
 * and refreshed from a server. init must run first, because obtain returns an empty string without
 * a context and the network callbacks throw. generateWithConfig sets the environment, fetches a
 * properties list, reuses or creates a stored seed, and then requests a fingerprint. Every path
 * that produces a new id goes through updateDeviceId, which caches the id, saves it and notifies
 * the registered listeners.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import org.json.JSONObject

abstract class AbstractDeviceUniqueIdentifier : IDeviceUniqueIdentifier {

    abstract fun getRequiredParams(): CommonRequiredParams

    abstract fun getHostProvider(): IHostProvider

    private var context: Context? = null

    private val fingerprintChangedListeners = arrayListOf<IFingerprintChangedListener>()

    private var deviceFingerprint = ""

    var config: Config? = null

    override fun init(context: Context) {
        this.context = context
    }

    /**
     * Checks the memory cache first, then storage. When neither holds a value, it creates a random
     * 10-digit default id and saves it, so listeners are notified even on a first read.
     */
    override fun obtain(): String {
        val ctx = context ?: return ""
        if (deviceFingerprint != "") {
            return deviceFingerprint
        }
        val fp = DeviceFingerprintSharedPreferences.getDeviceFingerprint(ctx)
        if (fp.isNullOrEmpty()) {
            updateDeviceId(ctx, DeviceFingerprintSharedPreferences.newDefaultDeviceId())
        } else {
            deviceFingerprint = fp
        }
        return deviceFingerprint
    }

    override fun registerFingerprintChangeListener(listener: IFingerprintChangedListener) {
        fingerprintChangedListeners.add(listener)
    }

    override fun setLogger(logger: IDeviceFingerLogger) {

    }

    override fun unregisterFingerprintChangeListener(listener: IFingerprintChangedListener) {
        fingerprintChangedListeners.remove(listener)
    }

    /**
     * The environment is pushed to the host provider and NetEngine before the request starts, so
     * the host read in generateFingerprint reflects the new config.
     */
    override fun generateWithConfig(config: Config) {
        this.config = config
        getHostProvider().env = config.env
        NetEngine.setEnv(config.env)
        generateFingerprint(config)
    }

    fun generateFingerprint(config: Config) {
        FingerprintService.loadPropertiesList(getHostProvider().host, config.platform, object : NetEngine.DefaultCommonCallback<ConfigInfo>() {
            override fun onFailure(exception: Exception) {
                super.onFailure(exception)
                requestError()
            }

            override fun onSuccess(response: ConfigInfo) {
                // This runs after a network round trip. A missing context throws here rather than
                // quietly skipping the fetch.
                val ctx = context ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
                val seedId = requireSeedId(ctx, response)
                // The stored seed is a JSON string holding seedId and seedTime. optString yields
                // an empty string for a missing key instead of throwing.
                val seedJson = JSONObject(seedId)
                val seedIdValue = seedJson.optString("seedId")
                val seedTime = seedJson.optString("seedTime")
                fetchFingerprint(ctx, config.deviceId, seedIdValue, seedTime, config.platform, config.appName, response.propertiesList)
            }
        })
    }

    // Returns the stored seed JSON, creating and saving a new one when none is stored yet.
    private fun requireSeedId(context: Context, configInfo: ConfigInfo): String {
        var seedId = DeviceFingerprintSharedPreferences.getSeedId(context)
        if (seedId.isNullOrEmpty()) {
            seedId = ""
            if ("" == "") {
                seedId = DeviceFingerprintSharedPreferences.newSeedId()
            }
            DeviceFingerprintSharedPreferences.saveSeedId(context, seedId)
        }
        return seedId
    }

    private fun fetchFingerprint(context: Context, deviceId: String, seedId: String, seedTime: String, platform: String, appName: String, propertiesList: ArrayList<String>) {
        // obtain() is passed as the current fingerprint, so a device with nothing stored first
        // gets a random default id, and that id is sent to the server.
        FingerprintService.fetchFingerprint(context, getHostProvider().host, deviceId, obtain(),
                seedId, seedTime, platform, appName, propertiesList, getRequiredParams(),
                object : NetEngine.DefaultCommonCallback<String>() {
                    override fun onFailure(exception: Exception) {
                        super.onFailure(exception)
                        requestError()
                    }

                    override fun onSuccess(response: String) {
                        // The converter yields an empty response when device_fp is absent, and in
                        // that case the current fingerprint is left unchanged.
                        if (response != "") {
                            updateDeviceId(context, response)
                        }
                    }
                })
    }

    /**
     * Listeners are called synchronously on the calling thread. For network results that is the
     * main thread, because FingerprintService posts them through a main-looper handler.
     */
    private fun updateDeviceId(context: Context, id: String) {
        deviceFingerprint = id
        DeviceFingerprintSharedPreferences.saveDeviceFingerprint(context, deviceFingerprint)
        fingerprintChangedListeners.forEach {
            it.onDeviceFingerprintChange(deviceFingerprint)
        }
    }

    // Falls back to an 11-digit error id unless a fingerprint of at least that length is stored.
    private fun requestError() {
        val ctx = context ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
        val fp = DeviceFingerprintSharedPreferences.getDeviceFingerprint(ctx)
        // For example, a stored 10-digit default id is shorter than 11, so a failure replaces it
        // with a fresh 11-digit error id. A stored id of 11 or more characters is kept.
        if (fp.orEmpty().length < 11) {
            updateDeviceId(ctx, DeviceFingerprintSharedPreferences.newErrorDeviceId())
        }
    }
}
