/*
 * Checks the launch_* calls against what Robolectric's shadows report for the device: permissions,
 * notifications, window size, free disk space, opening a link, permission results and auto-test
 * mocking. Each test starts the server through SdkTestHost. sent invokes a call with index 3 and
 * returns what the engine receives, so answers can be matched on that index. Some calls answer as
 * an invokeReturn string and others through engine output, and the tests read each call the way it
 * answers.
 */
package com.torvinor.framework.module.launch

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import com.landaren.combo.SdkTestHost
import com.landaren.combo.framework.ComboInternal
import com.landaren.torvinor.ComboForUnity
import com.torvinor.framework.base.SDKConfig
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J-LAUNCH: launch_* calls from the engine answer what the device says. */
@RunWith(RobolectricTestRunner::class)
class LaunchModuleTest {
    private lateinit var server: GameServer
    /**
     * A getter, so each read fetches the current application instead of one kept from an earlier
     * test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = SdkTestHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun sent(name: String, params: String) =
        SdkTestHost.engineReceives { ComboForUnity.invoke(name, params, 3) }

    @Test
    fun launchCallsAnswerFromTheDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        assertEquals("true", ComboInternal.invokeReturn("launch_is_permission_open", Manifest.permission.CAMERA))
        assertEquals("false", ComboInternal.invokeReturn("launch_is_permission_open", Manifest.permission.READ_CONTACTS))
        // A permission that is already granted is expected to be answered at once, under index 3.
        assertTrue(sent("launch_request_permission", Manifest.permission.CAMERA).contains("{\"index\":3,\"data\":\"0\"}"))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        SdkTestHost.invoke("launch_show_notification", """{"id":5,"title":"Energy","content":"Full again"}""")
        // android.title is the extras key under which Android stores a notification's title.
        assertEquals("Energy", notifications.getNotification(5).extras.getString("android.title"))
        SdkTestHost.invoke("launch_del_notification", "5")
        assertNull(notifications.getNotification(5))

        val window = SDKConfig.instance.activity!!.window.decorView
        val area = sent("launch_get_safe_area", "")
        // The answer's data is a JSON string nested in JSON, hence the escaped quotes around w and
        // windowHeight. Both values must match the decor view of the activity the SDK holds.
        assertTrue(area, area.contains("\\\"w\\\":${window.width}") && area.contains("\\\"windowHeight\\\":${window.height}"))
        // Free space is expected as a plain byte count of the external storage directory, with no
        // rounding.
        assertEquals(Environment.getExternalStorageDirectory().freeSpace.toString(),
            ComboInternal.invokeReturn("launch_get_disk_free_space", ""))
    }

    @Test
    fun anArticleLinkWithoutANumberOpensInTheBrowser() {
        SdkTestHost.invoke("launch_open_url", "https://www.landaren.com/article/guide")
        // A link without an article number is expected to start an activity whose data is the same
        // URL, unchanged.
        assertEquals("https://www.landaren.com/article/guide", shadowOf(SDKConfig.instance.activity!!).nextStartedActivity.dataString)
    }

    @Test
    fun aRefusedRequestIsAnsweredWhenTheActivityGetsTheResult() {
        val activity = SDKConfig.instance.activity!!
        // A permission not yet granted is asked of the system, so nothing reaches the engine until
        // the result comes in.
        assertEquals("", sent("launch_request_permission", Manifest.permission.READ_CONTACTS))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        // The system will not ask again (no rationale), so the refusal counts as final: 2.
        val answer = SdkTestHost.engineReceives {
            // Hands the result back with the request code and permissions that the SDK used, as
            // Android would after the user answers.
            ComboForUnity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        assertTrue(answer, answer.contains("{\"index\":3,\"data\":\"2\"}"))
    }

    @Test
    fun autoTestMocksTheCallsOfModulesNotIgnored() {
        // Every module except launch is mocked. info_get_x returns the mock's response,
        // share_platforms has no mock and answers empty, and launch still answers from the device.
        SdkTestHost.invoke("launch_enable_all_auto_test",
            """{"ignoreModule":["launch"],"mockFunctions":[{"method":"info_get_x","response":"mocked"}]}""")
        try {
            assertEquals("mocked", ComboInternal.invokeReturn("info_get_x", ""))
            assertEquals("", ComboInternal.invokeReturn("share_platforms", ""))
            assertEquals("false", ComboInternal.invokeReturn("launch_is_permission_open", Manifest.permission.READ_CONTACTS))
        } finally {
            // Auto test is turned off in finally, so the mocks do not reach later tests in the
            // same process.
            SdkTestHost.invoke("launch_enable_all_auto_test", "false")
        }
    }
}
