/*
 * Shows and hides a full-screen progress overlay by adding a FullScreenProgress view to a window's
 * decor view. One cached overlay serves the Activity overloads and another serves the Window
 * overloads, so a hide must use the same kind of argument as the show it undoes. Each overlay is
 * created lazily once and then reused. show first detaches it from any earlier parent, because a
 * View can have only one parent. Every call first checks m__m for a redirect of its index (0 to
 * 3).
 */
package com.torvinor.framework.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ProgressViewUtils {
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Overlay for the Activity overloads, built on the application context so one instance can be
     * reused across activities.
     */
    private var progressBar: FullScreenProgress? = null
    /**
     * Overlay for the Window overloads, built on the application context of the first window
     * passed to show.
     */
    private var winProgressBar: FullScreenProgress? = null

    /**
     * Unlike the Activity overload, this runs on the calling thread, so it has to be called on the
     * UI thread.
     */
    fun show(window: Window?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, window)
            return
        }
        if (window == null) {
            return
        }
        val decorView: View = window.decorView
        // A decor view that is not a ViewGroup cannot hold a child, so nothing is shown.
        if (decorView is ViewGroup) {
            if (winProgressBar == null) {
                winProgressBar = FullScreenProgress(window.context.applicationContext)
            }
            // Detaching first keeps addView from throwing IllegalStateException when the overlay
            // is still attached, and lets it move from one window to another.
            if (winProgressBar!!.parent != null) {
                val itemContainer = winProgressBar!!.parent as ViewGroup
                itemContainer.removeView(winProgressBar)
            }
            // Appended as the last child, so it is drawn above the existing content.
            decorView.addView(winProgressBar)
        }
    }


    fun show(activity: Activity?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, activity)
            return
        }
        if (activity == null) {
            return
        }
        // The view work is posted with runOnUiThread, which runs it at once when already on the UI
        // thread, so this overload can be called from any thread.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val window: Window = activity.window
                val decorView: View = window.decorView
                if (decorView is ViewGroup) {
                    if (progressBar == null) {
                        progressBar = FullScreenProgress(activity.applicationContext)
                    }
                    if (progressBar!!.parent != null) {
                        val itemContainer = progressBar!!.parent as ViewGroup
                        itemContainer.removeView(progressBar)
                    }
                    decorView.addView(progressBar)
                }
            }
        })
    }

    fun hide(activity: Activity?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, activity)
            return
        }
        if (activity == null) {
            return
        }
        // If show(Activity) has never run, there is no overlay to remove.
        if (progressBar != null) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    val window: Window = activity.window
                    val decorView: View = window.decorView
                    if (decorView is ViewGroup) {
                        // The overlay is removed from whatever parent it has, which need not be
                        // this activity's decor view.
                        if (progressBar!!.parent != null) {
                            val itemContainer = progressBar!!.parent as ViewGroup
                            itemContainer.removeView(progressBar)
                        }
                    }
                }
            })
        }
    }

    fun hide(window: Window?) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, window)
            return
        }
        if (window == null) {
            return
        }
        // Only the Window overlay is touched here; an overlay added through show(Activity) stays
        // visible.
        if (winProgressBar != null) {
            val decorView = window.decorView
            if (decorView is ViewGroup) {
                if (winProgressBar!!.parent != null) {
                    val itemContainer = winProgressBar!!.parent as ViewGroup
                    itemContainer.removeView(winProgressBar)
                }
            }
        }
    }
}
