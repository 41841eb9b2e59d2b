/*
 * Bridges calls from the combo framework to the web view layer. load, show and close pass a web
 * view name to MiHoYoWebview, the joypad setters clamp their input before storing it in
 * JoyPadConfig, and canOpenUseInnerWebView asks LinkInnerOpenManager whether a link may open in
 * the inner web view. The object also listens to the activity lifecycle: it hides web views on
 * pause and shows them on resume, except for client type 8. String-named calls arrive through the
 * nested Dispatcher, which maps a few names onto these methods and answers any other name with a
 * -10 error.
 */
package com.landaRen.sdk

import android.app.Activity
import android.app.Application
import com.torvinor.framework.toIntSafely
import com.torvinor.support.basewebview.WebViewVolume
import com.torvinor.support.basewebview.autotest.AutoTestConfig
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.landaRen.sdk.inner.LinkInnerOpenManager
import com.landaRen.sdk.inner.WebViewActivityTracker
import com.landaRen.sdk.inner.utils.MemTools
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.common.utils.LogUtils
import com.landaRen.sdk.webview.module.preload.PreloadManager
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.IWebViewModuleInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal object WebViewModule : IWebViewModuleInternal, IGameLifecycle {

    override fun setWebViewVolume(volume: Int) {
        WebViewVolume.setWebViewVolume(volume)
    }

    override fun setGameVolumes(jsonVolumesStr: String) {
        WebViewVolume.setGameVolumes(jsonVolumesStr)
    }

    /**
     * The name keys the web view instance, so show, close and appendUserAgent must be given the
     * same name. init runs first so that the listener and user agent attach to that instance
     * before load starts. An empty userAgent leaves the cloud user agent untouched.
     */
    override fun load(activity: Activity, url: String, name: String, userAgent: String, uniWebViewListener: ((String) -> Unit)?) {
        MiHoYoWebview.init(activity, name)
        MiHoYoWebview.setUniWebViewListener(name, uniWebViewListener)
        if (userAgent.isNotEmpty()) MiHoYoWebview.setUserAgentCloud(name, userAgent)
        MiHoYoWebview.load(name, url)
    }

    override fun show(name: String) {
        MiHoYoWebview.show(name)
    }

    override fun close(name: String) {
        MiHoYoWebview.close(name)
    }

    override fun setJoYPadEnable(joyPadEnable: String?) {
        // Null becomes 0 and the parsed value is clamped to 0..1, so "5" is stored as 1 and "-2"
        // as 0.
        JoyPadConfig.setJoyPadEnable((joyPadEnable?.toIntSafely(0) ?: 0).coerceIn(0, 1))
    }

    override fun setJoYPadType(joyPadType: String?) {
        // This uses the same parsing as the enable flag but clamps to 0..3, so "7" is stored as 3.
        JoyPadConfig.setJoyPadType((joyPadType?.toIntSafely(0) ?: 0).coerceIn(0, 3))
    }

    override fun setJoYPadExchange(joyPadExchange: String?) {
        JoyPadConfig.setJoyPadExchange((joyPadExchange?.toIntSafely(0) ?: 0).coerceIn(0, 1))
    }

    override fun setJoYPadCloseButtonType(joyPadCloseBtn: String?) {
        // Unlike the other joypad setters, null maps to 1, not 0, before the 0..3 clamp.
        JoyPadConfig.setJoyPadCloseButtonType((joyPadCloseBtn?.toIntSafely(1) ?: 1).coerceIn(0, 3))
    }

    // 记录自动化测试开始时的内存与时间
    override fun beginTest() {
        // 获取可用内存
        try {
            val memoryInfo = MemTools.getSysMemInfo()
            AutoTestConfig.beginMemory = memoryInfo.sysAvailMem
            // maxMemory is in bytes, and two divisions by 1024 give MB, so 536870912 bytes gives
            // 512. appMemInfo.javaHeap is subtracted from that, and the result is truncated to
            // Int.
            val javaMaxMemory = (Runtime.getRuntime().maxMemory() / 1024 / 1024  // 单位 MB
                    - MemTools.appMemInfo.javaHeap
                    ).toInt()
            AutoTestConfig.beginJavaHeapMemory = javaMaxMemory
            AutoTestConfig.beginTime = System.currentTimeMillis()
        } catch (t: Throwable) {
            // Any Throwable is printed and swallowed. Fields assigned before the failure keep
            // their new values, so if getSysMemInfo throws, none of the three are updated.
            t.printStackTrace()
        }
    }

    override fun canOpenUseInnerWebView(activityId: String?): Boolean {
        // A missing id skips the access checks and the trace, and always allows opening.
        if (activityId.isNullOrEmpty()) {
            return true
        }
        val isAbtest = LinkInnerOpenManager.accessOne(activityId, "ab_test")
        val canOpen = LinkInnerOpenManager.access(activityId)
        // 记录日志
        WebViewActivityTracker.traceActivityPageBeforeOpen(activityId, canOpen, isAbtest)
        // The ab_test flag only triggers a fetch of the memory_limit config; the returned answer
        // comes from access alone.
        if (isAbtest) {
            LinkInnerOpenManager.requestConfig("memory_limit")
        }
        return canOpen
    }


    override fun getRuntimeMem(): String {
        return LinkInnerOpenManager.runtimeMem
    }

    override fun setJoYPadCloseEnable(joyPadCloseEnable: Boolean) {
        JoyPadConfig.setJoyPadCloseEnable(joyPadCloseEnable)
    }

    override fun init(context: Application) {
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
            }
        })
    }

    override fun setEnvironment(env: Int) {
        LinkInnerOpenManager.setEnv()
    }

    override fun setLanguage(lang: String) {
    }

    override fun onGameEnter(userId: String, region: String) {
        PreloadManager.notifyEnterGame()
    }

    override fun onGameInitStart() {
        LinkInnerOpenManager.init()
    }

    override fun onGameInitSuccess() {
    }

    override fun onGameExit() {
    }

    override fun onGameReconnection() {
    }

    override fun appendGlobalUserAgent(name: String) {
        MiHoYoWebview.appendGlobalUserAgent(name)
    }

    override fun setGlobalUserAgentAppend(name: String) {
        MiHoYoWebview.setGlobalUserAgentAppend(name)
    }

    override fun appendUserAgent(name: String, content: String) {
        MiHoYoWebview.appendUserAgent(name, content)
    }

    init {
        // This registers once, when the object is first initialised, so lifecycle hiding and
        // showing begin only after something first touches WebViewModule.
        LifecycleManager.registerActivityObserver { _, d ->
            val myString = d
            when (myString) {
                ActivityStatus.ON_RESUME -> {
                    LogUtils.d("WebViewModule ON_RESUME clientType = ${SDKInfo.getClientType()}")
                    // For client type 8 the resume and pause events are logged, but web views are
                    // neither shown nor hidden.
                    if (SDKInfo.getClientType() == 8) {
                        return@registerActivityObserver
                    }
                    MiHoYoWebview.showDueToLifeCycle()
                }

                ActivityStatus.ON_PAUSE -> {
                    LogUtils.d("WebViewModule ON_PAUSE clientType = ${SDKInfo.getClientType()}")
                    if (SDKInfo.getClientType() == 8) {
                        return@registerActivityObserver
                    }
                    MiHoYoWebview.hideDueToLifeCycle()
                }

                else -> {
                    // Do nothing
                }
            }
        }
    }

    internal object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            // While m__m is set and isRedirect passes for this slot (0 here, 1 in invokeReturn),
            // the call goes to invocationDispatch and nothing below runs.
            var runtimeDirector: RuntimeDirector? = Dispatcher.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, functionName, params, index)
                return
            }
            val paramStr = params ?: ""
            val json = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            // The raw params string, not a JSON field, goes to each joypad setter, so params must
            // be the bare number, such as "1". begin_test ignores params.
            when (functionName) {
                "set_joypad_enable" -> return setJoYPadEnable(paramStr)
                "set_joypad_exchange" -> return setJoYPadExchange(paramStr)
                "set_joypad_type" -> return setJoYPadType(paramStr)
                "set_joypad_close_button_type" -> return setJoYPadCloseButtonType(paramStr)
                "begin_test" -> return beginTest()
            }
            // A negative index means no callback is expected, so an unknown name is then dropped
            // silently; otherwise the callback gets code -10.
            if (index >= 0)
                DefaultInvokeCallback(index, "", "").callback(-10, "no such method: $functionName found in combo.")
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            var runtimeDirector: RuntimeDirector? = Dispatcher.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, functionName, params) as String
            }
            val paramStr = params ?: ""
            val json = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            // Only get_runtime_mem is known here. Any other name gets a JSON string whose ret is
            // the text "-10", unlike the numeric code used by invoke.
            return when (functionName) {
                "get_runtime_mem" -> WebViewModule.getRuntimeMem().toString()
                else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this.javaClass.name}\"}"
            }
        }

        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
