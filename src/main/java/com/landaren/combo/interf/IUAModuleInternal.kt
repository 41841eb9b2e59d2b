/*
 * Extends the UA module so it can be shown from a token or from params, with a compliance variant
 * and hide, enable and skip controls.
 */
package com.landaren.combo.interf

interface IUAModuleInternal : IUAModule {

    fun showWithToken(token: String, callback: IUAModule.IUACallback?)

    fun showWithParams(params: String, callback: IUAModule.IUACallback?)
    fun showWithParamsCompliance(params: String, callback: IUAModule.IUACallback?)
    fun hide()

    fun setEnable(valid: Boolean)

    fun setSkipFlag(skip: Boolean)

    /**
     * The reporter lambda receives a Boolean eventKey and an untyped value.
     */
    fun setDataReporter(reporter: ((eventKey: Boolean, Any) -> Unit))
}
