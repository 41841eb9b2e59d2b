/*
 * Remembers whether the app runs normally or was restored after the system killed it. The game
 * marks it normal when it starts the SDK; until then an SDK screen that the system recreates sees
 * it as killed and closes itself.
 */
package com.landaRen.support.utils;

public final class AppStatusManager {

    public enum AppStatus {
        STATUS_FORCE_KILLED,
        STATUS_NORMAL
    }

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private AppStatus appStatus = AppStatus.STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }
}
