/*
 * Opens a destination URL, in an in-app WebView or an external browser, after asking the passport
 * platform to exchange it for a URL that carries the user's login. openUrlWithLoginStatus is the
 * entry point: it checks its inputs, shows a loading UI, saves the destination's query parameters
 * and calls getCrossTokenUrlBySToken. On success the returned URL gets back any saved parameters
 * it lacks and is opened; on failure the original URL is opened unchanged. Each path closes the
 * loading UI and reports through reportCrossLoginH5Log. Every method first checks m__m, and if it
 * redirects that method's index, hands the call to invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.module.other.passport

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IWebViewModule
import com.landaren.combo.interf.IWebViewModuleInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.StringHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent

object CrossTokenLoginHandler {

    /**
     * Loads the URL into the WebView module under the given name and then shows the view
     * registered under that same name, so both calls must use one name.
     */
    private fun openUrlInWebview(webviewModule: IWebViewModuleInternal, activity: Activity, url: String, name: String) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
            runtimeDirector2.invocationDispatch(0, this, webviewModule, activity, url, name)
            return
        }
        (webviewModule as IWebViewModule).load(activity, url, name)
        webviewModule.show(name)
    }

    private fun openUrlInBrowser(activity: Activity, url: String, callback: (String) -> Unit) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
            runtimeDirector2.invocationDispatch(1, this, activity, url, callback)
            return
        }
        // The helper's result, not the raw URL, is what is opened and what appears in the error
        // report.
        val sanitizedUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)
        try {
            val newIntent = Intent(Intent.ACTION_VIEW)
            newIntent.data = Uri.parse(sanitizedUrl)
            activity.startActivity(newIntent)
        } catch (t: Throwable) {
            // If no app can handle ACTION_VIEW or the launch fails, the error goes to the callback
            // instead of propagating; openUrl passes reportCrossLoginH5Log here.
            callback(t.message ?: "Failed to open link in WebView. URL: $sanitizedUrl")
        }
    }

    /**
     * Returns every query parameter of the URL as a flat map; for a repeated key only the value
     * returned by getQueryParameter is kept.
     */
    private fun getAllUriQueries(uri: String): Map<String, String> {
        val runtimeDirector2 = m__m
        return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
            runtimeDirector2.invocationDispatch(2, this, uri) as Map<String, String>
        } else {
            try {
                // An empty string or a URI whose query cannot be read, such as a non-hierarchical
                // one that throws, yields an empty map rather than an error.
                if (TextUtils.isEmpty(uri)) {
                    return mutableMapOf()
                }
                val parsedUri = Uri.parse(uri)
                val queries = mutableMapOf<String, String>()
                for (key in parsedUri.queryParameterNames) {
                    queries[key] = parsedUri.getQueryParameter(key) ?: ""
                }
                queries
            } catch (t: Throwable) {
                mutableMapOf()
            }
        }
    }

    // 给动态跳转的url去添加原App拼接的一些query参数。
    internal fun appendAllUriQueries(uri: String, params: Map<String, String>): String {
        val runtimeDirector2 = m__m
        return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(3)) {
            runtimeDirector2.invocationDispatch(3, this, uri, params) as String
        } else {
            try {
                val parsedUri = Uri.parse(uri)
                val newBuilder = parsedUri.buildUpon()
                // 不要覆盖已经有的query参数，只append跳转url中没有的。
                for (entry in params.entries) {
                    if (!parsedUri.queryParameterNames.contains(entry.key) && !entry.value.isNullOrEmpty()) {
                        newBuilder.appendQueryParameter(entry.key, entry.value)
                    }
                }
                newBuilder.build().toString()
            } catch (t: Throwable) {
                // On any parse or build failure the input URI is returned unchanged.
                uri
            }
        }
    }

    /**
     * Every entry is logged under the same fixed module and function tags, so only the message
     * tells the events apart.
     */
    internal fun reportCrossLoginH5Log(message: String) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(4)) {
            runtimeDirector2.invocationDispatch(4, this, message)
        } else {
            H5LogProxy.recordEvent(
                hashMapOf(
                    "module" to "login",
                    "function" to "open_url_with_login_status",
                    "msg" to message
                )
            )
        }
    }

    private fun startLoadingUI() {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(5)) {
            runtimeDirector2.invocationDispatch(5, this, *ArrayHelper.EMPTY)
        } else {
            val loadingUI = SimpleLoadingUIEvent()
            // Registers a new loading event as the default implementation before showing it under
            // "Common.Loading", the key that closeLoadingUI looks up.
            ReplaceableUIManager.registerDefaultInterfaceImpl(loadingUI)
            ReplaceableUIManager.showUserInterface("Common.Loading")
        }
    }

    internal fun closeLoadingUI() {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(6)) {
            runtimeDirector2.invocationDispatch(6, this, *ArrayHelper.EMPTY)
        } else {
            // Closes whatever event is registered under "Common.Loading"; it depends on
            // startLoadingUI having registered one.
            ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                .closeUI()
        }
    }

    internal fun openUrl(url: String, actionType: OpenUrlActionType) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(7)) {
            runtimeDirector2.invocationDispatch(7, this, url, actionType)
        } else {
            when (actionType) {
                OpenUrlActionType.WebView -> {
                    // If no internal WebView module exists, the failure is logged and nothing is
                    // opened.
                    val webViewModule = ComboInternal.webViewInternal()
                        ?: return reportCrossLoginH5Log("Missing webViewModule")

                    // The URL is opened on the activity that is current at callback time, not the
                    // one current when the request began.
                    val activity = ComboApplication.getCurrentActivity()
                    openUrlInWebview(webViewModule, activity, url, "open_url_with_login_status")
                }
                OpenUrlActionType.Browser -> {
                    val activity = ComboApplication.getCurrentActivity()
                    openUrlInBrowser(activity, url, ::reportCrossLoginH5Log)
                }
            }
        }
    }

    fun openUrlWithLoginStatus(destUrl: String, actionType: String) {
        val runtimeDirector2 = m__m
        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(8)) {
            runtimeDirector2.invocationDispatch(8, this, destUrl, actionType)
            return
        }
        // Only an empty URL is rejected here; a malformed URL continues and its query map becomes
        // empty.
        if (destUrl.isEmpty()) {
            reportCrossLoginH5Log("Invalid Cross Login parameters: $destUrl and $actionType")
            return
        }
        // Example: "1" gives Browser, while "0", "abc", "7" or an empty string give WebView.
        val actionTypeValue = OpenUrlActionType.fromCode(actionType)
        if (!PassportOSHelper.isOpenPassport()) {
            reportCrossLoginH5Log("Passport Module is not open")
            return
        }

        // The loading UI is shown only after both checks pass, and each callback below closes it
        // before opening anything.
        startLoadingUI()

        // The queries are taken from the original URL before the request, so they can be reapplied
        // to the URL the server returns.
        val mapOfUrlQueries = getAllUriQueries(destUrl)
        // Handles a successful exchange; a null result falls back to destUrl as is, while a
        // non-null one is merged with the saved queries.
        val openUrlProxy = { resultUrl: String? ->
            closeLoadingUI()
            val maskUrl = StringHelper.maskUrlString(resultUrl.toString())
            reportCrossLoginH5Log("Successful CrossTokenUrl request: $maskUrl")

            // 给返回的url添加原所有query。
            val url = resultUrl?.let {
                appendAllUriQueries(it, mapOfUrlQueries)
            } ?: destUrl // 服务器返回null，那么还是使用原url就好。不需要加query。
            openUrl(url, actionTypeValue)
        }

        PassportOSHelper.passportPlatform()?.let {
            // The failure callback opens destUrl without login status, so the page still opens
            // when the exchange fails.
            it.getCrossTokenUrlBySToken(destUrl, {openUrlProxy(it)}, { code, msg ->
                closeLoadingUI()
                reportCrossLoginH5Log("Failed CrossTokenUrl request: $code $msg")
                // fallback to open url with UI(webview or browser)
                openUrl(destUrl, actionTypeValue)
            })
        } ?: reportCrossLoginH5Log("Passport Module is not open")
    }

    /**
     * Maps the integer codes sent by callers to the two ways of opening a URL.
     */
    internal enum class OpenUrlActionType(code: Int) {

        WebView(0),

        Browser(1);

        /**
         * The getter can be redirected through the companion's m__m at index 0, which is separate
         * from the outer object's index 0.
         */
        val code: Int = code
            get() {
                val runtimeDirector2 = m__m
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                    return runtimeDirector2.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
                }
                return field
            }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null

            // Redirect hook for the companion's own methods, kept apart from the enum's.
            @JvmField
            var companionRuntimeDirector: RuntimeDirector? = null

            /**
             * Unknown codes and null both fall back to WebView.
             */
            fun fromCode(code: Int?): OpenUrlActionType {
                val runtimeDirector2 = companionRuntimeDirector
                return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                    runtimeDirector2.invocationDispatch(0, this, code) as OpenUrlActionType
                } else {
                    values().find { it.code == code } ?: WebView
                }
            }

            /**
             * A string that is not an integer becomes null and therefore WebView.
             */
            fun fromCode(code: String?): OpenUrlActionType {
                val runtimeDirector2 = companionRuntimeDirector
                return if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
                    runtimeDirector2.invocationDispatch(1, this, code) as OpenUrlActionType
                } else {
                    fromCode(code?.toIntOrNull())
                }
            }
        }
    }

    /**
     * Redirect hook for the outer object's methods; while it is null, every method runs its own
     * body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
}
