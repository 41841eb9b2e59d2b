/*
 * The app values that reports carry. init keeps the app and the config that Astrolabe was built
 * with; each App value is worked out once, on first read, from that config, falling back to the
 * keeper params: string resources of the app that the symbol upload step writes, by name.
 */
package com.landaren.astrolabe.core.common

import android.app.Application
import com.landaren.astrolabe.core.Astrolabe

object Params {
    private var app: Application? = null

    internal var mParams: Astrolabe.ConfigParams? = null

    fun init(app: Application, params: Astrolabe.ConfigParams) {
        this.app = app
        mParams = params
    }

    object App {
        val appId: String by lazy(ParamsAppAppId)
        val appVersionName: String by lazy(ParamsAppAppVersionName)
        val area: String by lazy(ParamsAppArea)
        val buildId: String by lazy(ParamsAppBuildId)
        val compileType: String by lazy(ParamsAppCompileType)
        val lifecycleId: String by lazy(ParamsAppLifecycleId)
        val symbolId: String by lazy(ParamsAppSymbolId)

        /**
         * The app's string resource named key, or "" when there is none or init has not run.
         */
        fun loadKeeperParam(key: String): String {
            val context = app ?: return ""
            val resId = context.resources.getIdentifier(key, "string", context.packageName)
            return if (resId == 0) "" else context.getString(resId)
        }
    }
}
