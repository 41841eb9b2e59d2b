/*
 * Uses a ContentProvider as a startup hook. When Android attaches the provider in the app process,
 * attachInfo opens the encrypted store, then fetches the advertising ID on a new thread and the
 * app set ID through a Play services Task. Each result is written to OSParamsEncryptedStore from
 * its callback. Until a lookup finishes, readers see "" or the previously stored value. The data
 * methods answer with null or 0.
 */
package com.landaren.platform.sdk.devicefp.os.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.io.IOException

/**
 * 获取广告ID和AppSetID
 */
class OSParamsProvider: ContentProvider() {
    /**
     * All setup happens in attachInfo rather than here.
     */
    override fun onCreate(): Boolean {
        return false
    }

    interface IAdvertisingIdCallback {
        fun onGotAdId(adId: String)
    }

    interface IGetAppSetIdCallback {
        fun onGotAppSetId(appSetId: String)
    }

    /**
     * 获取广告ID（在子线程中执行）
     */
    private fun updateAndroidAdvertisingId(context: Context, callback: IAdvertisingIdCallback) {
        // getAdvertisingIdInfo blocks while it talks to Play services, so it runs on its own
        // thread, and the callback runs on that thread too.
        Thread(Runnable {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // A null id is ignored, leaving the stored value as it was.
                adInfo.id?.let { callback.onGotAdId(it) }
            } catch (e: IOException) {
                Log.e(TAG_LOG, e.message ?: "IOException in getAdvertisingIdInfo")
            } catch (e: IllegalStateException) {
                Log.e(TAG_LOG, e.message ?: "IllegalStateException in getAdvertisingIdInfo")
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e(TAG_LOG, e.message ?: "GooglePlayServicesNotAvailableException")
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e(TAG_LOG, e.message ?: "GooglePlayServicesRepairableException")
            } catch (exception: Throwable) {
                Log.e(TAG_LOG, exception.message ?: "Throwable in getAdvertisingIdInfo")
            }
        }).start()
    }

    private fun updateAppSetId(context: Context, callback: IGetAppSetIdCallback) {
        val client = AppSet.getClient(context)
        // The Task completes asynchronously, and listeners added without an executor run on the
        // main thread. A failed Task only reaches the completion log, so the stored appSetId is
        // left unchanged.
        val appSetIdTask: Task<AppSetIdInfo> = client.appSetIdInfo
        appSetIdTask.addOnSuccessListener {
            // The ID is logged even when it is null, in which case no callback is made.
            it?.id?.let { id -> callback.onGotAppSetId(id) }
            Log.d(TAG_LOG, "Get app_set_id success: ${it?.id}")
        }
        appSetIdTask.addOnCompleteListener(OnCompleteListener {
            Log.d(TAG_LOG, "Get app_set_id completed")
        })
    }

    /**
     * The provider serves no data; every query returns null.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun attachInfo(context: Context, info: ProviderInfo?) {
        super.attachInfo(context, info)
        // The store must be initialized before the lookups start, because their callbacks write to
        // it; if init failed, those writes only log an error.
        OSParamsEncryptedStore.init(context)
        updateAndroidAdvertisingId(context, object : IAdvertisingIdCallback {
            override fun onGotAdId(adId: String) {
                OSParamsEncryptedStore.setAdId(adId)
            }
        })
        updateAppSetId(context, object : IGetAppSetIdCallback {
            override fun onGotAppSetId(appSetId: String) {
                OSParamsEncryptedStore.setAppSetId(appSetId)
            }
        })
        // Logged once both lookups are started, not when they finish.
        Log.d(TAG_LOG, "attachInfo() is called, start update params")
    }

    companion object {
        private const val TAG_LOG = "OSParamsProviderLog"
    }
}
