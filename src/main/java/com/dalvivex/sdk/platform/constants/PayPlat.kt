/*
 * Names the three payment platforms and gives each one a fixed lowercase string through
 * displayName. Each constant overrides the abstract getter. Before returning its literal, the
 * getter checks the shared companion field m__m. When that field is set and isRedirect(0) answers
 * true, the value comes from invocationDispatch(0, this, ArrayHelper.EMPTY), cast to String.
 */
package com.dalvivex.sdk.platform.constants

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 支付平台类型设置
 */
enum class PayPlat {
    GooglePlay {
        override val displayName: String
            get() {
                 val runtimeDirector  = m__m
                 // All three getters use index 0, so a dispatch target tells the constants apart
                 // only by the receiver passed as this.
                 if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        ArrayHelper.EMPTY
                    ) as String
                }
                return "googleplay"
            }
    },
    GlobalPaymentPC {
        override val displayName: String
            get() {
                 val runtimeDirector  = m__m
                 if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        ArrayHelper.EMPTY
                    ) as String
                }
                return "payment-global_pc"
            }
    },
    GoogleExternalOffers {
        override val displayName: String
            get() {
                 val runtimeDirector  = m__m
                 if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        ArrayHelper.EMPTY
                    ) as String
                }
                return "google_external_offers"
            }
    };

    abstract val displayName: String

    companion object {
         /**
          * Null by default, so displayName returns the literals until something assigns this
          * field.
          */
         @JvmField
         var m__m:RuntimeDirector? = null
    }
}
