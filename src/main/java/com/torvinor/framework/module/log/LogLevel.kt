package com.torvinor.framework.module.log

/**
 * Levels of a page log, lowest first; a log is sent when its level is at or above LogModule's.
 * The names are the log_level values that pages send.
 */
enum class LogLevel {
    Verbose,
    Debug,
    Info,
    Warning,
    Error
}
