/*
 * Supplies the Google channel's four modules through the IModuleFactory methods, and builds a
 * fresh instance on every call: common account and config modules, and Google-specific pay and
 * info modules. Each method first asks the RuntimeDirector in m__m whether its own index is
 * redirected (0 account, 1 pay, 2 info, 3 config). If it is, the method returns
 * invocationDispatch's result cast to the interface type instead.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.forMDKOS.module.abstraction.IModuleFactory
import com.torvinor.forMDKOS.module.abstraction.IPayModule
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * GoogleChannelModuleFactory creates the modules used on the Google channel,
 *  such as account, payment, info and config
 */
class GoogleChannelModuleFactory : IModuleFactory {

    /**
     * m__m is shared by all instances, and while it is null every factory method takes its local
     * path.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun createAccountModule(): IAccountModule {
        if (m__m != null && m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(0, this, ArrayHelper.EMPTY) as IAccountModule
        }
        return CommonAccountModule()
    }

    override fun createPayModule(): IPayModule {
        if (m__m != null && m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(1, this, ArrayHelper.EMPTY) as IPayModule
        }
        return GooglePayModule()
    }

    override fun createInfoModule(): IInfoModule {
        if (m__m != null && m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, ArrayHelper.EMPTY) as IInfoModule
        }
        return CommonInfoModule()
    }

    override fun createConfigModule(): IConfigModule {
        if (m__m != null && m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, ArrayHelper.EMPTY) as IConfigModule
        }
        return CommonConfigModule()
    }
}
