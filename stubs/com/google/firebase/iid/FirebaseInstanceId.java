/*
 * Stand-in for Firebase Instance ID (a Google service, not rebuilt here; it takes the place of the
 * served library's class, which asks Google for the token): the device's push token is the one
 * that the Firebase Messaging stand-in made. Only the members the SDK calls.
 */
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }
}
