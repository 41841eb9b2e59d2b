package com.torvinor.module.ua

import android.app.Application
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IUAModuleInternal
import com.torvinor.framework.UAWrapCallback

/**
 * The user agreement module ("user_agreement"): shows the game's agreement (or a user's, with a
 * token) through UserAgreementHandler, whose accept and refuse reach the callback registered for
 * the call. With the auto-test skip flag on, every show is skipped.
 */
object UAModule : IUAModuleInternal {

    private const val MODULE_NAME = "user_agreement"

    private var skip = false

    private val handler: UserAgreementHandler
        get() = UserAgreementHandler.instance

    private val noCallback = object : IUAModule.IUACallback {
        override fun onShown() = Unit
        override fun onSkip(reason: String) = Unit
        override fun onAccept() = Unit
        override fun onRefuse() = Unit
    }

    override fun init(context: Application) = Unit

    override fun setEnvironment(env: Int) {
        handler.setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        handler.setLanguage(lang)
    }

    /**
     * Only the latest call's callback hears the user's choice.
     */
    private fun register(callback: IUAModule.IUACallback?): IUAModule.IUACallback? {
        val target = callback ?: noCallback
        if (skip) {
            target.onSkip("Not show user agreement: auto test skips it")
            return null
        }
        CallbackManager.clearCallback()
        CallbackManager.registerCallback(target)
        return target
    }

    override fun show(callback: IUAModule.IUACallback?) {
        register(callback)?.let { handler.showUserAgreement(it) }
    }

    override fun showWithParams(params: String, callback: IUAModule.IUACallback?) {
        register(callback)?.let { handler.showUserAgreementWithParams(params, it) }
    }

    /** The handler registers the callback itself once the parameters are read. */
    override fun showWithParamsCompliance(params: String, callback: IUAModule.IUACallback?) {
        register(callback)?.let { handler.showUserAgreementWithParamsV2(params, it) }
    }

    override fun showWithToken(token: String, callback: IUAModule.IUACallback?) {
        register(callback)?.let { handler.showWithToken(token, it) }
    }

    override fun hide() {
        handler.hide()
    }

    override fun setEnable(valid: Boolean) {
        handler.setEnable(valid)
    }

    override fun setSkipFlag(skip: Boolean) {
        this.skip = skip
    }

    override fun setDataReporter(reporter: (eventKey: Boolean, Any) -> Unit) {
        UserAgreementHandler.dataReporter = { accepted, protocol -> protocol?.let { reporter(accepted, it) } }
    }

    /**
     * user_agreement_show answers like launch_show_user_agreement; user_agreement_hide closes the
     * agreement screen.
     */
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, index: Int) {
            when (functionName) {
                "show" -> show(UAWrapCallback(DefaultInvokeCallback(index, functionName, MODULE_NAME), functionName))
                "hide" -> hide()
                else -> if (index >= 0) {
                    DefaultInvokeCallback(index, "", "").callback(-10, "no such method: $functionName found in combo.")
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String =
            "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
    }
}
