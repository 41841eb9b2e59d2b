/*
 * Routes string-named calls from the host to module dispatchers, hands module results back to the
 * host as JSON, and gives typed access to each loaded module by its registry key. invoke turns a
 * name into an InvokePath and runs an Invocation over the ordered invokeInterceptors list,
 * starting at position 0. The built-in last interceptor resolves the module name to an internal
 * dispatcher first, then to an external one. Results pass through callbackInterceptors, whose
 * built-in last member sends them over the transfer bridge. Every public method first asks the
 * RuntimeDirector whether its numbered slot is redirected, and if so returns that dispatch result
 * instead of running its own body.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeInterceptor
import com.landaren.combo.base.Invocation
import com.landaren.combo.base.InvokePath
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.extern.api.IComboExternDispatcher
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.interf.IComboOAIDModuleInternal
import com.landaren.combo.interf.IDnsModuleInternal
import com.landaren.combo.interf.IGoogleGameServiceInternal
import com.landaren.combo.interf.IHeadsetBluetoothModuleInternal
import com.landaren.combo.interf.IHoYoLinkModuleInternal
import com.landaren.combo.interf.IHotfixModuleInternal
import com.landaren.combo.interf.IInfoModuleInternal
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.combo.interf.IInstallationModuleInternal
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.IPassportPlatformModule
import com.landaren.combo.interf.IPassportPlatformOSModule
import com.landaren.combo.interf.IPayPlatformModuleInternal
import com.landaren.combo.interf.IPerformanceReportModuleInternal
import com.landaren.combo.interf.IPushModuleInternal
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModuleInternal
import com.landaren.combo.interf.IVoxModuleInternal
import com.landaren.combo.interf.IWaterMarkModuleInternal
import com.landaren.combo.interf.IWebViewModuleInternal
import com.landaren.combo.interf.IWidgetModuleInternal
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * A single shared instance holds both interceptor lists, so a registration made by any caller
 * affects every later call routed through here.
 */
object ComboInternal {
    // 热修复运行时的重定向入口
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Ordered chain for outgoing calls. Registrations insert at size - 1, so the routing
     * interceptor added in init stays last and custom interceptors run before it in registration
     * order.
     */
    private val invokeInterceptors: ArrayList<IInvokeInterceptor> = ArrayList()

    /**
     * Chain for results coming back from modules. For the same reason as invokeInterceptors, the
     * bridge sender added in init stays last.
     */
    internal val callbackInterceptors: ArrayList<ICallbackInterceptor> = arrayListOf()
        get() {
            // Reads go through the redirect check in slot 0, so a redirected read can return a
            // list other than the backing field. The register methods below add to whatever this
            // getter returns.
            return if(m__m != null && m__m?.isRedirect(0) == true) m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ArrayList<ICallbackInterceptor> else field
        }

