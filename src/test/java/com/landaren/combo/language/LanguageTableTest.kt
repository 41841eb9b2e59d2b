/*
 * Checks that the SDK's notification dialog takes its texts from the language the game sets
 * through all_set_language. SdkTestHost runs a local server and routes the calls. Each test first
 * sets env 2 and a game biz and denies POST_NOTIFICATIONS, so that
 * launch_open_notification_setting shows an AlertDialog whose message and button can be read. One
 * test expects English for en and the zh-cn text for de. The other expects a French pack from the
 * server to replace the table, and expects a second set of the same language to ask for the
 * version again without downloading the pack.
 */
package com.landaren.combo.language

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import com.landaRen.support.utils.Tools
import com.landaren.combo.SdkTestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The texts of the SDK's own dialogs come from the table of the language the game sets: bundled,
 * or a newer pack that the server holds.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageTableTest {

    @Test
    fun theNotificationRequestSpeaksTheSetLanguageAndFallsBackToChinese() {
        val server = SdkTestHost.start()
        try {
            SdkTestHost.invoke("all_set_env_and_gamebiz", """{"env":2,"game_biz":"security_global"}""")
            // The test expects launch_open_notification_setting to show a dialog only while this
            // permission is denied, so the denial comes before any dialog is asked for.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)

            SdkTestHost.invoke("all_set_language", "en")
            SdkTestHost.invoke("launch_open_notification_setting", "")
            var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Allow notifications so that the game can tell you about events and rewards.",
                shadowOf(dialog).message.toString())
            assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            dialog.dismiss()

            // No table ships for de, nor does the server hold one: the code falls back to zh-cn.
            SdkTestHost.invoke("all_set_language", "de")
            SdkTestHost.invoke("launch_open_notification_setting", "")
            dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aNewerPackOfTheServerReplacesTheTableAndIsDownloadedOnce() {
        val server = SdkTestHost.start()
        try {
            SdkTestHost.invoke("all_set_env_and_gamebiz", """{"env":2,"game_biz":"security_global"}""")
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)

            SdkTestHost.invoke("all_set_language", "fr")
            // The pack arrives after the call returns, so the test polls until a table string
            // reads in French. Only then does it open the dialog, which would otherwise show the
            // older text.
            assertTrue(SdkTestHost.waitUntil { Tools.getString("cancel") == "Annuler" })
            SdkTestHost.invoke("launch_open_notification_setting", "")
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Autorisez les notifications pour que le jeu vous informe des événements et des récompenses.",
                shadowOf(dialog).message.toString())
            dialog.dismiss()

            // The saved version is the server's now: the version is asked for again, the pack is not.
            SdkTestHost.invoke("all_set_language", "fr")
            assertTrue(SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/language/version").size == 2 })
            // A second download would also arrive late, so the test waits a little before it
            // counts that the pack was fetched only once.
            Thread.sleep(500)
            assertEquals(1, SdkTestHost.received(server, "/combo/language/download").size)
        } finally {
            server.stop()
        }
    }
}
