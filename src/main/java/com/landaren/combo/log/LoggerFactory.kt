package com.landaren.combo.log

/**
 * Hands out the SDK's tagged logs.
 */
object LoggerFactory {
    private val default: ILogger by lazy { ComboLogger("combo") }

    fun default(): ILogger = default

    fun getLogger(tag: String): ILogger = ComboLogger(tag)
}
