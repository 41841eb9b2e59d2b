/*
 * Checks SchemeActivity's handling of one auth deep link opened twice. The first time, the link
 * goes to the listener registered for AUTH_HOST, and the activity finishes without starting
 * anything. The second time, the same link starts the launch activity named in the app's
 * meta-data.
 */
package com.dalvivex.sdk.platform

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {

    @Test
    fun authLinkReachesItsListenerOnceThenLinksOpenTheLaunchActivity() {
        val app = RuntimeEnvironment.getApplication()
        // The meta-data names the activity that a link opens when no listener takes it. It is set
        // before either activity is built, and the second launch depends on it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("scheme_oversea_launch_activity", "com.example.game.MainActivity") }
        var received: Uri? = null
        // The listener is registered on a separate instance, yet the built activity finds it, so
        // the registration outlives that instance.
        SchemeActivity().registerDeepLinkListener(SchemeActivity.AUTH_HOST) { received = it }
        val link = Uri.parse("game://auth?ticket=t-1")

        val first = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create().get()
        assertEquals(link, received)
        // Finishing with no started activity shows that the listener consumed the link.
        assertTrue(first.isFinishing)
        assertNull(shadowOf(first).nextStartedActivity)

        // The same link now starts the launch activity, so the listener took only the first link.
        val second = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create().get()
        assertEquals("com.example.game.MainActivity", shadowOf(second).nextStartedActivity.component?.className)
        assertTrue(second.isFinishing)
    }
}
