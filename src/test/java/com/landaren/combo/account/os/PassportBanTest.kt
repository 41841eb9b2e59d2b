/*
 * Test (bans): a suspended account's sign-in shows the server's message; wrong passwords
 * in a row lock the account, whose dialog (the server's message under its title) leads to the
 * password reset that unlocks it.
 */
package com.landaren.combo.account.os

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.landaren.combo.SdkTestHost
import com.landaren.combo.dialog.ProgressDialog
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PassportBanTest {

    @Test
    fun aSuspendedAccountsSignInShowsTheServersMessage() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.accountBan", "ann@example.com")
        val server = SdkTestHost.start()
        try {
            val sent = SdkTestHost.engineReceives { SdkTestHost.signIn(server) }
            assertEquals(listOf("Account suspended", "Account a****n@example.com is suspended for breaking the game's rules", "Next"), latestDialogTexts())
            assertTrue(sent, !sent.contains("login success"))
        } finally {
            System.clearProperty("gameserver.accountBan")
            server.stop()
        }
    }

    @Test
    fun wrongPasswordsInARowLockTheAccountUntilItsPasswordIsReset() {
        FakeAndroidKeyStore.install()
        System.setProperty("gameserver.protectiveBan", "2")
        val server = SdkTestHost.start("ann@example.com:secret-1")
        try {
            val login = SdkTestHost.startLogin()
            SdkTestHost.enterGame(login, "ann@example.com", "wrong-1")
            SdkTestHost.enterGame(login, "ann@example.com", "wrong-2")
            val locked = listOf("Account locked", "Too many wrong passwords: reset the password to unlock the account", "Cancel", "Reset password")
            assertEquals(locked, latestDialogTexts())
            // The right password is refused too while the account is locked.
            SdkTestHost.enterGame(login, "ann@example.com", "secret-1")
            assertEquals(locked, latestDialogTexts())
            SdkTestHost.findText(ShadowDialog.getLatestDialog().window!!.decorView, "Reset password")!!.performClick()
            val reset = SdkTestHost.webView(SdkTestHost.openScreen().window.decorView)!!
            assertTrue(shadowOf(reset).lastLoadedUrl.endsWith("#/forgot-password"))
            URL(server.baseUrl() + "/passport/web/code?route=forgot-password&email=ann@example.com").readText()
            SdkTestHost.tellSdk(reset, URL(server.baseUrl() + "/passport/web/done?route=forgot-password&email=ann@example.com&code="
                    + String.format("%06d", Math.floorMod("ann@example.com#1".hashCode(), 1000000)) + "&password=new-secret-3").readText())
            val sent = SdkTestHost.engineReceives {
                SdkTestHost.enterGame(login, "ann@example.com", "new-secret-3")
                SdkTestHost.awaitComboLogin(server)
            }
            assertTrue(sent, sent.contains("""\"ret\":0,\"msg\":\"login success\""""))
        } finally {
            System.clearProperty("gameserver.protectiveBan")
            server.stop()
        }
    }

    /**
     * The texts of the dialog in front, in the order of its views, once the sign-in's answer has
     * put it in place of the "Logging in..." one (the SDK shows its dialogs a moment later).
     */
    private fun latestDialogTexts(): List<String> {
        SdkTestHost.waitUntil {
            SdkTestHost.advance(Duration.ofMillis(100))
            ShadowDialog.getLatestDialog().let { it.isShowing && it !is ProgressDialog }
        }
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(ShadowDialog.getLatestDialog().window!!.decorView)
        return texts
    }
}
