/*
 * Adapts xCrash's ILogger to Logger, so xCrash's output follows the same enable switch as the
 * library's own logs.
 */
package com.landaren.astrolabe.crash_plugin.logger

import com.landaren.astrolabe.log.Logger
import xcrash.ILogger

/**
 * Gives xCrash the library's logger; verbose lines go out at debug level.
 */
class LoggerImpl(private val log: Logger) : ILogger {
    /**
     * xCrash's verbose calls map to d, since Logger has no verbose level.
     */
    override fun v(tag: String, msg: String) = log.d(tag, msg)
    /**
     * A null throwable goes on to Log, just as the two-argument forms pass their default null.
     */
    override fun v(tag: String, msg: String, tr: Throwable?) = log.d(tag, msg, tr)
    override fun d(tag: String, msg: String) = log.d(tag, msg)
    override fun d(tag: String, msg: String, tr: Throwable?) = log.d(tag, msg, tr)
    override fun i(tag: String, msg: String) = log.i(tag, msg)
    override fun i(tag: String, msg: String, tr: Throwable?) = log.i(tag, msg, tr)
    override fun w(tag: String, msg: String) = log.w(tag, msg)
    override fun w(tag: String, msg: String, tr: Throwable?) = log.w(tag, msg, tr)
    override fun e(tag: String, msg: String) = log.e(tag, msg)
    override fun e(tag: String, msg: String, tr: Throwable?) = log.e(tag, msg, tr)
}
