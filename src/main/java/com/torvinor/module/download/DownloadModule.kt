/*
 * Implements IDownloadModule as a singleton that forwards each interface call to
 * DownloadHandler.instance. When the object is first initialized, it also wires application
 * foreground and background events to the handler. Each override consults the object's own m__m
 * with a fixed index before delegating, so a redirect replaces the delegation entirely. init,
 * setEnvironment and setLanguage have no local body beyond that check. enable is the only call
 * that converts its argument before passing it on.
 */
package com.torvinor.module.download

import android.app.Application
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.IDownloadModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Observer

object DownloadModule : IDownloadModule {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Object initialization runs once per class load, on first access to DownloadModule. The
     * lifecycle observers are therefore in place before any override body runs, and later calls do
     * not register them again.
     */
    init {
        // The activity observer ignores both of its arguments.
        LifecycleManager.registerActivityObserver(Observer { _, _ -> })
        // Application foreground and background events reach the handler's onAppForward and
        // onAppBackground, which maintain isAppForeground.
        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback {
            // Belongs to this callback object only and is independent of DownloadModule.m__m, so
            // its indices 0 and 1 do not clash with enable or createDownloadTasks.
            var m__m: RuntimeDirector? = null

            override fun onForeground() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector!!.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                    return
                }
                DownloadHandler.instance.onAppForward()
            }

            override fun onBackground() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector!!.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                    return
                }
                DownloadHandler.instance.onAppBackground()
            }
        })
    }

    /**
     * Apart from a redirect at index 18, the passed Application is unused. The handler reaches its
     * context through ComboApplication.getContext() instead.
     */
    override fun init(context: Application) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector!!.invocationDispatch(18, this, context)
            return
        }
    }

    /**
     * Without a redirect at index 19, the environment value is dropped.
     */
    override fun setEnvironment(env: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector!!.invocationDispatch(19, this, env)
            return
        }
    }

    /**
     * Without a redirect at index 20, the language is dropped.
     */
    override fun setLanguage(lang: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector!!.invocationDispatch(20, this, lang)
            return
        }
    }

    /**
     * Indices 0 to 17 follow the override order from enable to showDownloadFinishNotice, and init,
     * setEnvironment and setLanguage take 18 to 20. Each index must stay unique within this
     * object.
     */
    override fun enable(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, params)
            return
        }
        // parseBoolean yields true only for "true" in any letter case. null, "1" or "yes" all
        // disable the handler, which then returns early from its foreground, live, progress and
        // notice methods.
        DownloadHandler.instance.enable = java.lang.Boolean.parseBoolean(params)
    }

    override fun createDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, tasks)
            return
        }
        // The tasks string is passed through as it is, without parsing here.
        DownloadHandler.instance.createDownloadTasks(tasks)
    }

    override fun pauseAllDownloadTask() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector!!.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        DownloadHandler.instance.pauseAllDownloadTask()
    }

    override fun restartAllDownloadTask() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector!!.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        DownloadHandler.instance.restartAllDownloadTask()
    }

    override fun pauseDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector!!.invocationDispatch(4, this, tasks)
            return
        }
        DownloadHandler.instance.pauseDownloadTasks(tasks)
    }

    override fun restartDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector!!.invocationDispatch(5, this, tasks)
            return
        }
        DownloadHandler.instance.restartDownloadTasks(tasks)
    }

    override fun deleteDownloadTasks(tasks: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector!!.invocationDispatch(6, this, tasks)
            return
        }
        DownloadHandler.instance.deleteDownloadTasks(tasks)
    }

    override fun getUnfinishedTasks(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, *ArrayHelper.EMPTY) as String
        } else {
            // Falls back to the handler, which returns an empty string unless its own index 13 is
            // redirected.
            DownloadHandler.instance.getUnfinishedTasks()
        }
    }

    override fun setMaxConcurrentCount(maxCount: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector!!.invocationDispatch(8, this, maxCount)
            return
        }
        DownloadHandler.instance.setMaxConcurrentCount(maxCount)
    }

    override fun allowCellularDownload(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector!!.invocationDispatch(9, this, params)
            return
        }
        DownloadHandler.instance.allowCellularDownload(params)
    }

    override fun allowNotification(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector!!.invocationDispatch(10, this, params)
            return
        }
        DownloadHandler.instance.allowNotification(params)
    }

    override fun setFinishNoticeContent(content: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector!!.invocationDispatch(11, this, content)
            return
        }
        DownloadHandler.instance.setFinishNoticeContent(content)
    }

    override fun setDownloadingNoticeContent(content: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector!!.invocationDispatch(12, this, content)
            return
        }
        DownloadHandler.instance.setDownloadingNoticeContent(content)
    }

    override fun startLive(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector!!.invocationDispatch(13, this, params)
            return
        }
        // Two redirect layers apply in turn: this object's index 13, then the handler's index 19,
        // before the handler parses params.
        DownloadHandler.instance.startLive(params)
    }

    override fun stopLive() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector!!.invocationDispatch(14, this, *ArrayHelper.EMPTY)
            return
        }
        // The handler resets its progress throttle here, so the next live span reports its first
        // update at once.
        DownloadHandler.instance.stopLive()
    }

    override fun updateProgress(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector!!.invocationDispatch(15, this, params)
            return
        }
        // Only the handler's report is throttled, not its notification update, so frequent calls
        // still refresh progress each time.
        DownloadHandler.instance.updateProgress(params)
    }

    override fun showDownloadStartNotice(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector!!.invocationDispatch(16, this, params)
            return
        }
        // With the handler disabled, no toast appears and only a log line is written.
        DownloadHandler.instance.showDownloadStartNotice(params)
    }

    override fun showDownloadFinishNotice(params: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector!!.invocationDispatch(17, this, params)
            return
        }
        // Module index 17 leads to handler index 23 when both are checked.
        DownloadHandler.instance.showDownloadFinishNotice(params)
    }
}
