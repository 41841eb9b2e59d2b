package com.dalvivex.sdk.platform.module.pay.action

/**
 * Looks up the store prices of a list of products and hands them to its callback; PayManager runs
 * it with invoke.
 */
interface IGetProductListStrategy {
    fun invoke()
}
