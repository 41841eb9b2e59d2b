/*
 * Holds the current activity and application status and broadcasts each change to java.util
 * Observers registered on two separate Observable instances. Callers push a new status through the
 * update methods. The stored value is set before observers run, so an observer reading the current
 * status sees the new one. Observers receive the status enum as the notify argument.
 */
package com.landaren.combo.framework

import java.util.Observable
import java.util.Observer

/**
 * Application/activity 生命周期管理类
 */
internal object LifecycleManager {

    private val activityStatusObservable =
        object : Observable() {
            fun onUpdate(status: ActivityStatus) {
                // setChanged must come first; without it notifyObservers returns without calling
                // any observer.
                setChanged()
                notifyObservers(status)
            }
        }

    private var currentActivityStatus = ActivityStatus.UNKNOWN

    private val applicationStatusObservable =
        object : Observable() {
            fun onUpdate(status: ApplicationStatus) {
                setChanged()
                notifyObservers(status)
            }
        }

    private var currentApplicationStatus = ApplicationStatus.UNKNOWN

    fun currentActivityStatus(): ActivityStatus {
        return currentActivityStatus
    }

    fun currentApplicationStatus(): ApplicationStatus {
        return currentApplicationStatus
    }

    /**
     * Unlike application updates, a repeated identical activity status is still broadcast every
     * time.
     */
    fun updateActivityStatus(status: ActivityStatus) {
        currentActivityStatus = status
        activityStatusObservable.onUpdate(status)
    }

    fun updateApplicationStatus(status: ApplicationStatus) {
        // Skips duplicates: two ON_APP_ENTER_FOREGROUND updates in a row notify observers once,
        // and an UNKNOWN update right after start or reset notifies nobody.
        if (status == currentApplicationStatus) return
        currentApplicationStatus = status
        applicationStatusObservable.onUpdate(status)
    }

    fun registerActivityObserver(observer: Observer) {
        activityStatusObservable.addObserver(observer)
    }

    fun registerApplicationObserver(observer: Observer) {
        applicationStatusObservable.addObserver(observer)
    }

    fun unregisterActivityObserver(observer: Observer) {
        activityStatusObservable.deleteObserver(observer)
    }

    fun unregisterApplicationObserver(observer: Observer) {
        applicationStatusObservable.deleteObserver(observer)
    }

    fun clearAllActivityObservers() {
        activityStatusObservable.deleteObservers()
    }

    fun clearAllApplicationObservers() {
        applicationStatusObservable.deleteObservers()
    }

    fun clearAll() {
        clearAllActivityObservers()
        clearAllApplicationObservers()
    }

    /**
     * Resets only the stored statuses; registered observers stay until a clear method removes
     * them.
     */
    fun reset() {
        currentActivityStatus = ActivityStatus.UNKNOWN
        currentApplicationStatus = ApplicationStatus.UNKNOWN
    }
}