    /**
     * Both default interceptors are added here, before any register call can run. That is why the
     * size - 1 inserts below can rely on each list having at least one element.
     */
    init {


        // invoke 拦截器
        invokeInterceptors.add(object : IInvokeInterceptor {
            // This redirect hook belongs to the anonymous interceptor, not to the object, so its
            // slot numbering starts again at 0.
            @JvmField
            var m__m: RuntimeDirector? = null

            // This interceptor never calls invocation.process, so it ends the chain; anything
            // registered ahead of it must forward the call for it to be reached.
            override fun intercept(invocation: Invocation) {
                if(m__m != null && m__m!!.isRedirect(0)) {
                    m__m!!.invocationDispatch(0, this, invocation)
                } else {
                    val invokePath = invocation.invokePath
                    // The cast yields null when no internal dispatcher is registered under the
                    // module name taken from the path.
                    val dispatcher = ModulesManager.dispatchers()[invokePath.moduleName] as IComboDispatcher?
                    if(dispatcher != null) {
                        // Method name, raw params and the caller's index are passed along
                        // unchanged.
                        dispatcher.invoke(
                            invokePath.methodName,
                            invokePath.params,
                            invokePath.index
                        )
                    } else {
                        LogUtils.e("combo_invoke cannot found module:" + invokePath.moduleName)
                    }
                    //尝试外部模块分发
                    val dispatcher1 =
                        ExternModulesManager.dispatchers()[invokePath.moduleName] as IComboExternDispatcher?
                    if(dispatcher1 != null && dispatcher == null) {
                        // The external dispatcher is used only when no internal dispatcher
                        // matched, so an internal module wins over an external one with the same
                        // name.
                        dispatcher1.invoke(
                            invokePath.methodName,
                            invokePath.params,
                            invokePath.index
                        )
                    } else {
                        LogUtils.e("combo_invoke cannot found extern module:" + invokePath.moduleName)
                    }
                }
            }
        })

        // callback拦截器
        // 默认拦截器, invokeResult通过bridge丢给宿主
        // 宿主调用Combo.invoke时，通过 OnGetInvokeResponse 回调来获取结果
        // 如果宿主有特殊需求，也可以注册自己的拦截器
        callbackInterceptors.add(object : ICallbackInterceptor {
            @JvmField
            var m__m: RuntimeDirector? = null
            // Turns one InvokeResult into the JSON message the host receives through the bridge.
            override fun intercept(invokeResult: InvokeResult) {
                if(m__m != null && m__m!!.isRedirect(0)) {
                    m__m!!.invocationDispatch(0, this, invokeResult)
                } else {
                    // The outgoing object has two keys: index, copied from the result, and data.
                    val jsonObject = JSONObject()
                    jsonObject.putOpt("index", invokeResult.invokeIndex)
                    // Int.MIN_VALUE marks a result whose data is sent as it is, with no ret/msg
                    // wrapper; null data becomes an empty string.
                    if(invokeResult.returnCode == Int.MIN_VALUE) {
                        jsonObject.putOpt("data", invokeResult.data ?: "")
                    } else {
                        // Otherwise data carries a serialized map. For example, returnCode 0,
                        // returnMessage "ok", null data and an empty errMsg give ret 0, msg "ok",
                        // data set to a bare Any() instance, and no err_msg key.
                        val dataMap: MutableMap<String, Any?> = HashMap()
                        dataMap["ret"] = invokeResult.returnCode
                        dataMap["msg"] = invokeResult.returnMessage
                        dataMap["data"] = invokeResult.data ?: Any()
                        // err_msg is added only when errMsg is non-empty, so the host sees the key
                        // only for results that carry one.
                        if(invokeResult.errMsg.isNotEmpty()) {
                            dataMap["err_msg"] = invokeResult.errMsg
                        }
                        // The map is serialized on its own, so this data value is a JSON string
                        // nested inside the outer JSON object.
                        jsonObject.putOpt("data", GsonUtils.toString(dataMap))
                    }
                    // Every response goes to the same fixed receiver and method name; the host
                    // separates responses by the index field.
                    TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK", "OnGetInvokeResponse", jsonObject.toString())
                }
            }
        })
    }

