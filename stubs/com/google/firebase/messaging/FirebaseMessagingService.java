/*
 * Stand-in for the Firebase Cloud Messaging service (a Google service, not rebuilt here): a plain
 * Service that nothing binds to. No message comes from Google; one arrives only when a caller
 * hands a RemoteMessage to onMessageReceived. Only the members the SDK calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }
}
