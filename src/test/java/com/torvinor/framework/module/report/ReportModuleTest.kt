/*
 * Checks that report_report_event stores events in ReportEventDao and later uploads them to
 * /report/client in one batch, with the fields the SDK adds. setUp runs in a set order. It puts a
 * do-nothing login module into ModulesManager, clears and reopens the database for the new app,
 * starts the server, sets the report environment, and names the app with applicationId 5.
 * SdkTestHost.advance moves the clock by ten seconds so the upload becomes due. waitUntil then
 * polls the event count until the store is emptied.
 */
package com.torvinor.framework.module.report

import com.google.gson.JsonParser
import com.landaren.combo.SdkTestHost
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.torvinor.framework.module.report.db.ReportEventDao
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class ReportModuleTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        // The login module is not built yet; reports read only its (absent) login data.
        @Suppress("UNCHECKED_CAST")
        val modules = ModulesManager::class.java.getDeclaredField("mModules")
            .apply { isAccessible = true }.get(ModulesManager) as ConcurrentHashMap<String, IComboModuleInterfaceRoot>
        // putIfAbsent leaves any login module already registered in place. The proxy answers every
        // method with null.
        modules.putIfAbsent("login", Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IChannelModule::class.java)) { _, _, _ -> null } as IComboModuleInterfaceRoot)
        // Each test has a new app and so a new database.
        ReportEventDao.db = null
        // Once db is cleared, init opens a store for this test's application.
        ReportEventDao.init(RuntimeEnvironment.getApplication())
        server = SdkTestHost.start()
        SdkTestHost.setEnvironment("report")
        // applicationId 5 and uid 1001 are the values the uploaded events are checked for.
        SdkTestHost.invoke("report_set_info", """{"applicationId":5,"applicationName":"security","uid":"1001","region":"eu"}""")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun twoEventsAreStoredThenUploadedWithTheFieldsTheSdkAdds() {
        SdkTestHost.invoke("report_report_event", """{"event_id":7,"event_name":"open_shop","level":"12"}""")
        SdkTestHost.invoke("report_report_event", """{"event_id":8,"event_name":"buy","c_body":"sword"}""")
        // Both events are in the store before the clock moves, so both go in one upload.
        assertTrue(SdkTestHost.waitUntil { ReportEventDao.count() == 2 })

        // Ten seconds of clock time make the upload due. The store is empty once the server has
        // taken the batch.
        SdkTestHost.advance(Duration.ofSeconds(10))
        assertTrue(SdkTestHost.waitUntil { ReportEventDao.count() == 0 })
        // single requires that exactly one request reached /report/client, and that request
        // carries both events.
        val batch = JsonParser.parseString(SdkTestHost.received(server, "/report/client").single()).asJsonArray
        assertEquals(2, batch.size())
        val first = batch[0].asJsonObject
        assertEquals(5, first["applicationId"].asInt)
        assertTrue(first["msgId"].asString.contains("_"))
        val content = first["uploadContent"].asJsonObject
        assertEquals("open_shop", content["log_info"].asJsonObject["action_name"].asString)
        assertEquals("1001", content["user_info"].asJsonObject["uid"].asString)
        val device = content["device_info"].asJsonObject
        assertEquals(RuntimeEnvironment.getApplication().packageName, device["bundle_id"].asString)
        assertTrue(device["processor_count"].asInt > 0)
        assertEquals("mobile", device["network_type"].asString)
    }

    @Test
    fun eventsStayStoredWhileTheServerIsDownAndGoAtTheNextTry() {
        server.stop()
        SdkTestHost.invoke("report_report_event", """{"event_id":7,"event_name":"open_shop"}""")
        SdkTestHost.advance(Duration.ofSeconds(10))
        Thread.sleep(500)
        // With the server stopped, the upload after the advance fails and the event is expected to
        // stay stored. The 500 ms sleep gives the failed attempt time to end.
        assertEquals(1, ReportEventDao.count())

        // A new server on the next try takes both the kept event and the new one, as a single
        // batch of 2.
        server = SdkTestHost.start()
        SdkTestHost.invoke("report_report_event", """{"event_id":8,"event_name":"buy"}""")
        assertTrue(SdkTestHost.waitUntil { ReportEventDao.count() == 2 })
        SdkTestHost.advance(Duration.ofSeconds(10))
        assertTrue(SdkTestHost.waitUntil { ReportEventDao.count() == 0 })
        assertEquals(2, JsonParser.parseString(SdkTestHost.received(server, "/report/client").single()).asJsonArray.size())
    }

    @Test
    fun anEventBeforeTheAppIsNamedIsDropped() {
        // An applicationId of -1 is treated as the app not yet being named, and events reported
        // then are expected never to be stored.
        ReportHandler.instance.baseInfo.applicationId = -1
        SdkTestHost.invoke("report_report_event", """{"event_id":7,"event_name":"open_shop"}""")
        // A dropped event leaves nothing to poll for, so a short fixed wait comes before the
        // count.
        Thread.sleep(200)
        assertEquals(0, ReportEventDao.count())
    }
}
