/*
 * Checks that entering the game opens the SDK's Korean real-name page in the device browser, with
 * a non-empty token in the page's query. The page opens after sign-in, when the server's
 * before-verify answer requires real-name verification and the verify type is mdk. System
 * properties configure the server before it starts. The A/B config that the init stores is cleared
 * afterwards.
 */
package com.dalvivex.sdk.platform.module.other.passport

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.landaren.combo.SdkTestHost
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VerifyWebManagerTest {

    @Test
    fun theAbTestThatTheInitFetchesPicksTheSdksOwnKoreanRealNamePage() {
        FakeAndroidKeyStore.install()
        // The device has a browser, which the SDK's own page opens in.
        val app = RuntimeEnvironment.getApplication()
        // A browser activity that accepts VIEW intents for http. It is registered so that the
        // page's VIEW intent has an activity to resolve to.
        val browser = ComponentName("com.example.browser", "com.example.browser.BrowserActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        // These properties are set before SdkTestHost.start and cleared in the finally block, so
        // they do not reach other tests.
        System.setProperty("gameserver.verifyType", "mdk")
        System.setProperty("gameserver.beforeVerify", """{"is_realname_required":true}""")
        val server = SdkTestHost.start()
        try {
            SdkTestHost.signIn(server)
            // The role enters once the login has given the SDK its combo account.
            assertTrue(SdkTestHost.waitUntil { SDKData.getInstance().userData != null })
            SdkTestHost.invoke("login_will_enter_game", """{"role_id":"r1","server_id":"s1"}""")
            var page: Intent? = null
            // Each poll keeps the last started intent, so a later null from nextStartedActivity
            // does not lose it. The wait ends at the first VIEW intent.
            assertTrue(SdkTestHost.waitUntil {
                page = shadowOf(app).nextStartedActivity ?: page
                page?.action == Intent.ACTION_VIEW
            })
            assertEquals("/account/verify/korea_realname", page!!.data!!.path)
            assertTrue(page!!.dataString, page!!.data!!.getQueryParameter("token")!!.isNotEmpty())
        } finally {
            System.clearProperty("gameserver.verifyType")
            System.clearProperty("gameserver.beforeVerify")
            // The init keeps the fetched A/B config in this static field, so it is cleared here to
            // keep it out of other tests.
            ABTestHandler.jpAndKrVerifyTypeConfig = null
            server.stop()
        }
    }
}
