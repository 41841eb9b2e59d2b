/*
 * A singleton share module that implements IShareModule and sends the real work to ShareHandler's
 * shared instance. Every method first checks m__m, and when a RuntimeDirector there redirects that
 * method's index, the arguments go to it instead. Otherwise the environment, language, init,
 * game-enter and game-exit hooks do nothing. Only onGameInit, share and usableShareChannel reach
 * ShareHandler.
 */
package com.torvinor.module.share.sora

import android.app.Application
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IShareModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ShareModule : IShareModule {

    /**
     * Without a redirect this call has no effect, and the env value is dropped.
     */
    override fun setEnvironment(env: Int) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(3)) {
            arrayOfAny.invocationDispatch(3, this, env)
        }
    }

    /**
     * Like setEnvironment, lang is used only when index 4 is redirected.
     */
    override fun setLanguage(lang: String) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(4)) {
            arrayOfAny.invocationDispatch(4, this, lang)
        }
    }

    /**
     * The Application passed here is not kept. ShareHandler is initialised later, in onGameInit.
     */
    override fun init(context: Application) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(2)) {
            arrayOfAny.invocationDispatch(2, this, context)
        }
    }

    /**
     * userId and region matter only to a redirect; the default path ignores them.
     */
    override fun onGameEnter(userId: String, region: String) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(6)) {
            arrayOfAny.invocationDispatch(6, this, userId, region)
        }

    }

    override fun onGameExit() {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(8)) {
            arrayOfAny.invocationDispatch(8, this, ArrayHelper.EMPTY)
        }

    }

    override fun onGameInit() {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(5)) arrayOfAny.invocationDispatch(
            5,
            this,
            ArrayHelper.EMPTY
        ) else {
            // The context comes from ComboApplication, not from the Application given to init.
            ShareHandler.getInstance().init(ComboApplication.getContext())
        }

    }

    /**
     * This entry point for IInvokeCallback callers wraps the callback in ShareCallbackAdapter. It
     * then calls the IShareModule overload, so both paths end in ShareHandler.share and pass both
     * redirect checks, index 0 then index 1.
     */
    fun share(params: String, invokeCallback: IInvokeCallback) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(0)) arrayOfAny.invocationDispatch(
            0,
            this,
            params,
            invokeCallback
        ) else {
            share(params, ShareCallbackAdapter(invokeCallback))
        }

    }

    override fun share(params: String, callback: IShareModule.IShareCallback) {
        val arrayOfAny = m__m
        if (arrayOfAny != null && arrayOfAny.isRedirect(1)) arrayOfAny.invocationDispatch(
            1,
            this,
            params,
            callback
        ) else {
            ShareHandler.getInstance().share(params, callback)
        }

    }

    /**
     * The result is either ShareHandler's channel string or the redirect's return value cast to
     * String?, so null can come back.
     */
    override fun usableShareChannel(): String? {
        val arrayOfAny = m__m
        return if (arrayOfAny != null && arrayOfAny.isRedirect(7)) arrayOfAny.invocationDispatch(
            7,
            this,
            ArrayHelper.EMPTY
        ) as String? else ShareHandler.getInstance().usableShareChannels()

    }

    /**
     * All methods of this object share this redirect table, and each uses one index from 0 to 8.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

}
