/*
 * Connects the replaceable UI system to string-based bridge calls. registerPluginUIForInvoke
 * stores a BridgeProxyUIEvent under a given name. doActionForInvoke later looks that name up and
 * forwards an action index and JSON parameters to it.
 */
package com.landaren.combo.plugin.ui

import android.app.Application
import android.text.TextUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import java.util.Observer

object ReplaceableUIModule : IComboModuleInterfaceRoot {

    object ParamsConst {
        //for InvokeName.DO_ACTION
        const val DO_ACTION_INDEX = "action_index"
        const val DO_ACTION_PARAMS = "action_params"

        //for InvokeName.REGISTER_PLUGIN_UI
        const val REGISTER_PLUGIN_UI_NAME = "event_name"
    }

    object InvokeName {
        /**
         * android实现对调用的转发
         *
         * ```json
         * {
         *   params: "{action_index:1,action_params:{*your_params*}",
         *}
         * ```
         */
        const val DO_ACTION = "plugin_do_action"
        /**
         * android实现对注册的转发
         */
        const val REGISTER_PLUGIN_UI = "plugin_register"
    }

    /**
     * 用于结合unity来实现可复写ui的动作调用
     */
    fun doActionForInvoke(
        uiName: String?,
        index: Int,
        params: String?,
        callback: IInvokeCallback
    ) {
        // A null name is logged, and the method returns without invoking anything.
        if (uiName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }

        // Only positive indexes are forwarded. Zero or negative ones are logged and ignored.
        if (index <= 0) {
            LogUtils.e("ui_event action index <= 0, skip invoke")
            return
        }

        // Throws if nothing is registered under uiName, so a registration must come first. Null or
        // empty params are sent as "{}".
        val uiEvent = ReplaceableUIManager.getInterfaceEvent(uiName)

        (uiEvent as BridgeProxyUIEvent).invokeWithActionIndex(
            index,
            if (TextUtils.isEmpty(params)) "{}" else params!!,
            callback
        )
    }

    /**
     * 注册一个对外暴露活动监听的UI事件接口
     */
    fun registerPluginUIForInvoke(
        uiName: String?
    ) {
        if (uiName == null) {
            LogUtils.e("ui_event didn't receive ui event name from unity")
            return
        }
        // Going through registerInterfaceImpl makes the proxy inherit the elements and listener of
        // any event already stored under this name.
        ReplaceableUIManager.registerInterfaceImpl(BridgeProxyUIEvent(uiName))
    }

    override fun setEnvironment(env: Int) {

    }

    override fun setLanguage(lang: String) {

    }

    override fun init(context: Application) {
        LifecycleManager.registerActivityObserver(Observer { _, _ -> })
    }
}
