/*
 * Sets up app-wide services when the application is created and, in the main process only, follows
 * activity lifecycle events to keep static app state up to date: a count of started activities and
 * the activity currently in front. On create, the application context is stored and handed to the
 * context holder, the crypto helper and the initializer, in that order. The static getters then
 * serve the context and the current activity to other code, and fall back to a separately
 * registered game activity. Every method first asks the static RuntimeDirector whether its index
 * is redirected; if so, the call is handed to invocationDispatch instead.
 */
package com.torvinor.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ano.gshell.AnoApplication;
import com.torvinor.framework.Initializer;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.utils.AppContextUtils;
import com.torvinor.support.base.utils.CryptoUtils;
import com.landaren.combo.framework.LifecycleObservable;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ComboApplication extends AnoApplication {
    /**
     * Checked at the start of each method under a fixed index from 0 to 5. Static methods dispatch
     * with a null receiver, instance methods with this.
     */
    public static RuntimeDirector m__m;

    /**
     * Stays null until onCreate runs, so getContext returns null before then.
     */
    public static Context sContext;
    public static Activity sCurrentForegroundActivity;
    /**
     * Number of activities started but not yet stopped in the main process. It changes only inside
     * the registered callbacks.
     */
    public int actCount;

    public static Context getContext(){
        RuntimeDirector m__m = ComboApplication.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Context) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        return sContext;
    }

    public static Activity getCurrentActivity(){
        RuntimeDirector m__m = ComboApplication.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Activity) m__m.invocationDispatch(1, null, ArrayHelper.EMPTY);
        }
        // Falls back only when no foreground activity is recorded, such as after the last activity
        // stops. The result can still be null if the game activity was never set.
        if (sCurrentForegroundActivity == null) {
            if (sGameRenderActivity != null) {
                return sGameRenderActivity;
            }
        }
        return sCurrentForegroundActivity;
    }

    public static void finishCurrentSDKActivity(){
        RuntimeDirector m__m = ComboApplication.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, null, ArrayHelper.EMPTY);
            return;
        }
        Activity activity = sCurrentForegroundActivity;
        if (activity != null) {
            if (!activity.isFinishing()) {
                // The game activity is never finished by this method, even when it is the one in
                // front.
                if(activity!=sGameRenderActivity){
                    activity.finish();
                }
            }
        }
    }

    /**
     * Held until setGameActivity is called again; passing null clears it.
     */
    public static Activity sGameRenderActivity;
    /**
     * Sets the game render activity.
     *
     * @param activity Game activity.
     */
    public static void setGameActivity(Activity activity) {
        RuntimeDirector m__m = ComboApplication.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, null, activity);
            return;
        }
        sGameRenderActivity = activity;
    }

    @Override
    public void attachBaseContext(Context base) {
        RuntimeDirector m__m = ComboApplication.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, base);
            return;
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        RuntimeDirector m__m = ComboApplication.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
            return;
        }
        ComboLog.i("application onCreate");

        // The context is stored before the initializer and super.onCreate run, so anything they
        // start can already read getContext.
        sContext = getApplicationContext();
        AppContextUtils.INSTANCE.setAppContext(sContext);
        CryptoUtils.init(sContext);
        Initializer.INSTANCE.start(this);
        super.onCreate();

        // Stays true below API 28, because the process name is not read there.
        boolean bIsMainProcess = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            ComboLog.d( "processName:" + processName);
            if (!getApplicationContext().getPackageName().equals(processName)) {
                try {
                    // WebView needs a separate data directory in each process. This throws if
                    // WebView was already used in this process, and that exception is ignored.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    ;
                }
            }
            bIsMainProcess = TextUtils.equals(processName, getApplicationContext().getPackageName());
        }
        ComboLog.d("onCreate "+getApplicationContext());
        // In other processes no callbacks are registered, so actCount stays 0 and the current
        // activity stays null.
        if (bIsMainProcess) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                // A separate director for the callbacks, using indexes 0 to 6 in callback order.
                // The created, paused, save-state and destroyed callbacks only dispatch.
                public static RuntimeDirector m__m;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(1)) {
                        director.invocationDispatch(1, this, activity);
                        return;
                    }
                    ComboLog.d("onActivityStarted:" + activity);
                    actCount++;
                    // Example: A starts (count 1, foreground event), B starts (2), A stops (1), B
                    // stops (0, background event).
                    if (actCount == 1) {
                        LifecycleObservable.INSTANCE.invokeApplicationForeground();
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(2)) {
                        director.invocationDispatch(2, this, activity);
                        return;
                    }
                    sCurrentForegroundActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(3)) {
                        director.invocationDispatch(3, this, activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(4)) {
                        director.invocationDispatch(4, this, activity);
                        return;
                    }
                    ComboLog.d( "onActivityStopped:" + activity);
                    actCount--;
                    if (actCount == 0) {
                        LifecycleObservable.INSTANCE.invokeApplicationBackground();
                    }
                    // The check keeps a newer activity in place. If A resumes, then B resumes,
                    // then A stops, the current activity stays B.
                    if(activity == sCurrentForegroundActivity){
                        sCurrentForegroundActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(5)) {
                        director.invocationDispatch(5, this, activity, outState);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(6)) {
                        director.invocationDispatch(6, this, activity);
                    }
                }
            });
        }

    }
}
