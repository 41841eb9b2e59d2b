/*
 * Keeps the SDK's own screens that are open (activities of the SDK's packages), so the SDK knows
 * when its last screen has gone; a listener is told then.
 */
package com.landaRen.support.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torvinor.openapi.ComboApplication;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    public interface OnActivityListener {
        void onActivityEmpty();
    }

    /**
     * The trailing dot on each prefix makes only classes inside those packages match.
     */
    private static final String[] SDK_PACKAGES = {"com.dalvivex.", "com.torvovex.", "com.torvinor.", "com.landaren."};

    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ActivityManager instance;

    /**
     * Guarded by its own lock. It holds only the activities that pass isSdkActivity, added when
     * they are created.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * One listener only; each set replaces the previous one.
     */
    private OnActivityListener emptyListener;

    /**
     * Needs ComboApplication's context to exist. The callbacks are registered once for the
     * process, so activities created before the first getInstance are never tracked.
     */
    private ActivityManager() {
        Application application = (Application) ComboApplication.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isSdkActivity(activity)) {
                    synchronized (activities) {
                        activities.add(activity);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Every destroyed activity is passed on; onDestroy ignores those it never added.
                onDestroy(activity.getClass().getName(), activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    private static boolean isSdkActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : SDK_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void setActivityEmptyListener(OnActivityListener listener) {
        emptyListener = listener;
    }

    public boolean hasActivity() {
        synchronized (activities) {
            return !activities.isEmpty();
        }
    }

    /**
     * An SDK screen has gone; when it was the last one, the listener is told.
     */
    public void onDestroy(String className, Activity activity) {
        boolean empty;
        synchronized (activities) {
            // remove is false for an activity that was not in the list, so non-SDK screens and
            // repeated destroys never reach the listener.
            if (!activities.remove(activity)) {
                return;
            }
            empty = activities.isEmpty();
        }
        // The listener is called after the lock is released, so it can call hasActivity or open
        // screens without holding it.
        if (empty && emptyListener != null) {
            emptyListener.onActivityEmpty();
        }
    }
}
