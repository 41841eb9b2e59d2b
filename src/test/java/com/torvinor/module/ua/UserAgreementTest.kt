/*
 * Drives the agreement flow from the outside. Each test starts GameServer and asks for the
 * agreement, either through ComboForUnity.invoke or straight through the UA module. It then builds
 * the screen that call started under Robolectric and clicks it by its visible English labels.
 * Clicks go through tap, which appends what the engine received during each click to taps, so the
 * assertions read the answers the user's choice produced. The screen helpers use up queued start
 * intents, so a test must read them in the order they were started.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.landaren.combo.SdkTestHost
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IUAModule
import com.landaren.torvinor.ComboForUnity
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J-UA: launch_show_user_agreement shows the game's agreement, and what the user chose answers the game. */
@RunWith(RobolectricTestRunner::class)
class UserAgreementTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = SdkTestHost.start()
        SdkTestHost.setEnvironment("user_agreement")
        // English texts, whatever language an earlier test of this process left set.
        SdkTestHost.invoke("all_set_language", "en")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Index 5 travels with the call, and the accept test later finds "index":5 in the answer,
     * which ties that answer to this request.
     */
    private fun show(): String = SdkTestHost.engineReceives { ComboForUnity.invoke("launch_show_user_agreement", "", 5) }

    /** The screen that opened, once the version check has reached the stand-in. */
    private fun openedScreen(): Activity {
        // nextStartedActivity removes the intent it returns, so each call uses up one started
        // screen.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, started.component!!.className)
        // A false result from the wait fails the test here, before the screen is built.
        assertTrue(SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/agreement/compare").isNotEmpty() })
        return Robolectric.buildActivity(ProtocolActivity::class.java, started).setup().get()
    }

    /**
     * A missing label fails with its text named. taps is a field of the test instance, which JUnit
     * makes anew for each test, so it collects only this test's clicks.
     */
    private fun View.tap(text: String) {
        val found = SdkTestHost.findText(this, text) ?: error("no \"$text\" on screen")
        SdkTestHost.engineReceives { found.performClick() }.also { taps += it }
    }

    private var taps = ""

    /** The address that the document page which opened loads. */
    private fun openedPage(): String {
        val page = Robolectric.buildActivity(WebActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // The first child of the content view is cast to WebView, and its shadow gives the last
        // address it was asked to load.
        return shadowOf(page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)
            .getChildAt(0) as android.webkit.WebView).lastLoadedUrl
    }


    @Test
    fun acceptingAnswersTheGameAndIsRemembered() {
        assertTrue("no answer before the user chose", !show().contains("OnGetInvokeResponse"))
        val screen = openedScreen()
        assertTrue(SdkTestHost.findText(screen.window.decorView, "User Agreement and Privacy Policy") != null)
        // The document link opens the stand-in's page of this game.
        screen.window.decorView.tap("User Agreement")
        val url = openedPage()
        assertTrue(url, url.startsWith(server.baseUrl() + "/ua/page/user_agreement?app_id=") && url.endsWith("biz=security_global"))
        screen.window.decorView.tap("Accept")
        // msg sits in a JSON string nested inside the answer, so its quotes arrive
        // backslash-escaped, which the triple-escaped literal matches.
        assertTrue(taps, taps.contains("\"index\":5") && taps.contains("\\\"msg\\\":\\\"accept\\\""))
        assertTrue(screen.isFinishing)

        val again = show()
        // Once the user has accepted, the next call answers at once with ret 0, and no screen is
        // queued.
        assertTrue(again, again.contains("\\\"ret\\\":0") && again.contains("No update"))
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** An environment that is not oversea reads its own four page ids; each link opens its page. */
    @Test
    fun aNonOverseaGamesLinksOpenTheirOwnPages() {
        // Env 1 with security_cn holds for this test only: the finally block restores env 2 with
        // security_global, the biz the accept test expects in its page address.
        SdkTestHost.invoke("all_set_env_and_gamebiz", """{"env":1,"game_biz":"security_cn"}""")
        try {
            show()
            val screen = openedScreen()
            // Each tap starts one page and openedPage uses it up at once, so the list keeps the
            // order of the labels.
            val pages = listOf("User Agreement", "Privacy Policy", "Minors' Agreement", "Third-Party Privacy List").map {
                screen.window.decorView.tap(it)
                openedPage().substringBefore("?")
            }
            assertEquals(listOf("user_agreement", "privacy_policy", "minors_agreement", "third_privacy")
                .map { server.baseUrl() + "/ua/page/" + it }, pages)
        } finally {
            SdkTestHost.invoke("all_set_env_and_gamebiz", """{"env":2,"game_biz":"security_global"}""")
        }
    }

    @Test
    fun decliningAsksAgainThenAnswersTheRefusal() {
        show()
        val screen = openedScreen()
        screen.window.decorView.tap("Decline")
        // Decline opens a confirmation dialog; the refusal is checked only after its Leave button.
        val confirm: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        confirm.window!!.decorView.tap("Leave")
        assertTrue(taps, taps.contains("\\\"ret\\\":-1") && taps.contains("refuse"))
        assertTrue(!confirm.isShowing && screen.isFinishing)
        // Declined, so it shows again on the next call.
        show()
        assertEquals(ProtocolActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPlayersAgreementNeedsBothDocumentsTicked() {
        val heard = mutableListOf<String>()
        val callback = object : IUAModule.IUACallback {
            override fun onShown() { heard += "shown" }
            override fun onSkip(reason: String) { heard += "skip" }
            override fun onAccept() { heard += "accept" }
            override fun onRefuse() { heard += "refuse" }
        }
        // The module is called directly here, so results arrive through the callback, not the
        // engine.
        val ua = ComboInternal.uaInternal()!!
        ua.setEnable(true)
        ua.showWithToken("""{"uid":"42","token":"tk","country_code":"KR"}""", callback)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OverseaProtocolActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(OverseaProtocolActivity::class.java, started).setup().get()
        screen.window.decorView.tap("Accept")
        // Accept with both boxes unticked only shows this toast: heard still holds shown alone.
        assertEquals("Please tick both documents first.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("shown"), heard)

        screen.findViewById<View>(com.torvinor.module.ua.R.id.checkbox_oversea_protocol_all)!!.performClick()
        screen.window.decorView.tap("Accept")
        assertEquals(listOf("shown", "accept"), heard)
        assertTrue(SdkTestHost.waitUntil { SdkTestHost.received(server, "/combo/agreement/compare").isNotEmpty() })
        // After the accept, the same uid and token give skip and no second shown.
        ua.showWithToken("""{"uid":"42","token":"tk","country_code":"KR"}""", callback)
        assertEquals(listOf("shown", "accept", "skip"), heard)
    }
}
