package com.dalvivex.sdk.platform.module.pay.action

/**
 * Looks up the store details of a set of products and hands them to its callback; PayManager runs
 * it with invoke.
 */
interface IGetProductInfoStrategy {
    fun invoke()
}