    /**
     * 路由调用
     */
    fun invoke(invokeFuncName: String?, params: String?, index: Int) {
        // Redirect slot 1 receives the three arguments in their declared order.
        if(m__m != null && m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, *arrayOf<Any?>(invokeFuncName, params, index))
        } else {
            // A null name is logged and dropped, and nothing is sent back to the host for it.
            if(invokeFuncName == null) {
                LogUtils.e("combo_invoke invoke name == null")
                return
            }
            // Auto-test mocking: when the launch module reports the name as mocked, its canned
            // result replaces dispatch. The enabling call itself is excluded so that it still
            // reaches its module. If the launch module is absent, the safe call makes the check
            // false and dispatch proceeds.
            if(invokeFuncName != "launch_enable_all_auto_test" && launchInternal()?.needMockFunction(invokeFuncName) == true) {
                // false marks this as the callback path; invokeReturn passes true.
                val result = launchInternal()?.mockFunctionDueAutoTest(invokeFuncName, index, false)
                // The mock result goes straight to the bridge and skips callbackInterceptors; a
                // null result is sent as an empty string.
                TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK", "OnGetInvokeResponse", result ?: "")
                return
            }
            // Null params become an empty string before the path is parsed, and the index travels
            // with the path.
            val invokePath = InvokePath.fromPath(invokeFuncName, params.orEmpty(), index)
            LogUtils.d("combo_invoke invoke: $invokeFuncName[$params] $index")
            // The chain starts at position 0. The first registered custom interceptor sees the
            // call first, or the router does if none is registered.
            val invocation = Invocation(invokePath, invokeInterceptors, 0)
            invokeInterceptors[0].intercept(invocation)
        }
    }

    /**
     * 路由调用，并获得返回值
     */
    fun invokeReturn(invokeFuncName: String?, params: String?): String {
        if(m__m != null && m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, *arrayOf<Any?>(invokeFuncName, params)) as String
        } else {
            // A null name returns an error JSON whose ret is the string "-10", and the name is
            // concatenated as null.
            if(invokeFuncName == null) {
                LogUtils.e("combo_invoke invoke name == null")
                return "{\"ret\":" + "\"" + "-10" + "\"" + "," + "\"msg\":" + "\"" + "no such method: " + invokeFuncName + " found in combo." + "\"" + "}"
            }
            // The mock is asked with index 0 and the return flag true; its result is returned
            // directly, and null becomes an empty string.
            if(invokeFuncName != "launch_enable_all_auto_test" && launchInternal()?.needMockFunction(invokeFuncName) == true) {
                val result = launchInternal()?.mockFunctionDueAutoTest(invokeFuncName, 0, true)
                return result ?: ""
            }
            // The two-argument fromPath carries no index, because the result comes back as the
            // return value and not through callbackInterceptors.
            val invokePath = InvokePath.fromPath(invokeFuncName, params)
            // This path skips invokeInterceptors entirely, so registered invoke interceptors never
            // see calls made through invokeReturn.
            val dispatcher = (
                    ModulesManager.dispatchers()
                        .get(invokePath.moduleName) as IComboDispatcher?)
            // As in the default router, the internal dispatcher is preferred and the external
            // table is consulted only when no internal dispatcher matched.
            if(dispatcher == null) {
                val dispatcher1 =
                    ExternModulesManager.dispatchers()[invokePath.moduleName] as IComboExternDispatcher?
                if(dispatcher1 != null) {
                    return dispatcher1.invokeReturn(
                        invokePath.methodName,
                        invokePath.params
                    )
                } else {
                    LogUtils.e("combo_invoke cannot found module:" + invokePath.moduleName)

                }
                // If neither table knows the module, an error string is returned. For example, an
                // unknown module "foo" gives ret "-10" and a msg ending in "cannot found module
                // foo".
                return "{\"ret\":" + "\"" + "-10" + "\"" + "," + "\"msg\":" + "\"" + "no such method: " + invokeFuncName + " found in combo." + "cannot found module " + invokePath.moduleName + "\"}"
            }
            else
                return dispatcher.invokeReturn(
                    invokePath.methodName,
                    invokePath.params
                )

        }
    }

    /**
     * 帐号
     */
    fun accountChannelInternal(): IChannelModule {
        // The non-null cast throws if nothing is loaded under "login" or if the module has another
        // type.
        return if(m__m != null && m__m?.isRedirect(3) == true) m__m?.invocationDispatch(3, this, *ArrayHelper.EMPTY) as IChannelModule else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "login",
        ) as IChannelModule
    }

    /**
     * 启动模块
     */
    fun launchInternal(): ILaunchModuleInternal? {
        // The nullable cast turns a missing module into null but still throws on a module of
        // another type. invoke and invokeReturn rely on the null result when the module is absent.
        return if(m__m != null && m__m?.isRedirect(4) == true) m__m?.invocationDispatch(4, this, *ArrayHelper.EMPTY) as ILaunchModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "launch",
        ) as ILaunchModuleInternal?
    }

    /**
     * 隐私协议模块
     */
    fun uaInternal(): IUAModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(5) == true) m__m?.invocationDispatch(5, this, *ArrayHelper.EMPTY) as IUAModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "user_agreement",
        ) as IUAModuleInternal?
    }

    /**
     * OAID模块
     */
    fun oaidInternal(): IComboOAIDModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(6) == true) m__m?.invocationDispatch(6, this, *ArrayHelper.EMPTY) as IComboOAIDModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "oaid",
        ) as IComboOAIDModuleInternal?
    }

    /**
     * 推送模块
     */
    fun pushInternal(): IPushModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(7) == true) m__m?.invocationDispatch(7, this, *ArrayHelper.EMPTY) as IPushModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "push",
        ) as IPushModuleInternal?
    }

    /**
     * 公告模块
     */
    fun noticeInternal(): INoticeInternal? {
        return if(m__m != null && m__m?.isRedirect(8) == true) m__m?.invocationDispatch(8, this, *ArrayHelper.EMPTY) as INoticeInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "notice",
        ) as INoticeInternal?
    }

    /**
     * WebView 模块
     */
    fun webViewInternal(): IWebViewModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(9) == true) m__m?.invocationDispatch(9, this, *ArrayHelper.EMPTY) as IWebViewModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "web",
        ) as IWebViewModuleInternal?
    }

    /**
     * 分享模块
     */
    fun shareInternal(): IShareModule? {
        return if(m__m != null && m__m?.isRedirect(10) == true) m__m?.invocationDispatch(10, this, *ArrayHelper.EMPTY) as IShareModule? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "share",
        ) as IShareModule?
    }

    /**
     * Info 模块
     */
    fun info(): IInfoModuleInternal {
        // As with the account channel, the non-null cast throws when the "info" module is missing.
        return if(m__m != null && m__m?.isRedirect(11) == true) m__m?.invocationDispatch(11, this, *ArrayHelper.EMPTY) as IInfoModuleInternal else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "info",
        ) as IInfoModuleInternal
    }

    /**
     * 初始化分发模块
     */
    fun initDispatchModule(): IInitDispatchModule {
        // The module registered under "all" is returned with a non-null cast, so a missing module
        // throws here.
        return if(m__m != null && m__m?.isRedirect(12) == true) m__m?.invocationDispatch(12, this, *ArrayHelper.EMPTY) as IInitDispatchModule else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "all",
        ) as IInitDispatchModule
    }

    /**
     * 性能监控模块
     */
    fun performanceModule(): IPerformanceReportModuleInternal? {
        // as? turns both a missing module and a type mismatch into null, so callers only need a
        // null check.
        return if(m__m != null && m__m?.isRedirect(13) == true) m__m?.invocationDispatch(13, this, *ArrayHelper.EMPTY) as IPerformanceReportModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "performanceReport",
        ) as? IPerformanceReportModuleInternal
    }

    /**
     * 支付模块
     */
    fun payPlatformInternal(): IPayPlatformModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(14) == true) m__m?.invocationDispatch(14, this, *ArrayHelper.EMPTY) as IPayPlatformModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "pay",
        ) as IPayPlatformModuleInternal?
    }

    /**
     * Passport 模块
     */
    fun passportPlatformInternal(): IPassportPlatformModule? {
        // The variable is declared before the redirect branch so that a failed load leaves it
        // null.
        var platformModule: IPassportPlatformModule? = null
        return if(m__m != null && m__m?.isRedirect(15) == true) m__m?.invocationDispatch(15, this, *ArrayHelper.EMPTY) as IPassportPlatformModule? else {
            // 加载失败时返回 null
            try {
                // The type argument is inferred from the variable. Any Throwable from loading is
                // swallowed, so callers see null instead of an exception.
                platformModule = ModulesManager.loadModule(
                    "passport",
                )
            } catch (exception: Throwable) {
            }
            platformModule
        }

    }

    /**
     * Passport OS 模块
     */
    fun passportPlatformOSInternal(): IPassportPlatformOSModule? {
        var platformModule: IPassportPlatformOSModule? = null
        return if(m__m != null && m__m?.isRedirect(16) == true) m__m?.invocationDispatch(16, this, *ArrayHelper.EMPTY) as IPassportPlatformOSModule? else {
            // 加载失败时返回 null
            try {
                // Loading failures are handled as for passport: they are swallowed and null is
                // returned.
                platformModule = ModulesManager.loadModule(
                    "passport-os",
                )
            } catch (exception: Throwable) {
            }
            platformModule
        }

    }

    /**
     * 小组件模块
     */
    fun widgetModuleInternal(): IWidgetModuleInternal? {
        var platformModule: IWidgetModuleInternal? = null
        return if(m__m != null && m__m?.isRedirect(17) == true) m__m?.invocationDispatch(17, this, *ArrayHelper.EMPTY) as IWidgetModuleInternal? else {
            try {
                // A widget load failure of any kind is swallowed and yields null.
                platformModule = ModulesManager.loadModule(
                    "widget",
                )
            } catch (exception: Throwable) {
            }
            platformModule
        }
    }

    /**
     * 水印 Module
     */
    fun waterMarkModuleInternal(): IWaterMarkModuleInternal? {

        // There is no cast and no catch here. loadModule's type parameter is inferred from the
        // return type, and any exception from loading reaches the caller.
        return if(m__m != null && m__m?.isRedirect(18) == true) m__m?.invocationDispatch(18, this, *ArrayHelper.EMPTY) as IWaterMarkModuleInternal?
        else ModulesManager.loadModule(
            "watermark",
        )

    }

    /**
     * 耳机蓝牙 Module
     */
    fun headsetBlueToothModuleInternal(): IHeadsetBluetoothModuleInternal? {

        // As with the watermark module, loading exceptions propagate to the caller.
        return if(m__m != null && m__m?.isRedirect(19) == true) m__m?.invocationDispatch(19, this, *ArrayHelper.EMPTY) as IHeadsetBluetoothModuleInternal?
        else ModulesManager.loadModule(
            "headset",
        )
    }


    /**
     * 激活归因模块
     */
    fun attributionInternal(): IAttributionModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(20) == true) m__m?.invocationDispatch(20, this, *ArrayHelper.EMPTY) as IAttributionModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "attribution",
        ) as IAttributionModuleInternal?
    }

    /**
     * 热更新模块
     */
    fun hotfixInternal(): IHotfixModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(21) == true) m__m?.invocationDispatch(21, this, *ArrayHelper.EMPTY) as IHotfixModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "hotfix",
        ) as IHotfixModuleInternal?
    }

    /**
     * 广告上报模块
     */
    fun adReportInternal(): IAdReportInternal? {
        // Modules from here down use as?, so an absent or mismatched module yields null.
        return if(m__m != null && m__m?.isRedirect(22) == true) m__m?.invocationDispatch(22, this, *ArrayHelper.EMPTY) as IAdReportInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "ad",
        ) as? IAdReportInternal
    }

    /**
     * dns模块
     */
    fun dnsInternal(): IDnsModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(23) == true) m__m?.invocationDispatch(23, this, *ArrayHelper.EMPTY) as IDnsModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "net",
        ) as? IDnsModuleInternal
    }

    /**
     * HoYoLink模块
     */
    fun hoyolinkInternal(): IHoYoLinkModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(24) == true) m__m?.invocationDispatch(24, this, *ArrayHelper.EMPTY) as IHoYoLinkModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "hoyolink",
        ) as? IHoYoLinkModuleInternal
    }

    /**
     * 安装模块
     */
    fun installationInternal(): IInstallationModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(25) == true) m__m?.invocationDispatch(25, this, *ArrayHelper.EMPTY) as IInstallationModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "installation",
        ) as? IInstallationModuleInternal
    }

    /**
     * Vox模块
     */
    fun voxInternal(): IVoxModuleInternal? {
        return if(m__m != null && m__m?.isRedirect(26) == true) m__m?.invocationDispatch(26, this, *ArrayHelper.EMPTY) as IVoxModuleInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "vox",
        ) as? IVoxModuleInternal
    }

    /**
     * Google Game Service
     */
    fun googleGameServiceModule(): IGoogleGameServiceInternal? {
        return if(m__m != null && m__m?.isRedirect(27) == true) m__m?.invocationDispatch(27, this, *ArrayHelper.EMPTY) as IGoogleGameServiceInternal? else ModulesManager.loadModule<IComboModuleInterfaceRoot>(
            "pgs",
        ) as? IGoogleGameServiceInternal
    }

    /**
     * 注册拦截器, 会优先走进去
     */
    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        // Redirect slot 28 receives the interceptor as its only argument.
        if(m__m != null && m__m?.isRedirect(28) == true) {
            m__m?.invocationDispatch(28, this, *arrayOf<IInvokeInterceptor>(interceptor))
        } else {
            // Inserting just before the last element keeps the default router last. For example,
            // [router] then registering A and then B gives [A, B, router], so A runs first.
            invokeInterceptors.add(invokeInterceptors.size - 1, interceptor)
        }
    }

    /**
     * 注册拦截器, 会优先走进去
     */
    fun registerInvokeInterceptor(interceptor: (Invocation) -> Boolean) {
        if(m__m != null && m__m?.isRedirect(29) == true) {
            m__m?.invocationDispatch(29, this, *arrayOf<(Invocation) -> Boolean>(interceptor))
        } else {
            // The lambda is wrapped so that returning false forwards the invocation via process.
            // Returning true keeps this interceptor from forwarding it, so later interceptors and
            // the router are not reached through it.
            invokeInterceptors.add(invokeInterceptors.size - 1, object : IInvokeInterceptor {
                override fun intercept(invocation: Invocation) {
                    if (!interceptor(invocation)) invocation.process(invocation.invokePath)
                }
            })
        }
    }

    /**
     * 注册拦截器, 会优先走进去
     */
    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        if(m__m != null && m__m?.isRedirect(30) == true) {
            m__m?.invocationDispatch(30, this, *arrayOf<ICallbackInterceptor>(interceptor))
        } else {
            // Inserting at size - 1 keeps the default bridge sender last; callbacks registered
            // earlier sit ahead of those registered later.
            callbackInterceptors.add(callbackInterceptors.size - 1, interceptor)
        }
    }

    /**
     * 注册拦截器, 会优先走进去
     */
    fun registerCallbackInterceptor(interceptor: (InvokeResult) -> Unit) {
        if(m__m != null && m__m?.isRedirect(31) == true) {
            m__m?.invocationDispatch(31, this, *arrayOf<(InvokeResult) -> Unit>(interceptor))
        } else {
            // The lambda form returns Unit, so unlike the invoke lambda it gives no signal about
            // continuing; the wrapper only calls it with the result.
            callbackInterceptors.add(callbackInterceptors.size - 1, object : ICallbackInterceptor {
                override fun intercept(invokeResult: InvokeResult) {
                    interceptor(invokeResult)
                }
            })
        }
    }


}
