/*
 * Supplies the device advertising ID as an extra parameter under the key "gaid". init starts a
 * background thread that asks Play Services for the ID and stores it in a volatile field. getValue
 * returns whatever has been stored so far, so it gives null until that lookup finishes, or for
 * good if the lookup fails.
 */
package com.landaren.aerial.os.provider

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.aerial.core.utils.LogUtil
import java.io.IOException

class OSGaidParamProvider : IExtraParamProvider {

    /**
     * Written by the lookup thread and read by getValue callers on other threads, so the write
     * must be visible across threads.
     */
    @Volatile
    private var gaid: String? = null

    override fun getKey(): String {
        return "gaid"
    }

    /**
     * The lock covers only starting the thread, not the lookup it runs.
     */
    @Synchronized
    private fun asyncGetGaid(context: Context) {
        Thread {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // A null ID leaves the field as it was.
                info.id?.let {
                    gaid = it
                }
            } catch (e: IOException) {
                Log.e(TAG, e.message ?: "IOException in getAdvertisingIdInfo")
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.message ?: "IllegalStateException in getAdvertisingIdInfo")
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e(TAG, e.message ?: "GooglePlayServicesNotAvailableException")
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e(TAG, e.message ?: "GooglePlayServicesRepairableException")
            } catch (e: Throwable) {
                Log.e(TAG, e.message ?: "Throwable in getAdvertisingIdInfo")
            }
        }.start()
    }

    override fun getValue(): String? {
        return gaid
    }

    override fun init(context: Context) {
        asyncGetGaid(context)
        LogUtil.d("$TAG init is called")
    }

    override fun isWhiteListEnable(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "OSExtraParamProvider"
    }
}
