/*
 * Test (the device grant): with the stand-in's grant on, a Google sign-in on a new device
 * opens the grant screen; the code mailed to the account's email grants the device and the
 * login goes on, a wrong one gets the server's answer. The code is mailed once the captcha that
 * the risk check asks for is solved.
 */
package com.dalvivex.sdk.platform.module.other

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import com.landaren.combo.SdkTestHost
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceGrantTest {

    @Test
    fun aThirdPartySignInOnANewDeviceGoesOnOnceTheMailedCodeGrantsIt() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.deviceGrant", "true")
        System.setProperty("gameserver.initConfig", """{"thirdparty":["gl"]}""")
        val server = SdkTestHost.start()
        try {
            val login = SdkTestHost.openLoginScreen("gl")
            // The player taps Google and picks her account in Google's account picker.
            SdkTestHost.tap(login, "Google")
            val picker = shadowOf(login).nextStartedActivityForResult.intent
            shadowOf(login).receiveResult(picker, Activity.RESULT_OK, Intent(picker).putExtra(AccountManager.KEY_ACCOUNT_NAME, "gia@example.com"))
            val grant = SdkTestHost.openScreen()
            SdkTestHost.tap(grant, "Get code")
            SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/device/pre_grant").isNotEmpty() }
            // The code's ticket is in once the answer has reached the screen.
            var rounds = 0
            SdkTestHost.waitUntil { ++rounds > 20 }
            val code = SdkTestHost.editText(grant.window.decorView)
            code.setText("000000")
            SdkTestHost.tap(grant, "Next")
            // The server's answer shows a moment later.
            assertTrue(SdkTestHost.waitUntil {
                SdkTestHost.advance(Duration.ofMillis(100))
                ShadowToast.showedToast("The code is wrong or has expired")
            })
            val sent = SdkTestHost.engineReceives {
                // The stand-in's first code to an address is made from the address.
                code.setText(String.format("%06d", Math.floorMod("gia@example.com#1".hashCode(), 1000000)))
                SdkTestHost.tap(grant, "Next")
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/login/verify").isNotEmpty() }
                var round = 0
                SdkTestHost.waitUntil { SdkTestHost.advance(Duration.ofMillis(100)); ++round > 20 }
            }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            System.clearProperty("gameserver.deviceGrant")
            System.clearProperty("gameserver.initConfig")
            server.stop()
        }
    }

    @Test
    fun theGrantsCodeIsMailedOnceTheCaptchaThatTheRiskCheckAsksForIsSolved() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.deviceGrant", "true")
        System.setProperty("gameserver.riskyCheck", "captcha")
        System.setProperty("gameserver.initConfig", """{"thirdparty":["gl"]}""")
        val server = SdkTestHost.start()
        try {
            val login = SdkTestHost.openLoginScreen("gl")
            SdkTestHost.tap(login, "Google")
            val picker = shadowOf(login).nextStartedActivityForResult.intent
            shadowOf(login).receiveResult(picker, Activity.RESULT_OK, Intent(picker).putExtra(AccountManager.KEY_ACCOUNT_NAME, "gus@example.org"))
            val grant = SdkTestHost.openScreen()
            val mailed = SdkTestHost.engineReceives {
                SdkTestHost.tap(grant, "Get code")
                SdkTestHost.solveCaptcha()
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/device/pre_grant").isNotEmpty() }
                var rounds = 0
                SdkTestHost.waitUntil { ++rounds > 20 }
            }
            assertTrue(mailed, mailed.contains("mail to gus@example.org: your code is"))
        } finally {
            System.clearProperty("gameserver.deviceGrant")
            System.clearProperty("gameserver.riskyCheck")
            System.clearProperty("gameserver.initConfig")
            server.stop()
        }
    }

}
