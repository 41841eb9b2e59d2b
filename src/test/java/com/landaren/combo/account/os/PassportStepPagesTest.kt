/*
 * Test (the steps a sign-in answer asks for): the risk check of a new device goes on once
 * the verify page has the code mailed to the account, or once its captcha is solved, and
 * a sign-in that links an email on the link-email page goes on.
 */
package com.landaren.combo.account.os

import com.landaren.combo.SdkTestHost
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import gameserver.GameServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PassportStepPagesTest {

    @Test
    fun aSignInOnANewDeviceGoesOnOnceTheVerifyPageHasTheMailedCode() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.riskVerify", "page")
        val server = SdkTestHost.start()
        try {
            SdkTestHost.signIn(server)
            val webView = SdkTestHost.webView(SdkTestHost.openScreen().window.decorView)!!
            val ticket = SdkTestHost.actionTicket(webView)
            page(server, "verify/code?actionTicket=$ticket")
            assertTrue(page(server, "verify/done?actionTicket=$ticket&code=000000").contains("The code is wrong"))
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.tellSdk(webView, page(server, "verify/done?actionTicket=$ticket&code=${firstCode("ann@example.com")}"))
                SdkTestHost.awaitComboLogin(server)
            }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
            // The sign-in sent again carried the passed ticket.
            assertTrue(SdkTestHost.received(server, "/api/passport/app/loginByPassword").size == 2)
        } finally {
            System.clearProperty("gameserver.riskVerify")
            server.stop()
        }
    }

    @Test
    fun aSignInWhoseRiskCheckIsTheCaptchaGoesOnOnceTheCaptchaIsSolved() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.riskVerify", "captcha")
        val server = SdkTestHost.start()
        try {
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.signIn(server)
                SdkTestHost.solveCaptcha()
                SdkTestHost.awaitComboLogin(server)
            }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            System.clearProperty("gameserver.riskVerify")
            server.stop()
        }
    }

    @Test
    fun linkingAnEmailAtSignInEndsInLoginSuccess() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.bindEmail", "true")
        val server = SdkTestHost.start()
        try {
            SdkTestHost.signIn(server)
            val webView = SdkTestHost.webView(SdkTestHost.openScreen().window.decorView)!!
            val ticket = SdkTestHost.actionTicket(webView)
            assertTrue(page(server, "bind-email/code?actionTicket=$ticket&email=bad-address").contains("The email address is invalid"))
            page(server, "bind-email/code?actionTicket=$ticket&email=bea@example.com")
            // The page's result closes the page, and the sign-in goes on to the game.
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.tellSdk(webView, page(server, "bind-email/done?actionTicket=$ticket&email=bea@example.com&code=${firstCode("bea@example.com")}"))
                SdkTestHost.awaitComboLogin(server)
            }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            System.clearProperty("gameserver.bindEmail")
            server.stop()
        }
    }

    private fun page(server: GameServer, path: String) = URL(server.baseUrl() + "/passport/web/" + path).readText()

    /** The stand-in's first code to an address is made from the address. */
    private fun firstCode(address: String) = String.format("%06d", Math.floorMod("$address#1".hashCode(), 1000000))
}
