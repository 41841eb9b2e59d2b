/*
 * Adds to the account module a hook for discarding login information that is no longer valid.
 */
package com.landaren.combo.interf

interface IAccountModuleInternal : IAccountModule {

    /**
     * 登录信息无效
     */
    fun invalidLoginState()
}
