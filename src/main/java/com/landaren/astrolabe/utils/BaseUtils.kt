/*
 * Tracks the host application's activities: init stores the Application, records a reference time
 * and registers one lifecycle callback. That callback keeps a stack of created activity class
 * names, a bounded trail of JSON lifecycle events and a foreground flag. The other members read
 * that shared state, so init must run first. Before init, the SharedPreferences getters return
 * null and the callback helpers do nothing. Two GMT date formats and a lazily read manifest
 * meta-data flag sit alongside.
 */
package com.landaren.astrolabe.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Stack
import java.util.TimeZone

internal object BaseUtils {

    /**
     * Set only by init and null until then, which is why the preference and callback helpers use
     * safe calls.
     */
    private var app: Application? = null

    private var bootTime = 0L

    /**
     * Produces a UTC timestamp with milliseconds and a literal Z; the GMT zone keeps that Z
     * accurate whatever the device zone is.
     */
    val mTimestampDataFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .apply {
                timeZone =
                    TimeZone.getTimeZone("GMT")
            }


    val mRecordLogTimeDataFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS")
            .apply {
                timeZone =
                    TimeZone.getTimeZone("GMT")
            }

    /**
     * Written only by the foreground and background hooks of the callback registered in init, and
     * false until the first foreground event.
     */
    private var isAppForeground = false

    /**
     * Computed once on first read and then cached, so it must first be read after init; an earlier
     * read gets false from the caught exception and keeps it.
     */
    val isServiceEnvDebug: Boolean by lazy { getIsServiceEnvDebug() }

    private fun getIsServiceEnvDebug(): Boolean {
        var isServiceEnvDebug = false
        try {
            val appInfo = app!!.packageManager.getApplicationInfo(
                app!!.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = appInfo.metaData
            // A missing meta-data bundle and a missing key both give false.
            isServiceEnvDebug = bundle?.getBoolean("isServiceEnvDebug", false) ?: false
        } catch (e: java.lang.Exception) {
            Log.i("BaseUtils", e.toString())
        }
        Log.i("BaseUtils", "isServiceEnvDebug$isServiceEnvDebug")
        return isServiceEnvDebug
    }

    /** 记录所有界面的堆栈结构 */
    private val activityStack: Stack<String> = Stack()

    /**
     * 获取当前的Activity名称
     * @return 获取当前的Activity名称
     */
    val currentActivityName: String
        get() = if (activityStack.empty()) "" else activityStack.peek()

    /**
     * Reverses the list LimitQueue.fillData returns for the 50-entry limit; each element is an
     * object with time and content keys.
     */
    fun getCurrentActivityPathInfo(): String {
        val collectList = activityPathCollect.fillData(activityPathCollectSize)
        val jarray = JSONArray()
        collectList.asReversed().forEach {
            jarray.put(it)
        }
        return jarray.toString()
    }

    private const val activityPathCollectSize = 50

    /**
     * 收集页面跳转收集信息，只收集最新的50条数据
     */
    private val activityPathCollect = LimitQueue<JSONObject>(activityPathCollectSize)

    /**
     * Opens a private preferences file named by key, or returns null before init.
     */
    fun getCustomSPImpl(key: String): SharedPreferences? {
        return app?.getSharedPreferences(key, Context.MODE_PRIVATE)
    }

    fun getSPImpl(): SharedPreferences? {
        return app?.getSharedPreferences(
            "astrolabe",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Milliseconds since init: for example, init at elapsedRealtime 5000 and a call at 12000 gives
     * 7000. Before init, bootTime is 0, so the result is the whole time since boot.
     */
    fun getPastTime() = SystemClock.elapsedRealtime() - bootTime

    fun init(application: Application) {
        app = application
        bootTime = SystemClock.elapsedRealtime()

        // Each call registers another callback, so every lifecycle event is then recorded once per
        // call.
        application.registerActivityLifecycleCallbacks(object :
            EmptyActivityLifecycleCallbacks() {

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // Only class names are stored, so two instances of one activity push the same name
                // twice.
                activityStack.push(activity.componentName.className)

                activityPathCollect.offer(JSONObject().apply {
                    put("time", getOccurTimestamp())
                    put("content", activity.componentName.className + " onCreated")
                })
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Removes the latest entry with the destroyed activity's name, whether it is on
                // top or below the top of the stack.
                val index = activityStack.lastIndexOf(activity.componentName.className)
                if (index >= 0) {
                    activityStack.removeAt(index)
                }

                activityPathCollect.offer(JSONObject().apply {
                    put("time", getOccurTimestamp())
                    put("content", activity.componentName.className + " onDestroyed")
                })
            }

            override fun onEnterBackground() {
                isAppForeground = false
            }

            override fun onEnterForeground() {
                isAppForeground = true
            }

            override fun onActivityPaused(activity: Activity) {
                // 添加页面轨迹
                activityPathCollect.offer(JSONObject().apply {
                    put("time", getOccurTimestamp())
                    put(
                        "content",
                        activity.componentName.className + " onPaused"
                    )
                })
            }

            override fun onActivityResumed(activity: Activity) {
                // 添加页面轨迹
                activityPathCollect.offer(JSONObject().apply {
                    put("time", getOccurTimestamp())
                    put(
                        "content",
                        activity.componentName.className + " onResumed"
                    )
                })
            }
        })
    }

    fun isApplicationForeground() = isAppForeground

    /**
     * Lets other code attach its own callbacks to the stored Application, and does nothing before
     * init.
     */
    fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        app?.registerActivityLifecycleCallbacks(callback)
    }

    fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        app?.unregisterActivityLifecycleCallbacks(callback)
    }
}
