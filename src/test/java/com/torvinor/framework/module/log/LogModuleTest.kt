/*
 * Checks h5log_upload. A page log is expected to reach the server's /h5log/upload with device
 * fields added. It is held back until telemetry has started, and it is dropped when it is below
 * the log level or matches the config's report filter. pageLogs parses every received upload and
 * keeps those for one page. setEnvironment("h5log") is the step after which logs are expected to
 * go out.
 */
package com.torvinor.framework.module.log

import com.google.gson.JsonParser
import com.landaren.combo.SdkTestHost
import com.landaren.combo.config.ConfigCenter
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogModuleTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = SdkTestHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun pageLogs(page: String) = SdkTestHost.received(server, "/h5log/upload")
        .map { JsonParser.parseString(it).asJsonObject }.filter { it["page"]?.asString == page }

    @Test
    fun aPageLogIsSentWithTheDeviceFields() {
        SdkTestHost.setEnvironment("h5log")
        SdkTestHost.invoke("h5log_upload", """{"log_level":"Info","page":"notice","msg":"opened"}""")
        assertTrue(SdkTestHost.waitUntil { pageLogs("notice").isNotEmpty() })
        val log = pageLogs("notice").single()
        assertEquals("opened", log["msg"].asString)
        assertEquals("2", log["sdk_env"].asString)
        assertTrue(log.has("device_id") && log.has("device_name") && log.has("bundle_id"))
    }

    @Test
    fun logsBeforeTelemetryStartsWaitAndGoOnceItHas() {
        // Setting state to 0 holds logs back, so the early log has to be queued and sent only once
        // the environment is set.
        LogModule.state = 0
        SdkTestHost.invoke("h5log_upload", """{"log_level":"Error","page":"early"}""")
        // Checked at once, with no wait, because the log is expected not to have been sent at all
        // yet.
        assertTrue(pageLogs("early").isEmpty())
        SdkTestHost.setEnvironment("h5log")
        assertTrue(SdkTestHost.waitUntil { pageLogs("early").size == 1 })
    }

    @Test
    fun logsBelowTheLevelAndFilteredLogsAreNotSent() {
        SdkTestHost.setEnvironment("h5log")
        // The filter drops any log whose page is secret, even at Error level.
        ConfigCenter.prodConfig().config = mapOf("h5log_report_filter" to listOf(mapOf("page" to "secret")))
        SdkTestHost.invoke("h5log_upload", """{"log_level":"Debug","page":"quiet"}""")
        SdkTestHost.invoke("h5log_upload", """{"log_level":"Error","page":"secret"}""")
        SdkTestHost.invoke("h5log_upload", """{"log_level":"Warning","page":"shown"}""")
        // The shown log is sent last, so waiting for it gives the two earlier logs time to have
        // arrived if they had been sent.
        assertTrue(SdkTestHost.waitUntil { pageLogs("shown").isNotEmpty() })
        assertTrue(pageLogs("quiet").isEmpty() && pageLogs("secret").isEmpty())
    }
}
