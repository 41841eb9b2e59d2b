package com.torvinor.support.localhttp

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    private fun get(path: String): ByteArray {
        val url = URL("http://127.0.0.1:${WiMoTransferServer.PORT}$path")
        repeat(50) {
            try {
                return (url.openConnection() as HttpURLConnection).inputStream.use { it.readBytes() }
            } catch (e: IOException) {
                Thread.sleep(100)
            }
        }
        throw AssertionError("font server not answering")
    }
}
