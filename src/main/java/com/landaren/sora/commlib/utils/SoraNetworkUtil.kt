/*
 * Both checks ask ConnectivityManager about the active network, using NetworkCapabilities on API
 * 23 and above and the deprecated NetworkInfo type below it, and treat a missing service or any
 * exception as false.
 */
package com.landaren.sora.commlib.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

fun isNetworkAvailable(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            val nc = cm.getNetworkCapabilities(network)
            // Only Wi-Fi or cellular transports count, so an active network with neither transport
            // returns false.
            network != null && nc != null &&
                    (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
        } else {
            @Suppress("DEPRECATION")
            cm.activeNetworkInfo?.type.let {
                it == ConnectivityManager.TYPE_WIFI || it == ConnectivityManager.TYPE_MOBILE
            }
        }
    } catch (e: Exception) {
        false
    }
}

fun isWifi(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Either lookup returning null ends the check with false.
            val net = cm.activeNetwork ?: return false
            val nc = cm.getNetworkCapabilities(net) ?: return false
            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } else {
            @Suppress("DEPRECATION")
            cm.activeNetworkInfo?.type.let {
                it == ConnectivityManager.TYPE_WIFI
            }
        }
    } catch (e: Exception) {
        false
    }

}
