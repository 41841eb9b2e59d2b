/*
 * Test (reactivation): an account deleted in the user center stays pending deletion; its
 * next sign-in opens the reactivation screen, whose Cancel returns to the login screen and whose
 * Reactivate signs the account in.
 */
package com.landaren.combo.account.os

import android.app.Activity
import com.landaren.combo.SdkTestHost
import com.landaren.sdk.platformmdkos.R
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ReactivationTest {

    @Test
    fun anAccountDeletedInTheUserCenterIsOfferedReactivationAtItsNextSignIn() {
        FakeAndroidKeyStore.install()
        val server = SdkTestHost.start()
        try {
            SdkTestHost.signIn(server)
            SdkTestHost.awaitComboLogin(server)
            // The player deletes the account with the link of the user center's page.
            ComboForUnity.invoke("login_open_user_center", "", 4)
            val center = SdkTestHost.webView(SdkTestHost.openScreen().window.decorView)!!
            val page = URL(shadowOf(center).lastLoadedUrl).readText()
            val deleted = URL(URL(server.baseUrl()), Regex("""href="([^"]*)">Delete account""").find(page)!!.groupValues[1]).readText()
            Regex("uniwebview://[^\"]*").findAll(deleted).forEach { shadowOf(center).webViewClient.shouldOverrideUrlLoading(center, it.value) }

            SdkTestHost.invoke("login_login", "")
            val closed = SdkTestHost.engineReceives {
                SdkTestHost.enterGame(nextLoginScreen(), "ann@example.com", "secret-1")
                SdkTestHost.tap(SdkTestHost.openScreen(), "Cancel")
            }
            assertFalse(closed, closed.contains("login success"))
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.enterGame(nextLoginScreen(), "ann@example.com", "secret-1")
                SdkTestHost.tap(SdkTestHost.openScreen(), "Reactivate")
                SdkTestHost.awaitComboLogin(server, 2)
            }
            assertTrue(SdkTestHost.received(server, "/api/passport/app/reactivateAccount").single().contains("reactivate_"))
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            server.stop()
        }
    }

    /** The login screen the SDK opens next (after the "Logging in..." screen of a stored account). */
    private fun nextLoginScreen(): Activity {
        var screen = SdkTestHost.openScreen()
        while (screen.findViewById<android.view.View>(R.id.input_oversea_account) == null) {
            screen = SdkTestHost.openScreen()
        }
        return screen
    }
}
