/*
 * Stand-in for the maker's native telemetry library (not rebuilt here): the telemetry module asks
 * it to follow network changes; it keeps whether the device is online.
 */
package com.landaren.telemetry.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.landaren.telemetry.base.ContextUtils;

public class NetworkChangeNotifier {

    private static volatile boolean online = true;
    private static ConnectivityManager connectivityManager;

    public static void init() {
        Context context = ContextUtils.getApplicationContext();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void registerToReceiveNotificationsAlways() {
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                online = true;
            }

            @Override
            public void onLost(Network network) {
                online = false;
            }
        });
    }

    public static boolean isOnline() {
        return online;
    }
}
