/*
 * Checks the push module's device token, local notifications and remote pushes under Robolectric.
 * setUp lets the shadow alarm manager schedule exact alarms and run them when they fall due. It
 * also drops the LocalAlarmManager left from an earlier test and initialises ComboForUnity with a
 * new activity. Local notifications are added through the engine's invoke. fire() then moves the
 * main looper to the next alarm, runs the ReceiverAlarmService it started, and polls for the
 * notification with the given id.
 */
package com.torvinor.module.push

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.landaren.combo.SdkTestHost
import com.landaren.combo.framework.ComboInternal
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.push.impl.MiHoYoFirebaseMessagingService
import com.torvinor.module.push.impl.localpush.internal.LocalAlarmManager
import com.torvinor.module.push.impl.localpush.internal.ReceiverAlarmService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadows are taken when the instance is built, and JUnit builds a new one for each test.
     */
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notices = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ShadowAlarmManager.setAutoSchedule(true)
        // Each test is a new app: the alarm singleton must not keep the last test's context.
        LocalAlarmManager.instance = null
        // The game's activity is created: the push module sets up its local notifications.
        ComboForUnity().init(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    @Test
    fun deviceTokenIsFirebaseToken() {
        val token = ComboInternal.invokeReturn("push_get_device_token", "")
        assertTrue(token.isNotEmpty())
        // The module's token must match the result of Firebase's token task.
        assertEquals(FirebaseMessaging.getInstance().token.result, token)
    }

    @Test
    fun localNotificationFiresThroughTheAlarmAndShows() {
        add(7, 60)
        assertEquals("Training done", fire(7).extras.getString("android.title"))
    }

    @Test
    fun localNotificationWithOnlyIdAndTimeShowsNoNullText() {
        // Only an id and a time are given. Title and text, whether missing or empty, both read as
        // "" through orEmpty, while the literal text "null" would fail.
        invoke("push_add_local_notification", """{"notification_id":6,"time":${System.currentTimeMillis() / 1000 + 60}}""")
        val extras = fire(6).extras
        assertEquals(listOf("", ""), listOf("android.title", "android.text").map { extras.getCharSequence(it)?.toString().orEmpty() })
    }

    @Test
    fun remotePushWithoutATitleReachesTheGame() {
        val service = Robolectric.buildService(MiHoYoFirebaseMessagingService::class.java).create().get()
        val sent = SdkTestHost.engineReceives {
            // The notification has a null title and only a body, which must still reach the
            // engine.
            service.onMessageReceived(RemoteMessage("sender", null, RemoteMessage.Notification(null, "Energy is full")))
        }
        assertTrue(sent, sent.contains("receive_remote_push") && sent.contains("Energy is full"))
    }

    @Test
    fun removeAndClearCancelTheAlarms() {
        add(7, 60)
        add(8, 120)
        // The id is passed as plain text. One of the two alarms is left, and the clear call then
        // cancels it.
        invoke("push_remove_local_notification", "7")
        assertEquals(1, alarms.scheduledAlarms.size)
        invoke("push_clear_local_notification", "")
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun pastTimeSchedulesNothing() {
        // -1 puts the time one second in the past, so no alarm is scheduled.
        add(9, -1)
        assertNull(alarms.peekNextScheduledAlarm())
    }

    private fun add(id: Int, inSeconds: Int) {
        // The time is in epoch seconds: for example, 1000000 now plus 60 gives 1000060.
        val time = System.currentTimeMillis() / 1000 + inSeconds
        invoke("push_add_local_notification",
            """{"notification_id":$id,"title":"Training done","content":"Come back","time":$time,"ext":"x"}""")
    }

    /** Moves the clock on to the next alarm (Robolectric runs alarm times as they are) and runs the service it starts. */
    private fun fire(id: Int): Notification {
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The wait is the trigger time minus the elapsed realtime: a trigger at 160000 ms with the
        // clock at 100000 ms idles 60000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(alarm.triggerAtTime - SystemClock.elapsedRealtime()))
        val fired = shadowOf(app).nextStartedService
        // The intent started by the alarm must target ReceiverAlarmService.
        assertEquals(ReceiverAlarmService::class.java.name, fired.component!!.className)
        Robolectric.buildService(ReceiverAlarmService::class.java, fired).create().startCommand(0, 1)
        // Polls up to 100 times at 20 ms, about two seconds, for the notification to be posted.
        repeat(100) { if (notices.getNotification(id) == null) Thread.sleep(20) }
        return notices.getNotification(id)
    }

    private fun invoke(name: String, params: String) {
        ComboForUnity.invoke(name, params, -1)
        // Idling runs the work the call posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
