/*
 * Checks that an attribution event is posted to /adsdk/dataUpload together with the device fields
 * the SDK collects. The local server starts before each test and stops after it. reports() parses
 * every upload body received and keeps the attributionInfo objects with the given event name. The
 * activation wait is skipped when the module's isInitAerial flag is already set in this process.
 */
package com.landaren.combo.attribution

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.landaren.combo.SdkTestHost
import com.landaren.combo.framework.ComboInternal
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class AttributionModuleTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = SdkTestHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Each body must hold uploadContent.attributionInfo with an event_name; a body of another
     * shape makes parsing throw and fails the test.
     */
    private fun reports(eventName: String): List<JsonObject> = SdkTestHost.received(server, "/adsdk/dataUpload")
        .map { JsonParser.parseString(it).asJsonObject["uploadContent"].asJsonObject["attributionInfo"].asJsonObject }
        .filter { it["event_name"].asString == eventName }

    @Test
    fun anEventIsPostedWithTheCollectedDevicePieces() {
        SdkTestHost.setEnvironment("attribution")
        // The first start in this process reports the activation once the upload config is in; a
        // start that another test made (a login does) has it in already.
        val started = (AttributionModule::class.java.getDeclaredField("isInitAerial").apply { isAccessible = true }
            .get(AttributionModule) as AtomicBoolean).get()
        ComboInternal.attributionInternal()!!.onGameInit()
        // If the module had already started, the activation was reported earlier and is not
        // awaited.
        assertTrue(started || SdkTestHost.waitUntil { reports("event_active").isNotEmpty() })

        SdkTestHost.invoke("attribution_set_cps_info", """{"cps":"store_a"}""")
        // level is sent as a string and score as a number; the asserts below show that only level
        // is kept.
        SdkTestHost.invoke("attribution_report_event", """{"event_name":"level_up","level":"3","score":5}""")
        assertTrue(SdkTestHost.waitUntil { reports("level_up").isNotEmpty() })
        val info = reports("level_up").single()
        assertEquals("3", info["level"].asString)
        assertFalse(info.has("score"))
        assertEquals("store_a", info["cps"].asString)
        // The appid comes from the environment set at the start of the test.
        assertEquals("security-attribution", info["appid"].asString)
        assertEquals("android", info["os"].asString)
        assertEquals("com.landaren.sdk.platformmdkos", info["pkgname"].asString)
        // The resolution must be digits, an x, and more digits.
        assertTrue(info["resolution"].asString.matches(Regex("\\d+x\\d+")))
        assertTrue(info.has("event_timestamp") && info.has("model") && info.has("tz"))
    }
}
