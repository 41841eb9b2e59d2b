/*
 * Holds the logging settings as overridable hooks. By default logging is enabled, there is no JSON
 * parser, no stack trace is added, and null printers mean SoraLogManager's printers are used.
 */
package com.landaren.sora.log

import com.landaren.sora.log.formatter.SoraStackTraceFormatter
import com.landaren.sora.log.printer.SoraLogPrinter

/**
 * 日志配置类
 */
open class SoraLogConfig {

    companion object {
        // 默认最大长度
        const val MAX_LEN = 512

        /**
         * One formatter instance is shared by every config.
         */
        val SORA_STACK_TRACE_FORMATTER = SoraStackTraceFormatter()
    }

    interface JsonParser {
        fun toJson(src: Any): String
    }

    open fun injectJsonParser(): JsonParser?{
        return null
    }

    open fun enable(): Boolean{
        return true
    }

    open fun printers(): Array<SoraLogPrinter>?{
        return null
    }

    /**
     * Zero means no stack trace is added to log output.
     */
    open fun stackTraceDepth(): Int{
        return 0
    }
}
