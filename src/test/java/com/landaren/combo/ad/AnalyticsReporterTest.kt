/*
 * Checks that ad_* engine calls reach the Firebase Analytics object, with a fresh local server for
 * each test. User id and user properties apply at once, while events are dropped until login and
 * while the blacklist is on. The tests set login state through MDKOSImpl.onLogin or
 * adReportInternal().onLogin, and read the result back from the recorded events.
 */
package com.landaren.combo.ad

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.landaren.combo.SdkTestHost
import com.landaren.combo.account.os.MDKOSImpl
import com.landaren.combo.framework.ComboInternal
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J-AD: ad_* calls reach analytics; events count only after login and never on the blacklist. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsReporterTest {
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
     * Only events with exactly this name are kept, so the checks ignore events that the SDK logs
     * itself.
     */
    private fun events(name: String) = Firebase.analytics.events.filter { it.name == name }

    @Test
    fun analyticsCallsReachFirebaseOnceLoggedIn() {
        SdkTestHost.invoke("ad_set_user_id", "player-1")
        SdkTestHost.invoke("ad_set_user_property", """{"name":"tier","property":"gold"}""")
        SdkTestHost.invoke("ad_track_event", """{"event":"before_login"}""")
        // The user id and property take effect before login, but the event tracked then is not
        // recorded.
        assertEquals("player-1", Firebase.analytics.userId)
        assertEquals("gold", Firebase.analytics.userProperties["tier"])
        assertTrue(events("before_login").isEmpty())

        // The account's login success reaches analytics.
        MDKOSImpl.onLogin("100000001", "", "")
        // Default parameters are merged into later events, so level_up carries server=eu alongside
        // its ext level.
        SdkTestHost.invoke("ad_set_default_event_parameters", """{"server":"eu"}""")
        SdkTestHost.invoke("ad_track_event", """{"event":"level_up","ext":{"level":3}}""")
        val event = events("level_up").single().params
        assertEquals("eu", event.getString("server"))
        // The integer 3 from the ext JSON is read back as a long.
        assertEquals(3L, event.getLong("level"))
    }

    @Test
    fun aBlacklistedClientSendsNothing() {
        // Marking the client as logged in leaves the blacklist as the only thing that could hold
        // the event back.
        ComboInternal.adReportInternal()!!.onLogin(null)
        ComboInternal.adReportInternal()!!.refreshBlacklistConfig(true, 2)
        SdkTestHost.invoke("ad_set_analytics_collection_enabled", "1")
        SdkTestHost.invoke("ad_track_event", """{"event":"blocked"}""")
        assertTrue(events("blocked").isEmpty())
        // The blacklist is switched back off, so later tests in the process do not inherit it.
        ComboInternal.adReportInternal()!!.refreshBlacklistConfig(false, 3)
    }
}
