package com.landaren.combo.extern.api

/**
 * Answers one call to an extern module.
 */
interface IComboExternCallBack {
    fun callback(returnCode: Int, returnMessage: String, data: Any?)

    fun callbackSuccess(message: String, data: Any?)
}
