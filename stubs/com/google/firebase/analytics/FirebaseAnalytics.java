/*
 * Stand-in for Firebase Analytics (a Google service, not rebuilt here): nothing is sent to Google.
 * One instance per process keeps what the SDK gives it (collection switch, consent, user id and
 * properties, default parameters, the events logged while collection is on) so it can be read
 * back, and prints each event it keeps; the app instance id is made on this machine. Only the
 * members the SDK calls.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    /** One event as logged: its name and parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final Map<ConsentType, ConsentStatus> consent = new LinkedHashMap<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private boolean collectionEnabled = true;
    private String userId;
    private Bundle defaultParameters;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** The instance that Firebase.analytics gives. */
    static FirebaseAnalytics instance() {
        return INSTANCE;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    /** Events are kept only while collection is on, with the default parameters added. */
    public synchronized void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle all = defaultParameters == null ? new Bundle() : new Bundle(defaultParameters);
        if (params != null) {
            all.putAll(params);
        }
        events.add(new Event(name, all));
        System.out.println("analytics stand-in: event " + name + " " + all);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void setDefaultEventParameters(Bundle parameters) {
        defaultParameters = parameters == null ? null : new Bundle(parameters);
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    public synchronized boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    public synchronized Map<ConsentType, ConsentStatus> getConsent() {
        return new LinkedHashMap<>(consent);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized Map<String, String> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }

    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
