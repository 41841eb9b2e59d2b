package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.entity.PayPlatInfo

/**
 * Selects a pay platform's name, used when building the list of platform names.
 */
internal object PlatNameSelector : Function1<PayPlatInfo, CharSequence> {
    /**
     * Only the name is returned, for joining platform names together.
     */
    override fun invoke(info: PayPlatInfo): CharSequence = info.name
}
