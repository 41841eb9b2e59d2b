/*
 * Stores the fingerprint and the seed JSON under two keys of a private preferences file, and
 * creates the random ids and seeds written there. Writes use apply, so they return before the disk
 * write finishes, while clear uses commit and blocks until it does.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import android.content.SharedPreferences
import java.util.Random
import java.util.UUID
import org.json.JSONObject

object DeviceFingerprintSharedPreferences {

    private fun openSharePreference(context: Context): SharedPreferences {
        return context.getSharedPreferences("combo_device_fingerprint", Context.MODE_PRIVATE)
    }

    private fun random(len: Int): String {
        if (len < 2) {
            throw RuntimeException("length cannot less than 2")
        }
        val random = Random()
        // The first digit is drawn from 1 to 9, and the loop then adds len - 1 digits from 0 to 9.
        // So random(10) gives a 10-digit number with no leading zero, such as 4038127765.
        val sb = StringBuilder((random.nextInt(9) + 1).toString())
        for (i in 0..len - 2) {
            sb.append(random.nextInt(10))
        }
        return sb.toString()
    }

    fun newDefaultDeviceId(): String {
        return random(10)
    }

    fun newErrorDeviceId(): String {
        return random(11)
    }

    fun getDeviceFingerprint(context: Context): String? {
        return openSharePreference(context).getString("fp", null)
    }

    fun saveDeviceFingerprint(context: Context, fingerprint: String) {
        openSharePreference(context).edit().putString("fp", fingerprint).apply()
    }

    fun getSeedId(context: Context): String? {
        return openSharePreference(context).getString("seed", null)
    }

    fun saveSeedId(context: Context, id: String) {
        openSharePreference(context).edit().putString("seed", id).apply()
    }

    /**
     * The seed pairs a random UUID with the current time in milliseconds, both stored as strings
     * inside one JSON object.
     */
    fun newSeedId(): String {
        return JSONObject().run {
            put("seedId", UUID.randomUUID().toString())
            put("seedTime", System.currentTimeMillis().toString())
            toString()
        }
    }

    fun clear(context: Context) {
        openSharePreference(context).edit()?.clear()?.commit()
    }
}
