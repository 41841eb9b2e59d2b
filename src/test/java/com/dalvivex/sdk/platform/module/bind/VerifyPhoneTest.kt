/*
 * Test (the phone check): a guest with a mobile who links an email first verifies the
 * mobile with the code sent to it; the stand-in's ticket for it goes to the email screen.
 */
package com.dalvivex.sdk.platform.module.bind

import com.landaren.combo.SdkTestHost
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerifyPhoneTest {

    @Test
    fun aGuestWithAMobileVerifiesItAndTheEmailScreenGetsItsTicket() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.initConfig", """{"guest":true}""")
        System.setProperty("gameserver.guestMobile", "1-5550100")
        val server = SdkTestHost.start()
        try {
            val login = SdkTestHost.openLoginScreen("ts")
            SdkTestHost.tap(login, "Guest")
            SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/login/verify").isNotEmpty() }
            SdkTestHost.invoke("login_bind", "")
            SdkTestHost.tap(SdkTestHost.openScreen(), "Link an email")
            val phone = SdkTestHost.openScreen()
            SdkTestHost.tap(phone, "Get code")
            SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/mobile/captcha").isNotEmpty() }
            // The stand-in's first code to a number is made from the number.
            SdkTestHost.editText(phone.window.decorView).setText(String.format("%06d", Math.floorMod("+1 5550100#1".hashCode(), 1000000)))
            SdkTestHost.tap(phone, "Next")
            val email = SdkTestHost.openScreen()
            assertEquals(BindEmailActivity::class.java.name, email.intent.getStringExtra("model"))
            assertTrue(email.intent.getStringExtra("ticket").orEmpty().startsWith("action_"))
        } finally {
            System.clearProperty("gameserver.initConfig")
            System.clearProperty("gameserver.guestMobile")
            server.stop()
        }
    }

}
