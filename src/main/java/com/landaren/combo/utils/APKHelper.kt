/*
 * Decides whether the app with package name MYS_PACKAGE_NAME is installed at a version no lower
 * than a minimum taken from the production config. isMYSSupported reads the installed version
 * through the package manager, which also records it in cachedMYSVersion, and then compares it
 * with getMYSSupportVersion. Each method first asks the RuntimeDirector in m__m whether its index
 * is redirected; if so, it returns the dispatched result instead of running its own body.
 */
package com.landaren.combo.utils

import android.content.Context
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 *
 * Utility for check APK installed or is supported
 * */

object APKHelper {
    const val MYS_SUPPORT_VERSION = "0.0.0"

    @JvmField
    var m__m: RuntimeDirector? = null

    const val MYS_PACKAGE_NAME = "com.landaren.hyperion"

    fun getMYS_PACKAGE_NAME(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
        }
        return MYS_PACKAGE_NAME
    }

    /**
     * Empty until getMYSInstalledVersion first succeeds; after that it holds the last version
     * read, and a lookup that throws leaves it unchanged.
     */
    var cachedMYSVersion: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
            }
            return field
        }
        private set

    /**
     * Determine is MYS version supported.
     */
    fun isMYSSupported(context: Context): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (runtimeDirector.invocationDispatch(
                2,
                this,
                context
            ) as Boolean)
        }
        val versionName = getMYSInstalledVersion(context)
        if (versionName.isNullOrEmpty()) {
            return false
        }
        val supportVersion = getMYSSupportVersion()
        // Compares numerically, component by component, so "2.10.0" >= "2.9.0" is true because
        // 10 > 9 at the second component.
        return compareVersions(versionName, supportVersion) >= 0
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val q = y.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (p != q) return p.compareTo(q)
        }
        return 0
    }


    fun getMYSSupportVersion(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String
        }
        // A missing key or an empty value becomes null through takeIf, so the result falls back to
        // MYS_SUPPORT_VERSION.
        return ConfigCenter.prodConfig().config["mys_auth_support_version"]?.toString()
            .takeIf {
                !it.isNullOrEmpty()
            } ?: MYS_SUPPORT_VERSION
    }

    private fun getMYSInstalledVersion(context: Context): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (runtimeDirector.invocationDispatch(
                4,
                this,
                context
            ) as String)
        }
        var version = ""
        try {
            version = context.packageManager
                .getPackageInfo(MYS_PACKAGE_NAME, 0)
                .versionName
                .orEmpty()
            cachedMYSVersion = version
        } catch (e: Exception) {
            // Any failure, including the package not being installed, is logged and returns an
            // empty string, which isMYSSupported treats as unsupported.
            LogUtils.w("getMYSVersion", e)
        }
        return version
    }
}
