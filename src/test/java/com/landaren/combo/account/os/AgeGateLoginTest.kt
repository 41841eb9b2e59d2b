/*
 * Test (the passport age gate): with the stand-in's age gate on, a password sign-in asks
 * for the birthday; the birthday screen updates the age ticket and the login finishes.
 */
package com.landaren.combo.account.os

import com.landaren.combo.SdkTestHost
import com.landaren.sdk.platformmdkos.R
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AgeGateLoginTest {

    @Test
    fun aPasswordSignInThatNeedsTheAgeGateOpensTheBirthdayScreenAndThenLogsIn() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.ageGate", "16")
        val server = SdkTestHost.start()
        try {
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.signIn(server)
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/api/passport/app/loginByPassword").isNotEmpty() }
                confirmLatestDialog()
                val birthday = SdkTestHost.openScreen()
                SdkTestHost.editText(birthday.findViewById(R.id.layout_oversea_age_gate)).setText("05/1990")
                birthday.findViewById<android.view.View>(R.id.button_oversea_age_gate_confirm).performClick()
                confirmLatestDialog()
                SdkTestHost.waitUntil { SdkTestHost.received(server, "/api/age-gate/user/updateTicket").isNotEmpty() }
                // The sign-in is tried again a moment after the ticket's answer.
                SdkTestHost.waitUntil {
                    SdkTestHost.advance(Duration.ofMillis(100))
                    SdkTestHost.received(server, "/combo/login/verify").isNotEmpty()
                }
                // ... and the combo login's answer reaches the engine.
                var round = 0
                SdkTestHost.waitUntil { SdkTestHost.advance(Duration.ofMillis(100)); ++round > 20 }
            }
            assertTrue(SdkTestHost.received(server, "/api/age-gate/user/updateTicket").single().contains("\"birthday\""))
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            System.clearProperty("gameserver.ageGate")
            server.stop()
        }
    }

    @Test
    fun theBirthdayScreenTakesThisMonthThreeYearsAgoTheLatestItAllows() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.ageGate", "16")
        val server = SdkTestHost.start()
        try {
            SdkTestHost.signIn(server)
            SdkTestHost.waitUntil { SdkTestHost.received(server, "/api/passport/app/loginByPassword").isNotEmpty() }
            confirmLatestDialog()
            val birthday = SdkTestHost.openScreen()
            val now = Calendar.getInstance()
            SdkTestHost.editText(birthday.findViewById(R.id.layout_oversea_age_gate))
                .setText(String.format("%02d/%d", now[Calendar.MONTH] + 1, now[Calendar.YEAR] - 3))
            birthday.findViewById<android.view.View>(R.id.button_oversea_age_gate_confirm).performClick()
            SdkTestHost.advance(Duration.ofSeconds(1))
            // The date is taken: the screen asks to confirm it.
            assertNotNull(SdkTestHost.findText(ShadowDialog.getLatestDialog().window!!.decorView, "Confirm your date of birth"))
        } finally {
            System.clearProperty("gameserver.ageGate")
            server.stop()
        }
    }

    /** Taps Confirm on the dialog in front once it shows (the SDK shows its dialogs a moment later). */
    private fun confirmLatestDialog() {
        SdkTestHost.advance(Duration.ofSeconds(1))
        SdkTestHost.findText(ShadowDialog.getLatestDialog().window!!.decorView, "Confirm")!!.performClick()
        SdkTestHost.waitUntil { true }
    }
}
