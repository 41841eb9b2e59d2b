/*
 * Covers the passport web pages that the SDK opens in a WebView: signing up a new account, and
 * resetting the password of an account that has none. The pages are fetched directly from the
 * local server over HTTP by page(), and the text of each result page is handed to the WebView with
 * tellSdk in place of the page's own navigation. signIn types a password, waits out the login
 * button's two-second limit, taps the button, then polls until the server has another
 * loginByPassword request. Each test stops its server in finally.
 */
package com.landaren.combo.account.os

import android.app.Activity
import android.view.View
import com.landaren.combo.SdkTestHost
import com.landaren.sdk.platformmdkos.R
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import gameserver.GameServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PassportWebPagesTest {

    @Test
    fun signUpOnTheSignUpPageMakesTheAccountThatThenSignsIn() {
        FakeAndroidKeyStore.install()
        val server = SdkTestHost.start()
        try {
            // Environment and game biz are set before login_init, and login_login then opens the
            // login screen that holds the register link.
            SdkTestHost.invoke("all_set_env_and_gamebiz", """{"env":2,"game_biz":"security_global"}""")
            SdkTestHost.invoke("login_init", "")
            SdkTestHost.invoke("login_login", "")
            SdkTestHost.openScreen().findViewById<View>(R.id.text_oversea_register).performClick()
            val webView = SdkTestHost.webView(SdkTestHost.openScreen().window.decorView)!!
            // Reading the loaded URL directly checks that the server serves the email-register
            // section to the WebView.
            assertTrue(URL(shadowOf(webView).lastLoadedUrl).readText().contains("<section id=\"email-register\">"))
            // The player asks for a code (the first one to ann@example.com is 055820) and sends it
            // with a password; the page that follows tells the SDK.
            page(server, "code?route=email-register&email=ann@example.com")
            SdkTestHost.tellSdk(webView, page(server, "done?route=email-register&email=ann@example.com&code=055820&password=secret-12"))
            val sent = SdkTestHost.engineReceives { signIn(server, "secret-12") }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            server.stop()
        }
    }

    @Test
    fun anAccountWithoutPasswordResetsItOnThePassportsPageAndSignsInWithIt() {
        FakeAndroidKeyStore.install()
        // The text after the colon is the password, so this account is seeded with an empty one.
        val server = SdkTestHost.start("ann@example.com:")
        try {
            val login = SdkTestHost.startLogin()
            SdkTestHost.editText(login.findViewById(R.id.input_oversea_account)).setText("ann@example.com")
            // Signing in with a password on an account that has none sends the SDK to the
            // forgot-password page checked next.
            signIn(server, "secret-12", login)
            val webView = SdkTestHost.webView(SdkTestHost.openScreen().window.decorView)!!
            assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.endsWith("#/forgot-password"))
            page(server, "code?route=forgot-password&email=ann@example.com")
            SdkTestHost.tellSdk(webView, page(server, "done?route=forgot-password&email=ann@example.com&code=055820&password=new-secret-3"))
            val sent = SdkTestHost.engineReceives { signIn(server, "new-secret-3", login) }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            server.stop()
        }
    }

    private fun page(server: GameServer, path: String) = URL(server.baseUrl() + "/passport/web/" + path).readText()

    /** The player signs in with the password on the login screen in front (a new one unless given). */
    private fun signIn(server: GameServer, password: String, screen: Activity = SdkTestHost.openScreen()) {
        // The request count is taken before the tap, so the wait below needs a new request, not
        // one from an earlier attempt.
        val tries = SdkTestHost.received(server, "/api/passport/app/loginByPassword").size
        SdkTestHost.editText(screen.findViewById(R.id.input_oversea_pwd)).setText(password)
        // The login button takes one tap in two seconds (of the machine's clock).
        val shown = System.currentTimeMillis()
        // This uses the wall clock, not Robolectric's, so the loop spins for over 2000 real
        // milliseconds.
        SdkTestHost.waitUntil { System.currentTimeMillis() - shown > 2000 }
        screen.findViewById<View>(R.id.button_oversea_enter_game).performClick()
        var rounds = 0
        // Because of the short-circuit, rounds only counts up once the new request is there, so 20
        // more polls follow it for the answer to land.
        SdkTestHost.waitUntil { SdkTestHost.received(server, "/api/passport/app/loginByPassword").size > tries && ++rounds > 20 }
    }
}
