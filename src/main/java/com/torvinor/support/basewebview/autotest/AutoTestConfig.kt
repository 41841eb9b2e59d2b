/*
 * What the game's automated test run started from: the system's available memory, the free Java
 * heap (both in MB) and the time (ms) when web_begin_test was called.
 */
package com.torvinor.support.basewebview.autotest

object AutoTestConfig {
    @JvmStatic
    var beginMemory: Long = 0

    @JvmStatic
    var beginJavaHeapMemory: Int = 0

    @JvmStatic
    var beginTime: Long = 0
}
