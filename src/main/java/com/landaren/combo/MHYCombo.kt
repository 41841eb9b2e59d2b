/*
 * Acts as the single entry point through which callers configure the SDK and obtain its feature
 * modules. init pushes environment, game identifier and language into the init dispatch module and
 * replaces params with a copy of the extra parameters. Most getters fetch from ComboInternal, and
 * downloadModule loads by name through ModulesManager. While the launch module reports global auto
 * test on, every getter except widgetModule wraps its non-null result in an
 * AutoTestInvocationHandler proxy. Interceptor registration and cookie-token requests are
 * forwarded unchanged, and every member first lets m__m take over its call by a fixed index.
 */
package com.landaren.combo

import android.text.TextUtils
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IInvokeInterceptor
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IDownloadModule
import com.landaren.combo.interf.IInfoModule
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.INoticeModule
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IVoxModuleInternal
import com.landaren.combo.interf.IWaterMarkModule
import com.landaren.combo.interf.IWebViewModule
import com.landaren.combo.interf.IWidgetModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MHYCombo {
    const val EXT_KEY_UA_LANGUAGE = "userAgreementWebLanguage"

    /**
     * Each member owns one fixed redirect index in declaration order: the params getter 0, its
     * setter 1, init 2, and so on up to getCookieTokenCloudOS at 21. isRedirect and
     * invocationDispatch receive only that number, so it alone identifies which member is being
     * taken over.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Starts empty and is replaced as a whole by each init. The getter returns the stored map
     * itself, not a copy, so edits made through it change the shared state.
     */
    var params = HashMap<String, String>()
        get() {
            val runtimeDirector = m__m
            if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                        as HashMap<String, String>
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    /**
     * Runs the dispatch module's setters first, then stores the extra parameters. The module comes
     * from initDispatchModule(), so while global auto test is on these setters go through its
     * proxy.
     */
    fun init(
        env: Int,
        gameBiz: String,
        lang: String,
        extParams: Map<String, String> = mapOf()
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                env, gameBiz, lang, extParams
            )
            return
        }
        //通过分发模块设置初始化的环境、游戏标识和语言
        with(initDispatchModule()) {
            // TextUtils.isEmpty picks the branch: a gameBiz of "" calls setEnvironmentForInit with
            // env as text, so env 1 becomes "1"; a gameBiz such as "abc" passes env as an Int
            // together with it. setLanguageForInit runs in both cases.
            if (TextUtils.isEmpty(gameBiz)) {
                setEnvironmentForInit(env.toString())
            } else {
                setEnvironmentAndGameBizForInit(env, gameBiz)
            }
            setLanguageForInit(lang)
        }

        // Assigning goes through the setter, so redirect index 1 applies here as well. Copying
        // into a new HashMap keeps later edits to the caller's map out of params, and a second
        // init discards the first call's keys instead of merging them.
        params = HashMap(extParams)
    }

    //全局自动化测试开关，开启后获取的各个模块都会被动态代理包装，用于检测参数
    fun setGlobalAutoTest(isOpen: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, isOpen)
            return
        }
        // The flag travels as the string "true" or "false". With no launch module the safe call
        // drops it, and the getters keep returning unwrapped modules because isGlobalAutoTest() ==
        // true is false on null.
        ComboInternal.launchInternal()?.setGlobalAutoTest(isOpen.toString())
    }

    fun accountModule(): IChannelModule {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY)
                    as IChannelModule
        }

        var accountModule = ComboInternal.accountChannelInternal()
        // Comparing with true treats a missing launch module like auto test off. The check runs on
        // every call, so switching the flag affects the next fetch and not modules already handed
        // out.
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            // The cast back to IChannelModule throws ClassCastException unless the proxy
            // implements that interface.
            accountModule = AutoTestInvocationHandler(accountModule).getProxyInstance()
                    as IChannelModule
        }
        return accountModule
    }

    fun uaModule(): IUAModule? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY)
                    as IUAModule?
        }

        // A null module is returned as null and only a present one is wrapped; the other nullable
        // getters below follow the same rule.
        var uaModule = ComboInternal.uaInternal() as IUAModule?
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            uaModule = if (null != uaModule) AutoTestInvocationHandler(uaModule)
                .getProxyInstance() as IUAModule? else null
        }
        return uaModule
    }

    fun downloadModule(): IDownloadModule? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY)
                    as IDownloadModule?
        }

        // Loads by the name "download" through ModulesManager instead of asking ComboInternal like
        // the other getters.
        var downloadModule = ModulesManager.loadModule<IDownloadModule>("download")
                as IDownloadModule?
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            downloadModule = if (null != downloadModule) {
                AutoTestInvocationHandler(downloadModule).getProxyInstance()
                        as IDownloadModule?
            } else null
        }
        return downloadModule
    }

    fun noticeModule(): INoticeModule? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(7, this, *ArrayHelper.EMPTY)
                    as INoticeModule?
        }

        var noticeModule = ComboInternal.noticeInternal() as INoticeModule?
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            // A new AutoTestInvocationHandler is built on every call while auto test is on, so two
            // fetches return two distinct proxies.
            noticeModule = if (null != noticeModule) AutoTestInvocationHandler(noticeModule)
                .getProxyInstance() as INoticeModule? else null
        }
        return noticeModule
    }

    fun shareModule(): IShareModule? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return runtimeDirector.invocationDispatch(8, this, *ArrayHelper.EMPTY)
                    as IShareModule?
        }

        var shareModule = ComboInternal.shareInternal()
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            shareModule = if (null != shareModule) AutoTestInvocationHandler(shareModule)
                .getProxyInstance() as IShareModule? else null
        }
        return shareModule
    }

    fun watermarkModule(): IWaterMarkModule? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return runtimeDirector.invocationDispatch(9, this, *ArrayHelper.EMPTY)
                    as IWaterMarkModule?
        }

        // The cast widens the internal result to the nullable public type before the
        // wrap-if-present check.
        var waterMarkModule = ComboInternal.waterMarkModuleInternal() as IWaterMarkModule?
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            waterMarkModule = if (null != waterMarkModule) {
                AutoTestInvocationHandler(waterMarkModule).getProxyInstance()
                        as IWaterMarkModule?
            } else null
        }
        return waterMarkModule
    }

    fun webViewModule(): IWebViewModule? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(10, this, *ArrayHelper.EMPTY)
                    as IWebViewModule?
        }

        var webViewModule = ComboInternal.webViewInternal() as IWebViewModule?
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            webViewModule = if (null != webViewModule) AutoTestInvocationHandler(webViewModule)
                .getProxyInstance() as IWebViewModule? else null
        }
        return webViewModule
    }

    fun info(): IInfoModule {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return runtimeDirector.invocationDispatch(11, this, *ArrayHelper.EMPTY)
                    as IInfoModule
        }

        // The non-null cast throws if ComboInternal.info() yields null, so this getter never
        // returns null and wraps without a null check.
        var infoModule = ComboInternal.info() as IInfoModule
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            infoModule = AutoTestInvocationHandler(infoModule)
                .getProxyInstance() as IInfoModule
        }
        return infoModule
    }

    fun attributionModule(): IAttributionModule? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            return runtimeDirector.invocationDispatch(12, this, *ArrayHelper.EMPTY)
                    as IAttributionModule?
        }

        var attributionModule = ComboInternal.attributionInternal() as IAttributionModule?
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            attributionModule = if (null != attributionModule) AutoTestInvocationHandler(attributionModule)
                .getProxyInstance() as IAttributionModule? else null
        }
        return attributionModule
    }

    /**
     * Returns the IAdReportInternal type directly, with the same wrap-if-present rule.
     */
    fun adAnalyticsModule(): IAdReportInternal? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            return runtimeDirector.invocationDispatch(13, this, *ArrayHelper.EMPTY)
                    as IAdReportInternal?
        }

        var adReportInternal = ComboInternal.adReportInternal()
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            adReportInternal = if (null != adReportInternal) AutoTestInvocationHandler(adReportInternal)
                .getProxyInstance() as IAdReportInternal? else null
        }
        return adReportInternal
    }

    fun initDispatchModule(): IInitDispatchModule {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            return runtimeDirector.invocationDispatch(14, this, *ArrayHelper.EMPTY)
                    as IInitDispatchModule
        }

        // Non-null, so the proxy is applied without a null check; init reaches its setters through
        // this getter.
        var initDispatchModule = ComboInternal.initDispatchModule()
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            initDispatchModule = AutoTestInvocationHandler(initDispatchModule)
                .getProxyInstance() as IInitDispatchModule
        }
        return initDispatchModule
    }

    fun launchModule(): ILaunchModuleInternal? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            return runtimeDirector.invocationDispatch(15, this, *ArrayHelper.EMPTY)
                    as ILaunchModuleInternal?
        }

        // The launch module is read twice: once as the value to return and once for the flag, so
        // the proxy wraps the same plain module that reports auto test.
        var launchModule = ComboInternal.launchInternal()
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            launchModule = if (null != launchModule) AutoTestInvocationHandler(launchModule)
                .getProxyInstance() as ILaunchModuleInternal? else null
        }
        return launchModule
    }

    fun voxModule(): IVoxModuleInternal? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            return runtimeDirector.invocationDispatch(16, this, *ArrayHelper.EMPTY)
                    as IVoxModuleInternal?
        }

        var voxModule = ComboInternal.voxInternal()
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            // Here the cast sits outside the if, so it covers both the proxy and the null branch.
            voxModule = (if (null != voxModule) AutoTestInvocationHandler(voxModule)
                .getProxyInstance() else null) as IVoxModuleInternal?
        }
        return voxModule
    }

    fun widgetModule(): IWidgetModule {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return runtimeDirector.invocationDispatch(17, this, *ArrayHelper.EMPTY)
                    as IWidgetModule
        }
        // Never wrapped in the auto-test proxy, whatever the flag says; the non-null cast throws
        // if widgetModuleInternal() yields null.
        return ComboInternal.widgetModuleInternal() as IWidgetModule
    }

    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, this, interceptor)
            return
        }
        // Registration is handed straight to ComboInternal, and this object keeps no list of its
        // own.
        ComboInternal.registerInvokeInterceptor(interceptor)
    }

    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, interceptor)
            return
        }
        // Callback interceptors are registered through a separate call from invoke interceptors.
        ComboInternal.registerCallbackInterceptor(interceptor)
    }

    fun getCookieTokenCloud(resultCallback: (String?) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, resultCallback)
            return
        }
        // If the passport module is absent, resultCallback receives null.
        val passportPlatformModule = ComboInternal.passportPlatformInternal()
        // When the module exists, the callback is passed to refreshCookieTokenCloud, which decides
        // when it is called and with what value.
        passportPlatformModule?.refreshCookieTokenCloud(resultCallback) ?: resultCallback(null)
    }


    fun getCookieTokenCloudOS(resultCallback: (String?) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            runtimeDirector.invocationDispatch(21, this, resultCallback)
            return
        }
        // Same as getCookieTokenCloud, but reads the OS passport module. The callback likewise
        // receives null when that module is missing.
        val passportPlatformModule = ComboInternal.passportPlatformOSInternal()
        passportPlatformModule?.refreshCookieTokenCloud(resultCallback) ?: resultCallback(null)
    }




}
