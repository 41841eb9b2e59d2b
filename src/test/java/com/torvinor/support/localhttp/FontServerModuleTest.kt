/*
 * Checks two font paths. The loopback font server must return an asset's bytes unchanged.
 * DownloadHelper must report success for a file served by GameServer. get retries, since the
 * server may not accept connections when the test begins.
 */
package com.torvinor.support.localhttp

import com.landaren.combo.SdkTestHost
import com.landaren.combo.font.DownloadHelper
import gameserver.GameServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FontServerModuleTest {

    // The app's start has started the font server (module "font-server").
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun webPageGetsTheFontOverLoopback() {
        val font = app.assets.open("sdk/fonts/en-us.ttf").use { it.readBytes() }
        assertArrayEquals(font, get("/fonts/en-us.ttf"))
    }

    @Test
    fun aFontListedWithoutAnMd5IsDownloaded() {
        val server = GameServer.start()
        try {
            var downloaded: Boolean? = null
            // downloaded stays null until the callback runs, so the wait ends on any answer, and
            // the next assertion requires success.
            DownloadHelper.instance.start("${server.baseUrl()}/download/files/a.ttf?size=100", File(app.filesDir, "fonts/a.ttf").path, null) { success, _ ->
                downloaded = success
            }
            assertTrue(SdkTestHost.waitUntil { downloaded != null })
            assertEquals(true, downloaded)
        } finally {
            server.stop()
        }
    }

    private fun get(path: String): ByteArray {
        val url = URL("http://127.0.0.1:${WiMoTransferServer.PORT}$path")
        // Up to 50 tries 100 ms apart, about five seconds in all. A refused connection throws
        // IOException and is retried.
        repeat(50) {
            try {
                return (url.openConnection() as HttpURLConnection).inputStream.use { it.readBytes() }
            } catch (e: IOException) {
                Thread.sleep(100)
            }
        }
        // Reached only when every try has failed.
        throw AssertionError("font server not answering")
    }
}
