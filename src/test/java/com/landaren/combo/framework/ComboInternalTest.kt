/*
 * Registers a lambda interceptor on ComboInternal, then uses the page log that LogModule keeps to
 * check that a call reaches its module only when the lambda returns false.
 */
package com.landaren.combo.framework

import com.torvinor.framework.module.log.LogModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComboInternalTest {

    @Test
    fun aLambdaInterceptorPassesACallOnUnlessItReturnsTrue() {
        // The page log keeps what it is given while telemetry has not started.
        LogModule.state = 0
        LogModule.helper.clear()
        ComboInternal.registerInvokeInterceptor { it.invokePath.params.contains("stop") }
        ComboInternal.invoke("h5log_upload", """{"page":"passed"}""", -1)
        ComboInternal.invoke("h5log_upload", """{"page":"stop"}""", -1)
        // Only the first call reaches the log. The second call's params contain "stop", so the
        // lambda returns true and the call ends there.
        assertEquals(listOf("""{"page":"passed"}"""), LogModule.helper.logList)
    }
}
