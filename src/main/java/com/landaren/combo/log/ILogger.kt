/*
 * One log written at five levels: debug, error, info, verbose and warning.
 */
package com.landaren.combo.log

/**
 * A tagged log.
 */
interface ILogger {
    fun d(message: String)

    fun e(message: String)

    fun i(message: String)

    fun v(message: String)

    fun w(message: String)
}
