/*
 * Opens the consent banner through ComboForUnity.invoke with callback index 7. It then takes the
 * activity the SDK started from Robolectric's application, builds and sets it up, and taps views
 * by their text. Each tap returns what the SDK sent to the engine, which is checked along with
 * ConsentModel's stored cookie flags and, after login, the analytics consent.
 */
package com.landaren.combo.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.landaren.combo.SdkTestHost
import com.landaren.combo.ad.consent.ConsentModel
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesActivity
import com.landaren.combo.ad.consent.nativeui.SwitchButton
import com.landaren.combo.ad.consent.privacy.ConsentPrivacyActivity
import com.landaren.combo.framework.ComboInternal
import com.landaren.torvinor.ComboForUnity
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Consent banner (J-LAUNCH): launch_show_consent_banner shows it; the choice is kept and reported. */
@RunWith(RobolectricTestRunner::class)
class ConsentBannerTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = SdkTestHost.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Index 7 is the callback index that the answer echoes back as "index":7.
     */
    private fun banner(level: String) =
        SdkTestHost.engineReceives { ComboForUnity.invoke("launch_show_consent_banner", """{"level":"$level"}""", 7) }

    private fun <T : Activity> opened(type: Class<T>): T {
        // Waits until the SDK has started an activity, then takes that intent; the class must
        // match before the activity is built from it.
        assertTrue(SdkTestHost.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null })
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, started.component!!.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /**
     * Depth-first search that returns the first match in pre-order, or null when nothing matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun Activity.tap(text: String) =
        SdkTestHost.engineReceives { find(window.decorView) { it is TextView && it.text.toString() == text }!!.performClick() }

    @Test
    fun acceptingAllIsKeptReportedAndNotAskedAgain() {
        banner("privacy")
        val answer = opened(ConsentPrivacyActivity::class.java).tap("Accept all")
        // ret and shouldShowEdit sit inside a JSON string nested in the outer message, hence the
        // escaped quotes.
        assertTrue(answer, answer.contains("\"index\":7") && answer.contains("\\\"ret\\\":0") && answer.contains("shouldShowEdit\\\":true"))
        assertTrue(ConsentModel.getAdCookiesStatus() && ConsentModel.getAnalyticsCookiesStatus())

        // After login the choice reaches analytics.
        ComboInternal.adReportInternal()!!.onLogin(null)
        // The stored ad choice is applied to analytics as GRANTED for AD_STORAGE once login is
        // signalled.
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED, Firebase.analytics.consent[FirebaseAnalytics.ConsentType.AD_STORAGE])

        val again = banner("privacy")
        // With a choice already stored, the second banner call answers ret 1 instead of 0.
        assertTrue(again, again.contains("\\\"ret\\\":1") && again.contains("shouldShowEdit\\\":true"))
    }

    @Test
    fun preferencesSaveTheSwitches() {
        banner("manage_preferences")
        val screen = opened(ConsentManagePreferencesActivity::class.java)
        // The ad row's switch is found inside its item view; one click turns ads off while
        // analytics keeps its default of on.
        val ad = find(screen.findViewById(com.landaren.analytics.access.R.id.itemAd)) { it is SwitchButton } as SwitchButton
        ad.performClick()
        val answer = screen.tap("Save and accept")
        assertTrue(answer, answer.contains("\\\"ret\\\":0"))
        assertFalse(ConsentModel.getAdCookiesStatus())
        assertTrue(ConsentModel.getAnalyticsCookiesStatus())
    }
}
