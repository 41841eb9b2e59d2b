/*
 * Stand-in for Firebase Cloud Messaging (a Google service, not rebuilt here): no Google server is
 * asked for a registration token, so the token is made on this machine, once per process, from
 * random bytes, and handed out as an already completed task. Only the members the SDK calls.
 */
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
        return Tasks.forResult(token);
    }
}
