/*
 * Exposes one shared set of account, pay, info and config modules plus activity and app lifecycle
 * objects, each built once on first use from the Google channel factories. Every public getter
 * first reads m__m; if it is non-null and isRedirect answers true for that getter's fixed index (0
 * through 5 in declaration order), the getter returns whatever invocationDispatch gives back, cast
 * to the expected interface, and never touches its lazy delegate. Otherwise it returns the lazily
 * created instance, so a factory runs only on the first read that is not redirected.
 */
package com.landaren.combo.account.os

import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle
import com.torvinor.forMDKOS.lifecycle.implementation.GoogleChannelLifecycleFactory
import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.forMDKOS.module.abstraction.IPayModule
import com.torvinor.forMDKOS.module.implementation.GoogleChannelModuleFactory
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MDKModuleProvider {
    val accountModule: IAccountModule
        get() {
            // m__m is read once into a local so the null check and the dispatch use the same
            // reference even if the field is reassigned between them.
            val runtimeDirector = MDKModuleProvider.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                // The cast throws if the dispatched result is not an IAccountModule, and a null
                // result also fails because the property type is non-null.
                runtimeDirector.invocationDispatch(
                    0, this, ArrayHelper.EMPTY
                ) as IAccountModule
            } else accountModuleDelegate
        }
    /**
     * by lazy defaults to synchronized mode, so concurrent first reads create only one account
     * module; each delegate builds its own fresh factory instance.
     */
    private val accountModuleDelegate by lazy {
        GoogleChannelModuleFactory().createAccountModule()
    }
    val payModule: IPayModule
        get() {
            val runtimeDirector = MDKModuleProvider.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1, this, ArrayHelper.EMPTY
                ) as IPayModule
            } else payModuleDelegate
        }
    private val payModuleDelegate by lazy {
        GoogleChannelModuleFactory().createPayModule()
    }

    val infoModule: IInfoModule
        get() {
            val runtimeDirector = MDKModuleProvider.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(
                    2, this, ArrayHelper.EMPTY
                ) as IInfoModule
            } else infoModuleDelegate
        }
    private val infoModuleDelegate by lazy {
        GoogleChannelModuleFactory().createInfoModule()
    }

    val configModule: IConfigModule
        get() {
            val runtimeDirector = MDKModuleProvider.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(
                    3, this, ArrayHelper.EMPTY
                ) as IConfigModule
            } else configModuleDelegate
        }
    private val configModuleDelegate by lazy {
        GoogleChannelModuleFactory().createConfigModule()
    }

    val activityLifecycle: IActivityLifecycle
        get() {
            val runtimeDirector = MDKModuleProvider.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(
                    4, this, ArrayHelper.EMPTY
                ) as IActivityLifecycle
            } else activityLifecycleDelegate
        }
    /**
     * Lifecycle objects come from the separate lifecycle factory, not the module factory used by
     * the four module delegates above.
     */
    private val activityLifecycleDelegate by lazy {
        GoogleChannelLifecycleFactory().createActivityLifecycle()
    }

    val appLifecycle: IAppLifecycle
        get() {
            val runtimeDirector = MDKModuleProvider.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(
                    5, this, ArrayHelper.EMPTY
                ) as IAppLifecycle
            } else appLifecycleDelegate
        }
    private val appLifecycleDelegate by lazy {
        GoogleChannelLifecycleFactory().createAppLifecycle()
    }

    // Hotfix hook: when set, calls are redirected to patched code by method index
    @JvmField
    var m__m: RuntimeDirector? = null
}
