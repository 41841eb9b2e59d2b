/*
 * Checks that the game can take over the SDK's screens through ui_plugin_register and act on their
 * elements through ui_plugin_do_action. setUp installs FakeAndroidKeyStore, starts the server
 * through SdkTestHost and redirects standard output into sent. The engine's OnShowUI messages and
 * call answers are read from there. tearDown restores output and undoes the registrations in
 * ReplaceableUIManager, whose state outlives each test. Action indexes are never fixed: they are
 * taken from the printed OnShowUI text with regular expressions, and each test sends one of them
 * back.
 */
package com.landaren.combo.plugin.ui

import android.os.Looper
import com.landaren.combo.SdkTestHost
import com.landaren.combo.interf.INormalCallback
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.passport.platform.os.FakeAndroidKeyStore
import gameserver.GameServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** J-UI: a UI the game draws itself, registered and acted on through ui_plugin_*. */
@RunWith(RobolectricTestRunner::class)
class ReplaceableUIModuleTest {
    private lateinit var server: GameServer
    private val sent = ByteArrayOutputStream()
    /**
     * Kept so that tearDown can put the real standard output back after the redirect.
     */
    private val out = System.out

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
        server = SdkTestHost.start()
        // Autoflush lets each printed line reach sent without a manual flush, before the
        // assertions read it.
        System.setOut(PrintStream(sent, true))
    }

    @After
    fun tearDown() {
        System.setOut(out)
        // Later tests of this JVM start with no game-drawn UI registered.
        ReplaceableUIManager.hasRegisterPluginUi = false
        (ReplaceableUIManager::class.java.getDeclaredField("uiCallbacks").apply { isAccessible = true }
            .get(ReplaceableUIManager) as MutableMap<*, *>).keys.removeAll(listOf("Common.Toast", "Login.Demo", "Login.OverseaAccountListLogin"))
        server.stop()
    }

    private fun invoke(name: String, params: String, index: Int) {
        ComboForUnity.invoke(name, params, index)
        // Draining the main looper lets whatever the call posts there happen before the test goes
        // on, including the answer printed into sent.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anActionOfTheGameReachesTheRegisteredElement() {
        invoke("ui_plugin_register", """{"event_name":"Common.Toast"}""", 1)
        // A toast of the SDK now goes to the game, its element with the action index to send back.
        ReplaceableUIManager.showToast("Saved")
        assertTrue(sent.toString(), sent.toString().contains("MiHoYoSDKUIEvent.OnShowUI {\"event_name\":\"Common.Toast\"") &&
            sent.toString().contains("\"id\":\"Common.Toast.Notice\""))
        // Indexes count up per screen in this process (an earlier test's toast may have taken some).
        val noticeIndex = Regex("\"action_index\":(\\d+),[^}]*\"id\":\"Common.Toast.Notice\"").find(sent.toString())!!.groupValues[1].toInt()

        // An element the SDK registers with an action answers the game's call of its index.
        ReplaceableUIManager.getInterfaceEvent("Common.Toast").elementsManager().registerElement(
            ComboElementFactory.baseElement("Common.Toast.Undo",
                { params: JSONObject, cb: INormalCallback? -> cb?.onSuccess("undone " + params.optString("item")) },
                "Undo", true, null))
        // The Undo element is registered after the toast was shown, so it is expected to take the
        // next index. If the notice took 2, the action sent is 3. action_params is a JSON string
        // nested in the JSON, and its item reaches the element's lambda through params.
        invoke("ui_plugin_do_action", """{"event_name":"Common.Toast","action_index":${noticeIndex + 1},"action_params":"{\"item\":\"save\"}"}""", 4)
        // The lambda's success text comes back as msg with ret 0, under the call's index 4.
        assertTrue(sent.toString(), sent.toString().contains("{\"index\":4,\"data\":\"{\\\"ret\\\":0,\\\"msg\\\":\\\"undone save\\\""))
    }

    @Test
    fun theGamesRegistrationTakesOverTheSdksOwnScreenWithItsElements() {
        // Records whether the SDK's own show ran. It has to stay false once the game has taken the
        // screen.
        var shownBySdk = false
        val sdkScreen = object : AbstractComboUIEvent<IUILifecycle>("Login.Demo") {
            override fun getLifecyclePresenter() = IUILifecycle.NONE
            override fun show() { shownBySdk = true }
            override fun close() {}
        }
        // The default implementation is registered with one element, so the game's OnShowUI is
        // expected to list Login.Demo.Ok.
        ReplaceableUIManager.registerDefaultInterfaceImpl(sdkScreen).registerElement(
            ComboElementFactory.baseElement("Login.Demo.Ok", { _, _ -> }, "OK", true, null))

        invoke("ui_plugin_register", """{"event_name":"Login.Demo"}""", 5)
        ReplaceableUIManager.showUserInterface("Login.Demo")
        assertFalse(shownBySdk)
        assertTrue(sent.toString(), sent.toString().contains("OnShowUI {\"event_name\":\"Login.Demo\"")
            && sent.toString().contains("\"id\":\"Login.Demo.Ok\""))
    }

    @Test
    fun theGamesOwnAccountListSignsInWithTheAccountItNames() {
        // Signs in and waits for the combo login, so an account exists to be listed. The logout
        // and login calls that follow are expected to show the account list screen that the game
        // registers for.
        SdkTestHost.signIn(server)
        SdkTestHost.awaitComboLogin(server)
        invoke("login_logout_without_confirm", "", -1)
        invoke("ui_plugin_register", """{"event_name":"Login.OverseaAccountListLogin"}""", 6)
        invoke("login_login", "", -1)
        val button = Regex("\"action_index\":(\\d+),[^}]*\"id\":\"Login.OverseaAccountListLogin.LoginButton\"")
        // The list is printed after the login call returns, so the test polls for the LoginButton
        // element in the output.
        assertTrue(sent.toString(), SdkTestHost.waitUntil { button.containsMatchIn(sent.toString()) })
        // Marks where the output stood, so the success check below looks only at text printed
        // after the button action.
        val shown = sent.toString().length
        invoke("ui_plugin_do_action", """{"event_name":"Login.OverseaAccountListLogin","action_index":${button.find(sent.toString())!!.groupValues[1]},"action_params":"{\"account\":\"a****n@example.com\"}"}""", 7)
        // Waits for a second combo login, the one the button action starts.
        SdkTestHost.awaitComboLogin(server, 2)
        assertTrue(sent.toString(), sent.toString().substring(shown).contains("""\"msg\":\"login success\""""))
    }
}
