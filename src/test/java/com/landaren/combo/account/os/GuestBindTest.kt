/*
 * Drives a guest account through the SDK's bind screens under Robolectric, against a local game
 * server started with guest sign-in turned on in its init config. Each test installs the fake key
 * store and sets the system property before starting the server, then clears the property and
 * stops the server in finally. guestSignIn brings the guest to the bind screen. From there a test
 * taps through email linking, existing-account linking, sign-up, or the account picker with the
 * server gone. Progress is judged by the paths the server received and the toasts shown, and input
 * and collect find widgets by walking the window's view tree.
 */
package com.landaren.combo.account.os

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.combo.SdkTestHost
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import gameserver.GameServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuestBindTest {

    @Test
    fun aGuestLinksAnEmailThroughTheSelectEmailAndSuccessScreens() {
        FakeAndroidKeyStore.install()
        // Set before the server starts and cleared in finally, so later tests do not start with
        // guest sign-in on.
        System.setProperty("gameserver.initConfig", """{"guest":true}""")
        val server = SdkTestHost.start()
        try {
            // Everything the SDK sends back to the engine while the block runs comes back as one
            // string, which the assertion below searches.
            val sent = SdkTestHost.engineReceives {
                guestSignIn(server)
                SdkTestHost.tap(SdkTestHost.openScreen(), "Link an email")
                val email = SdkTestHost.openScreen()
                // A malformed address comes first, to check the screen's own validation toast
                // before a real address is entered.
                input(email, "Email").setText("not-an-email")
                SdkTestHost.tap(email, "Get code")
                // The message argument is the latest toast's text, so a failure shows which toast
                // appeared instead.
                assertTrue(ShadowToast.getTextOfLatestToast().toString(), ShadowToast.showedToast("Please enter a valid email address."))
                input(email, "Email").setText("ann@example.com")
                SdkTestHost.tap(email, "Get code")
                // Waiting for the captcha request means the server has issued the code before it
                // is typed in.
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/mail/captcha").isNotEmpty() }
                // The stand-in's first code to an address is made from the address.
                input(email, "Code").setText(String.format("%06d", Math.floorMod("ann@example.com#1".hashCode(), 1000000)))
                // The title reads the same as the button.
                collect(email.window.decorView).filterIsInstance<Button>().first { it.text.toString() == "Link email" }.performClick()
                // Once bind_email has arrived, the next screen is the success screen, whose OK is
                // tapped.
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/guest/bind_email").isNotEmpty() }
                SdkTestHost.tap(SdkTestHost.openScreen(), "OK")
                // More than one, because the first verify request came from the guest sign-in; the
                // second follows the bind.
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/login/verify").size > 1 }
                // The verify's answer comes back a moment after the stand-in got it.
                var rounds = 0
                // The condition first holds on the 21st poll, so this is only a delay of 21 rounds
                // that lets the answer reach the engine.
                SdkTestHost.waitUntil { ++rounds > 20 }
            }
            // The collected engine traffic is the failure message, so a failed run shows what was
            // actually sent.
            assertTrue(sent, sent.contains("success for binding phone"))
            // The linked guest is now the passport's email account.
            assertTrue(ComboForUnity.invokeReturn("login_get_bind_state", "").contains("\"email\":\"ann@example.com\""))
        } finally {
            System.clearProperty("gameserver.initConfig")
            server.stop()
        }
    }

    @Test
    fun anExistingAccountsSignInGoesToTheServerAndItsRefusalIsShown() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.initConfig", """{"guest":true}""")
        val server = SdkTestHost.start()
        try {
            guestSignIn(server)
            SdkTestHost.tap(SdkTestHost.openScreen(), "Existing account")
            val account = SdkTestHost.openScreen()
            input(account, "Email").setText("player@example.com")
            input(account, "Password").setText("secret1")
            SdkTestHost.tap(account, "Link account")
            SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/account/login").isNotEmpty() }
            // The email typed on the screen is sent under the "account" key of the request body.
            assertTrue(SdkTestHost.received(server, "/combo/account/login")[0].contains("\"account\":\"player@example.com\""))
            // The stand-in cannot read a password sealed with the SDK's built-in key; the refusal's
            // toast comes a moment after the answer.
            assertTrue(SdkTestHost.waitUntil {
                // Each poll moves time on by 100 ms, so a toast posted with a delay gets its turn.
                SdkTestHost.advance(Duration.ofMillis(100))
                ShadowToast.showedToast("This server cannot read the password")
            })
        } finally {
            System.clearProperty("gameserver.initConfig")
            server.stop()
        }
    }

    @Test
    fun aSignUpFromTheBindScreenGoesBackToItWhichSignsTheNewAccountIn() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.initConfig", """{"guest":true}""")
        val server = SdkTestHost.start()
        try {
            guestSignIn(server)
            SdkTestHost.tap(SdkTestHost.openScreen(), "Sign up")
            // The sign-up screen's first WebView in view-tree order; its client receives the
            // register hand-off below.
            val page = collect(SdkTestHost.openScreen().window.decorView).filterIsInstance<WebView>().first()
            // The sign-up page's last step hands the new account to the SDK.
            shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "uniwebview://register?username=max%40example.org&password=maxpass-44")
            // The screen started after the hand-off is taken but not inspected; the check is that
            // a login request follows.
            SdkTestHost.openScreen()
            SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/account/login").isNotEmpty() }
            // The %40 in the hand-off's username arrives decoded, as the @ of the address.
            assertTrue(SdkTestHost.received(server, "/combo/account/login")[0].contains("\"account\":\"max@example.org\""))
        } finally {
            System.clearProperty("gameserver.initConfig")
            server.stop()
        }
    }

    @Test
    fun aGuestPickedOnTheAccountPickerWhileTheServerIsDownIsToldSo() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.initConfig", """{"guest":true}""")
        val server = SdkTestHost.start()
        try {
            // A first guest sign-in stores the guest, so that signing in again after logout shows
            // the account picker.
            SdkTestHost.tap(SdkTestHost.openLoginScreen("ts"), "Guest")
            SdkTestHost.awaitComboLogin(server)
            SdkTestHost.invoke("login_logout_without_confirm", "")
            SdkTestHost.invoke("login_login", "")
            val picker = SdkTestHost.openScreen()
            // The server goes down only after the picker is open, so that Enter game's request
            // fails and the network toast appears.
            server.stop()
            SdkTestHost.tap(picker, "Enter game")
            assertTrue(SdkTestHost.waitUntil { ShadowToast.showedToast("Cannot reach the server. Please check your network.") })
        } finally {
            System.clearProperty("gameserver.initConfig")
            server.stop()
        }
    }

    /** Signs in as the device's guest on the login screen, then asks to bind. */
    private fun guestSignIn(server: GameServer) {
        // Only the first verify request is awaited; login_bind then opens the bind screen, which
        // callers take with openScreen.
        val login = SdkTestHost.openLoginScreen("ts")
        SdkTestHost.tap(login, "Guest")
        SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/login/verify").isNotEmpty() }
        SdkTestHost.invoke("login_bind", "")
    }

    private fun input(screen: SdkActivity, hint: String): EditText {
        // Matches on the hint text exactly; first throws NoSuchElementException when no field has
        // that hint.
        return collect(screen.window.decorView).filterIsInstance<EditText>().first { it.hint?.toString() == hint }
    }

    /**
     * Lists the view and all of its descendants in pre-order; a view that is not a ViewGroup
     * yields only itself.
     */
    private fun collect(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { collect(g.getChildAt(it)) } } ?: emptyList())
}
