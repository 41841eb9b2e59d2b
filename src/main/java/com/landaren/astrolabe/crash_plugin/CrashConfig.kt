/*
 * Immutable crash settings copied once from a mutable Builder when build() runs, so later builder
 * changes do not reach a built config; by default reporting and both crash handlers are on.
 */
package com.landaren.astrolabe.crash_plugin

class CrashConfig private constructor(builder: Builder) {

    class Builder {
        var enableReport = true

        var crashDir: String = ""

        var crashCallBack: CrashCallback? = null

        /**
         * Milliseconds: 5 * 1000 gives 5000, a five-second delay.
         */
        var uploadDelay = 5 * 1000L

        var enableJavaCrashHandler = true

        var enableNativeCrashHandler = true

        var enableUnityDoubleUploadLogic = true

        fun build() = CrashConfig(this)

    }

    val enableReport = builder.enableReport

    val crashDir = builder.crashDir

    val uploadDelay = builder.uploadDelay

    val enableJavaCrashHandler = builder.enableJavaCrashHandler

    val enableNativeCrashHandler = builder.enableNativeCrashHandler

    val enableUnityDoubleUploadLogic = builder.enableUnityDoubleUploadLogic

    val crashCallBack = builder.crashCallBack

}
