/*
 * Holds the negative result codes for a failed, a cancelled and a not-installed share. Each code
 * has a getter that a RuntimeDirector in m__m can redirect to return a different Int.
 */
package com.torvinor.module.share.sora

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ShareResult {
    @JvmField
    var m__m: RuntimeDirector? = null

    const val SHARE_SHARE_FAILED = -1
    const val SHARE_SHARE_CANCEL = -2
    const val SHARE_SHARE_NOT_INSTALLED = -3

    /**
     * The getter indices do not follow declaration order: failed is 0, cancel is 1 and not
     * installed is 2.
     */
    fun getSHARE_SHARE_CANCEL(): Int {
        val arrayOfAny = m__m
        // The redirect's return value is cast to Int, so any other type throws ClassCastException.
        return if (arrayOfAny != null && arrayOfAny.isRedirect(1)) arrayOfAny.invocationDispatch(
            1,
            this,
            ArrayHelper.EMPTY
        ) as Int else SHARE_SHARE_CANCEL
    }

    fun getSHARE_SHARE_FAILED(): Int {
        val arrayOfAny = m__m
        return if (arrayOfAny != null && arrayOfAny.isRedirect(0)) arrayOfAny.invocationDispatch(
            0,
            this,
            ArrayHelper.EMPTY
        ) as Int else SHARE_SHARE_FAILED
    }

    fun getSHARE_SHARE_NOT_INSTALLED(): Int {
        val arrayOfAny = m__m
        return if (arrayOfAny != null && arrayOfAny.isRedirect(2)) arrayOfAny.invocationDispatch(
            2,
            this,
            ArrayHelper.EMPTY
        ) as Int else SHARE_SHARE_NOT_INSTALLED
    }
}
