package com.dalvivex.sdk.platform.module.other

import com.landaren.combo.SdkTestHost
import com.landaren.combo.SdkTestHost.webView
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserCenterTest {

    @Test
    fun theUserCenterPageOfTheSignedInAccountDeletesItAndTheGameHearsOfIt() {
        FakeAndroidKeyStore.install()
        val server = SdkTestHost.start()
        try {
            SdkTestHost.signIn(server)
            // The game's combo config (the stand-in's) says it has a user center.
            assertTrue(SdkTestHost.waitUntil { ComboForUnity.invokeReturn("login_has_user_center", "") == "true" })

            var page = ""
            val sent = SdkTestHost.engineReceives {
                ComboForUnity.invoke("login_open_user_center", "", 4)
                val webView = webView(SdkTestHost.openScreen().window.decorView)!!
                page = URL(shadowOf(webView).lastLoadedUrl).readText()
                // The player deletes the account with the page's link; the page that follows tells
                // the SDK (the device's web engine goes to its uniwebview:// address).
                val deleted = URL(URL(server.baseUrl()), Regex("""href="([^"]*)">Delete account""").find(page)!!.groupValues[1]).readText()
                val client = shadowOf(webView).webViewClient
                Regex("uniwebview://[^\"]*").findAll(deleted).forEach { client.shouldOverrideUrlLoading(webView, it.value) }
            }
            assertTrue(page, page.contains("a****n@example.com"))
            assertTrue(sent, sent.contains("""{"index":4,"data":"{\"ret\":0,\"msg\":\"User Close\""""))
            assertTrue(sent, sent.contains("""OnNotificationCallback {"event":"logout""""))
        } finally {
            server.stop()
        }
    }

    @Test
    fun backOnAPageTheUserCenterWentToGoesBackInsteadOfClosing() {
        FakeAndroidKeyStore.install()
        val server = SdkTestHost.start()
        try {
            SdkTestHost.signIn(server)
            SdkTestHost.awaitComboLogin(server)
            SdkTestHost.invoke("login_open_user_center", "")
            val screen = SdkTestHost.openScreen()
            // The page goes on to another page of the site (the device's web engine keeps both
            // in its history), then the player presses back.
            val page = webView(screen.window.decorView)!!
            shadowOf(page).pushEntryToHistory(shadowOf(page).lastLoadedUrl)
            page.loadUrl(server.baseUrl() + "/web/ua")
            shadowOf(page).pushEntryToHistory(server.baseUrl() + "/web/ua")
            screen.onBackPressed()
            SdkTestHost.advance(Duration.ofSeconds(1))
            assertEquals(1, shadowOf(page).goBackInvocations)
            assertFalse(screen.isFinishing)
        } finally {
            server.stop()
        }
    }
}
