package com.landaren.combo.account.os

import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.dalvivex.sdk.platform.PassportOSHelper
import com.landaren.combo.DeviceLimitActivity
import com.landaren.combo.SdkTestHost
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {

    @Test
    fun initThenPasswordLoginOnTheLoginScreenReachesTheGameAndLogoutSignsOut() {
        FakeAndroidKeyStore.install()
        val server = SdkTestHost.start()
        try {
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.signIn(server)
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/login/verify").isNotEmpty() }
                settle()
            }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"init success\""""))
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
            // J-SCAN: the name shown in tips is the email as the server masked it.
            assertEquals("a****n@example.com", ComboForUnity.invokeReturn("login_get_asterisk_name", ""))
            // J-ROLE: the role about to enter is checked on the server.
            SdkTestHost.invoke("login_will_enter_game", """{"role_id":"r1","server_id":"s1"}""")
            assertTrue(SdkTestHost.waitUntil {
                SdkTestHost.received(server, "/combo/login/before_verify").any { it.contains(""""role":{"region":"s1","uid":"r1"}""") }
            })
            // Real name: the server asks for it; the engine hears -118 and the page opens signed in.
            System.setProperty("gameserver.beforeVerify", """{"is_realname_required":true}""")
            val realName = try {
                SdkTestHost.engineReceives { SdkTestHost.invoke("login_will_enter_game", "{}"); settle() }
            } finally {
                System.clearProperty("gameserver.beforeVerify")
            }
            assertTrue(realName, realName.contains("""\"ret\":-118"""))
            var page: Intent? = null
            assertTrue(SdkTestHost.waitUntil {
                page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                page?.data?.getQueryParameter("login_ticket") != null
            })
            assertTrue(page!!.dataString, page!!.dataString!!.endsWith("#/korea-realname"))
            // J-PAY: the game's activity comes back, an order is made and Play Billing (its stand-in)
            // answers that the user did not pay.
            ComboForUnity.onStart()
            val unpaid = pay(server)
            assertTrue(unpaid, unpaid.contains("user canceled"))
            // Paid (test code alone sets the billing stand-in so): the receipt is verified on the
            // stand-in and the game hears of the success.
            BillingClient.paid = true
            val paid = try {
                pay(server)
            } finally {
                BillingClient.paid = false
            }
            assertTrue(SdkTestHost.received(server, "/pay/order/verify").isNotEmpty())
            assertTrue(paid, paid.contains("""\"ret\":0"""))
            // J-DEVLIMIT: a new device is asked to link (the tips page, then the confirm); linked on
            // the stand-in, it passes the next check at once.
            val linked = SdkTestHost.engineReceives {
                ComboForUnity.invoke("login_check_device_limit", "s1", 8)
                var started: Intent? = null
                assertTrue(SdkTestHost.waitUntil {
                    started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                    started?.component?.className == DeviceLimitActivity::class.java.name
                })
                val tips = Robolectric.buildActivity(DeviceLimitActivity::class.java, started).setup().get()
                SdkTestHost.findText(tips.window.decorView, "I agree to the")!!.performClick()
                // The tips page has finished: a game activity is in front again for the confirm.
                Robolectric.buildActivity(android.app.Activity::class.java).setup()
                SdkTestHost.advance(Duration.ofSeconds(1))
                SdkTestHost.findText(ShadowDialog.getLatestDialog().window!!.decorView, "Link")!!.performClick()
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/device/bind").isNotEmpty() }
                settle()
            }
            assertTrue(linked, linked.contains("""{"index":8,"data":"{\"ret\":0"""))
            val again = SdkTestHost.engineReceives { ComboForUnity.invoke("login_check_device_limit", "s1", 9); settle() }
            assertTrue(again, again.contains("""{"index":9,"data":"{\"ret\":0"""))
            // J-LOGOUT: the account is signed out of the passport too.
            SdkTestHost.invoke("login_logout_without_confirm", "")
            assertNull(PassportOSHelper.passportPlatform()?.getCurrentAccount())
        } finally {
            server.stop()
        }
    }

    /**
     * What the engine receives for a pay of one product: the pay screen opens, the combo and the
     * store orders reach the stand-in, and the billing flow has three seconds to end.
     */
    private fun pay(server: GameServer): String {
        val orders = SdkTestHost.received(server, "/pay/order/create").size
        return SdkTestHost.engineReceives {
            SdkTestHost.invoke("login_pay", """{"amount":99,"product_id":"security_crystal_60","currency":"USD","product_name":"60","product_desc":"60"}""")
            SdkTestHost.openScreen()
            SdkTestHost.waitUntil { SdkTestHost.received(server, "/pay/order/create").size == orders + 2 }
            settle(60)
        }
    }

    /** Lets the SDK's requests come back for a while (20 rounds a second). */
    private fun settle(rounds: Int = 20) {
        var round = 0
        SdkTestHost.waitUntil { ++round > rounds }
    }
}
