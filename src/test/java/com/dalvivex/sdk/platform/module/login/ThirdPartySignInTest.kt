/*
 * Test (third-party sign-ins): a Twitter sign-in on Twitter's page and a Facebook sign-in
 * in Facebook's login dialog, each from the login screen's button, end in login success with the
 * player's own account.
 */
package com.dalvivex.sdk.platform.module.login

import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry
import com.dalvivex.sdk.platform.SdkActivity
import com.landaren.combo.SdkTestHost
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import example.HostExample
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ThirdPartySignInTest {

    private lateinit var server: GameServer

    private fun start(platform: String): SdkActivity {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.initConfig", """{"thirdparty":["$platform"]}""")
        server = SdkTestHost.start()
        return SdkTestHost.openLoginScreen(platform)
    }

    @After
    fun stop() {
        System.clearProperty("gameserver.initConfig")
        server.stop()
    }

    /** What the engine hears while the block runs, until the combo login is verified and answered. */
    private fun loginAnswer(block: () -> Unit): String = SdkTestHost.engineReceives {
        block()
        SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/login/verify").isNotEmpty() }
        var round = 0
        SdkTestHost.waitUntil { ++round > 20 }
    }

    @Test
    fun aTwitterSignInOnTwittersPageEndsInLoginSuccess() {
        val login = start("tw")
        SdkTestHost.tap(login, "Twitter")
        // Twitter's page covers the login screen; the player signs in there and authorizes the
        // game, and the page that follows goes to the SDK (as the device's web engine does).
        val page = SdkTestHost.openScreen()
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login)
        val webView = SdkTestHost.webView(page.window.decorView)!!
        val authorized = URL(server.baseUrl() + "/twitter/oauth2/authorize?username=tia_plays&password=blue-bird-7").readText()
        val sent = loginAnswer {
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, Regex("uniwebview://[^\"]*").find(authorized)!!.value)
            SdkTestHost.waitUntil { page.isFinishing }
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(login)
        }
        assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
    }

    @Test
    fun aFacebookSignInInFacebooksLoginDialogEndsInLoginSuccess() {
        // As a device does at the app's start: the Facebook library's provider initialises it.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.landaren.sdk.platformmdkos.FacebookInitProvider")!!.close()
        val login = start("fb")
        SdkTestHost.tap(login, "Facebook")
        // Facebook's login dialog (the host plays it): the player signs in with her account.
        val dialog = shadowOf(login).nextStartedActivityForResult.intent
        val sent = loginAnswer {
            shadowOf(login).receiveResult(dialog, Activity.RESULT_OK, HostExample.facebookLogin(dialog, "fia@example.com", server.baseUrl()))
        }
        assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
    }
}
