/*
 * Opens an activity with a VIEW intent whose link carries a deferred_deeplink value. It then
 * checks that the engine is told, that info_get_deferred_deeplink returns the value parsed into
 * JSON, and that info_clear_deferred_deeplink leaves an empty object.
 */
package com.torvinor.module.hoyolink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.landaren.combo.SdkTestHost
import com.landaren.torvinor.ComboForUnity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HoYoLinkModuleTest {

    @Test
    fun aLinkWithADeferredDeeplinkReachesTheGameAndTheInfoCalls() {
        val server = SdkTestHost.start()
        try {
            val link = Uri.parse("https://login.example/open?deferred_deeplink=" + Uri.encode("page=shop&item=7&page=bag"))
            val sent = SdkTestHost.engineReceives {
                Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, link)).create()
            }
            assertTrue(sent, sent.contains("OnNotificationCallback"))
            assertTrue(sent, sent.contains("deferred_deeplink"))
            // The value has "page" twice, and the result keeps the later "bag", so the last
            // duplicate wins.
            assertEquals("""{"page":"bag","item":"7"}""", ComboForUnity.invokeReturn("info_get_deferred_deeplink", ""))

            SdkTestHost.invoke("info_clear_deferred_deeplink", "")
            assertEquals("{}", ComboForUnity.invokeReturn("info_get_deferred_deeplink", ""))
        } finally {
            server.stop()
        }
    }
}
