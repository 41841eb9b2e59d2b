/*
 * Each overload sends the game a return code and message with its data in one form: an error text,
 * any object, or key-value pairs. callbackPlainText sends bare text with no code, and the success
 * forms take only a message and data.
 */
package com.landaren.combo.base

/**
 * Answers one invoke call of the game.
 */
interface IInvokeCallback {
    fun callback(returnCode: Int, returnMessage: String, errmsg: String)

    fun callback(returnCode: Int, returnMessage: String, data: Any?)

    fun callback(returnCode: Int, returnMessage: String, vararg data: Pair<String, Any?>)

    fun callbackPlainText(data: String?)

    fun callbackSuccess(message: String, vararg data: Pair<String, Any?>)

    fun callbackSuccess(message: String, data: Any?)

    fun callbackErrMsg(returnCode: Int, returnMessage: String, errMsg: String, vararg data: Pair<String, Any?>)

    fun invokeName(): String
}
