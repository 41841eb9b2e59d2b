/*
 * The web checkout from the game's pay: with the game's client config enable_web_checkout, the pay
 * opens the stand-in's checkout page (gameserver.CheckoutRoutes) in WebCheckoutWebActivity; the
 * test plays the device's web engine and network (the checkout domain reaches the stand-in) and
 * hands the page's calls of MiHoYoSDKInvoke.execCmd to the SDK's bridge.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dalvivex.sdk.platform.module.pay.webcheckout.ui.WebCheckoutJsBridge
import com.landaren.combo.SdkTestHost
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import gameserver.CheckoutRoutes
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebCheckoutTest {

    @After
    fun tearDown() {
        CheckoutRoutes.paid = false
        System.clearProperty("gameserver.clientConfig")
    }

    @Test
    fun theCheckoutPageSaysReadyAndACardPaymentInTheOverlayThatIsPaidEndsThePayPaid() {
        val server = signedInWithWebCheckout()
        try {
            var checkoutPage = ""
            var handedResult = ""
            var order = ""
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.invoke("login_pay", """{"amount":99,"product_id":"security_crystal_60","currency":"USD","product_name":"60 crystals","product_desc":"60"}""")
                SdkTestHost.openScreen()
                val checkout = open("WebCheckoutWebActivity")
                val page = webView(checkout.window.decorView)!!
                checkoutPage = run(server, page)
                order = Regex("""\(order (\d+)\)""").find(checkoutPage)!!.groupValues[1]
                assertEquals(View.VISIBLE, checkout.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).visibility)
                // The payment service takes the card (test code alone sets it paid); the player
                // taps Card, whose payment page opens in the overlay and returns its result.
                CheckoutRoutes.paid = true
                val card = Regex("""execCmd\('([^']*)'\)">Card""").find(checkoutPage)!!.groupValues[1]
                (shadowOf(page).getJavascriptInterface("MiHoYoSDKInvoke") as WebCheckoutJsBridge).execCmd(card)
                val overlay = open("WebCheckoutOverlayActivity")
                run(server, webView(overlay.window.decorView)!!)
                shadowOf(checkout).receiveResult(overlay.intent, shadowOf(overlay).resultCode, shadowOf(overlay).resultIntent)
                SdkTestHost.waitUntil { true }
                handedResult = shadowOf(page).lastEvaluatedJavascript
                // The page of the paid order tells the SDK pay_success.
                run(server, page)
            }
            assertTrue(checkoutPage, checkoutPage.contains("60 Crystals: 0.99 USD"))
            assertTrue(handedResult, handedResult.contains(""""type":"action_result","data":{"redirectResult":"paid""""))
            assertTrue(sent, sent.contains("""\"msg\":\"Pay successfully\",\"data\":{\"order_id\":\"$order\""""))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aSiteTheCheckoutPageWentOnToCannotCommandThePay() {
        val server = signedInWithWebCheckout()
        try {
            SdkTestHost.invoke("login_pay", """{"amount":99,"product_id":"security_crystal_60","currency":"USD","product_name":"60 crystals","product_desc":"60"}""")
            SdkTestHost.openScreen()
            val checkout = open("WebCheckoutWebActivity")
            val page = webView(checkout.window.decorView)!!
            run(server, page)
            val checkoutPage = shadowOf(page).lastLoadedUrl
            val bridge = shadowOf(page).getJavascriptInterface("MiHoYoSDKInvoke") as WebCheckoutJsBridge
            page.loadUrl("https://elsewhere.example/")
            bridge.execCmd("close")
            shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "uniwebview://close")
            SdkTestHost.waitUntil { true }
            assertFalse(checkout.isFinishing)
            // Back on the checkout page, its Close ends the pay.
            page.loadUrl(checkoutPage)
            bridge.execCmd("close")
            assertTrue(SdkTestHost.waitUntil { checkout.isFinishing })
        } finally {
            server.stop()
        }
    }

    /** The stand-in with the web checkout on, and the player signed in in the game's activity. */
    private fun signedInWithWebCheckout(): GameServer {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.clientConfig", """{"enable_web_checkout":{"enabled":true}}""")
        val server = SdkTestHost.start()
        SdkTestHost.signIn(server)
        SdkTestHost.awaitComboLogin(server)
        // The game's activity starts, which connects Play Billing.
        ComboForUnity.onStart()
        return server
    }

    /** Opens the activity of that name that the SDK started, as the device does. */
    private fun open(name: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        var started: android.content.Intent? = null
        assertTrue(SdkTestHost.waitUntil {
            started = shadowOf(app).nextStartedActivity ?: started
            started?.component?.className?.endsWith(".$name") == true
        })
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<Activity>, started).setup().get()
    }

    /**
     * The web engine runs the web view's page, fetched from the stand-in: the page's script calls
     * of the bridge and the uniwebview:// addresses it goes to reach the SDK. Returns the page.
     */
    private fun run(server: GameServer, webView: WebView): String {
        assertTrue(SdkTestHost.waitUntil { shadowOf(webView).lastLoadedUrl != null })
        val page = URL(server.baseUrl() + URL(shadowOf(webView).lastLoadedUrl).file).readText()
        val bridge = shadowOf(webView).getJavascriptInterface("MiHoYoSDKInvoke") as WebCheckoutJsBridge?
        Regex("""<script>MiHoYoSDKInvoke\.execCmd\('([^']*)'\)""").findAll(page).forEach { bridge!!.execCmd(it.groupValues[1]) }
        Regex("uniwebview://[^\"]*").findAll(page).forEach { shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, it.value) }
        SdkTestHost.waitUntil { true }
        return page
    }

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
}
