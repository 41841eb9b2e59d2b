package com.landaren.combo.extern.api

/**
 * An extern module's dispatcher: takes the calls that no built-in module answers.
 */
interface IComboExternDispatcher {
    fun invoke(methodName: String, params: String?, index: Int)

    fun invokeReturn(methodName: String, params: String?): String
}
