/*
 * Drives the download module through the engine's entry point under Robolectric. The live-service
 * test sends each command through ComboForUnity.invoke and drains the main looper. It then builds
 * LiveService from the intent that was recorded, and checks the foreground notification, the wake
 * lock and the finish notice. The task test starts the SdkTestHost server and replaces System.out
 * with a printer that parses each OnDownloadNotificationCallback line into JSON. It then checks
 * the files written, the error codes and the Range header of a resumed request. setUp must run
 * before each test, and the original output stream must be put back afterwards.
 */
package com.torvinor.module.download

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.landaren.combo.SdkTestHost
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.torvinor.ComboForUnity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.PrintStream
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class DownloadModuleTest {

    /**
     * JUnit makes a new instance for each test, so these are read from the Robolectric application
     * of the test being run.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        // The language table's context: no caller in the SDK's start sets it yet.
        MultiLangManager.init(app)
        // Set back to true because disabledModuleStartsNoService turns the module off through
        // download_enable.
        DownloadHandler.instance.enable = true
    }

    @Test
    fun liveServiceShowsProgressThenTheFinishNotice() {
        // The module's reports read the account through the login module, not merged yet.
        assumeTrue(ModulesManager.loadModule<Any>("login") != null)
        // Each command() call builds a new LiveService for the intent just started, so the three
        // services checked below are separate objects, each with its own last foreground
        // notification.
        val service = command("download_start_live", """{"title":"Resources","content":"Downloading"}""")
        assertEquals("Resources", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        // wakeLock is a package-level value of the download module: it is held here while the
        // service runs, and it is null again once the finish notice is shown.
        assertTrue(wakeLock!!.isHeld)

        val progress = command("download_update_progress", """{"title":"Resources","content":"Half","progress":0.5}""")
        // The fraction 0.5 in the params shows up as 50 in the notification's progress extra, so
        // the value is scaled to a range of 0 to 100.
        assertEquals(50, shadowOf(progress).lastForegroundNotification.extras.getInt(Notification.EXTRA_PROGRESS))

        val finish = command("download_show_download_finish_notice", """{"title":"Resources","content":"Done"}""")
        assertTrue(shadowOf(finish).isStoppedBySelf)
        assertNull(wakeLock)
        // The finish notice is posted through NotificationManager under its own id, apart from the
        // foreground notification, so it is still there after the service has stopped.
        val notice = shadowOf(nm).getNotification(LiveService.FINISH_NOTICE_ID)
        assertEquals("Done", notice.extras.getString(Notification.EXTRA_TEXT))

        // The game coming back to the front takes the finish notice away.
        DownloadHandler.instance.onAppForward()
        assertNull(shadowOf(nm).getNotification(LiveService.FINISH_NOTICE_ID))
    }

    @Test
    fun disabledModuleStartsNoService() {
        ComboForUnity.invoke("download_enable", "false", -1)
        // The call's work is posted to the main looper, and idling runs it before the next step.
        shadowOf(Looper.getMainLooper()).idle()
        ComboForUnity.invoke("download_start_live", """{"title":"Resources"}""", -1)
        shadowOf(Looper.getMainLooper()).idle()
        // A null here means no service intent was recorded after the module was switched off.
        assertNull(shadowOf(app).nextStartedService)
    }

    /** Sends one call through the engine's entry and runs the command it starts in LiveService. */
    private fun command(name: String, params: String): LiveService {
        ComboForUnity.invoke(name, params, -1)
        // Idling lets the posted call record its service intent; nextStartedService then takes the
        // oldest intent not yet read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedService
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1 on the service built
        // from that intent.
        return Robolectric.buildService(LiveService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test
    fun tasksDownloadResumeAndReportToTheGame() {
        val server = SdkTestHost.start()
        val sent = captureMessages()
        // The test host serves a body of the size asked for in the query, and the length check
        // below relies on that size: 300000 bytes.
        val url = server.baseUrl() + "/download/files/pack.bin?size=300000"
        try {
            SdkTestHost.invoke("download_create_download_tasks",
                """[{"identifier":"pack","url":"$url","path":"packs/pack.bin"},
                   {"identifier":"broken","url":"not a url","path":"packs/broken.bin"}]""")
            // Both tasks of the one array end with an "over" event: the good one with errorCode 0,
            // and the malformed URL with ERROR_BAD_TASK.
            assertTrue(SdkTestHost.waitUntil { sent.overs().size == 2 })
            val whole = File(app.filesDir, "packs/pack.bin")
            assertEquals(300000L, whole.length())
            assertEquals(0, sent.overs().getValue("pack").getInt("errorCode"))
            assertEquals(DownloadTaskManager.ERROR_BAD_TASK, sent.overs().getValue("broken").getInt("errorCode"))
            assertTrue(sent.any { it.getString("event") == "progress" })

            // Half a file left from an earlier run is resumed, not fetched again from the start.
            val part = File(app.filesDir, "packs/again.bin.tmp")
            // The first 100000 of the 300000 bytes are placed in the .tmp file beside the target.
            // The next request must then ask for "bytes=100000-", and the joined file must match
            // the whole one byte for byte.
            part.writeBytes(whole.readBytes().copyOf(100000))
            SdkTestHost.invoke("download_create_download_tasks",
                """{"identifier":"again","url":"$url","path":"packs/again.bin"}""")
            assertTrue(SdkTestHost.waitUntil { sent.overs().containsKey("again") })
            assertArrayEquals(whole.readBytes(), File(app.filesDir, "packs/again.bin").readBytes())
            // The last request for pack.bin is the resumed one, and its header is looked up by the
            // lower-case name.
            assertEquals("bytes=100000-", server.received.last { it.path.endsWith("pack.bin") }.header("range"))
            assertEquals("[]", DownloadHandler.instance.getUnfinishedTasks())
        } finally {
            System.setOut(sent.original)
            server.stop()
        }
    }

    /** The download notifications the SDK sends the game, as the engine's stand-in prints them. */
    private class Messages(val original: PrintStream) : CopyOnWriteArrayList<JSONObject>() {
        /**
         * The events are keyed by param.identifier; associate keeps the last entry for a repeated
         * identifier.
         */
        fun overs() = filter { it.getString("event") == "over" }
            .associate { it.getJSONObject("param").let { p -> p.getString("identifier") to p } }
    }

    private fun captureMessages(): Messages {
        val messages = Messages(System.out)
        // Autoflush is on. Only println(String?) is overridden, so only lines printed through that
        // overload are captured.
        System.setOut(object : PrintStream(messages.original, true) {
            override fun println(line: String?) {
                val marker = "OnDownloadNotificationCallback "
                if (line != null && line.contains(marker)) {
                    // The text after the marker must be a JSON object; otherwise JSONObject throws
                    // on the thread that printed.
                    messages.add(JSONObject(line.substringAfter(marker)))
                }
                // Every line still reaches the original stream, matched or not.
                super.println(line)
            }
        })
        return messages
    }
}
