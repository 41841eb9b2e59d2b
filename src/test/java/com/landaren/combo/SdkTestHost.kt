/*
 * What the report, page-log and attribution tests share: the game-server stand-in, a game activity
 * with the SDK set up on it as the engine does it (ComboForUnity.init) and pointed at the stand-in
 * through the domain prefix, a way to let the SDK's background work finish, finders of a screen's
 * text and input, the opening of the SDK's screens and a player's sign-in on the login screen.
 */
package com.landaren.combo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.google.gson.JsonParser
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.sdk.platformmdkos.R
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.base.H
import com.torvovex.guest.GuestAccountManager
import com.unity3d.player.UnityPlayer
import gameserver.GameServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

object SdkTestHost {

    fun start(): GameServer {
        val server = GameServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This host is Unity: a bridge another test left in place (the Unreal one) goes.
        TransferBridgeFactory::class.java.getDeclaredField("mBridgeImpl").apply { isAccessible = true }.set(null, null)
        UnityPlayer.currentActivity = activity
        // A new app keeps no signed-in account from another test (its stores start empty), nor
        // the captcha's subscribers, another test's screens.
        GuestAccountManager.clearGuestAccountInMemory()
        AccountManager.clearCurrentAccountInMemory()
        SDKData.getInstance().userData = null
        GeeManager.getInstance().subscribers.clear()
        ComboForUnity().init(activity)
        SDKInfo.getCallerInfo().setDomainPrefix(server.baseUrl())
        return server
    }

    /** Starts as start() does, with the stand-in holding the passport account of seed (EMAIL:PASSWORD). */
    fun start(seed: String): GameServer {
        System.setProperty("gameserver.account", seed)
        return try {
            start()
        } finally {
            System.clearProperty("gameserver.account")
        }
    }

    /**
     * What all_set_env does, for these modules (the info module that answers it is not built yet):
     * the SDK's info and config take the environment, the modules get it, then the client config
     * is pulled and the page log starts.
     */
    fun setEnvironment(vararg moduleKeys: String) {
        val env = ConfigCenter.defaultEnv()
        SDKInfo.updateWithEnv(env)
        ConfigCenter.setEnv(env, SDKInfo.gameBiz())
        H.setEnv(env.toString())
        moduleKeys.forEach { ModulesManager.loadModule<IComboModuleInterfaceRoot>(it)!!.setEnvironment(env) }
        pullClientConfig()
        H5LogProxy.start()
    }

    /**
     * ComboProdConfig.pullClientConfig cannot read the server's reply yet (NetClient takes the
     * type argument of ComboResponseCallback<Any>, not BaseResponse<Any>, as the reply's type), so
     * this does its part: it asks the stand-in for the client config and hands the config to the
     * registered callbacks, as a successful pull does.
     */
    private fun pullClientConfig() {
        val url = URL(ConfigCenter.currentConfig().url("comboConfigCenter") +
                "?biz_key=${SDKInfo.gameBiz()}&client_type=${SDKInfo.clientType}")
        val reply = JsonParser.parseString(url.readText()).asJsonObject
        val prodConfig = ConfigCenter.prodConfig()
        prodConfig.config = GsonUtils.toMaps(reply["data"].asJsonObject["vals"].toString())
        @Suppress("UNCHECKED_CAST")
        val callbacks = ComboProdConfig::class.java.getDeclaredField("configReadyCallbacks")
            .apply { isAccessible = true }.get(prodConfig) as List<ComboProdConfig.IConfigReadyCallback>
        callbacks.forEach { it.whenReady(prodConfig.config) }
    }

    fun invoke(name: String, params: String) {
        ComboForUnity.invoke(name, params, -1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the engine receives (printed by the UnityPlayer stand-in) while the block runs. */
    fun engineReceives(block: () -> Unit): String {
        val out = System.out
        val sent = java.io.ByteArrayOutputStream()
        System.setOut(java.io.PrintStream(sent, true))
        try {
            block()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            System.setOut(out)
        }
        return sent.toString()
    }

    /** Lets the clock go on by the given time, so that delayed work comes due. */
    fun advance(duration: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration)
    }

    /** Runs the main looper and waits for the SDK's threads until the condition holds (at most 30 s). */
    fun waitUntil(condition: () -> Boolean): Boolean {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return condition()
    }

    /** The view under view whose text is text, as the player finds it on a screen. */
    fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Starts the SDK and opens its login screen with the platform entry that this test's init
     * config adds. The screen's elements are made once a process, from its first init config, so
     * they are made again once this one is in, before the screen reads them.
     */
    fun openLoginScreen(platform: String): SdkActivity {
        invoke("all_set_env_and_gamebiz", """{"env":2,"game_biz":"security_global"}""")
        invoke("login_init", "")
        invoke("login_login", "")
        waitUntil { CoordinatorUtils.calculateLoginPlatforms().contains(platform) }
        AccountLoginComboUIEvent.prepareUI()
        return openScreen()
    }

    /** The game starts the SDK's login, which opens its login screen. */
    fun startLogin(): SdkActivity {
        invoke("all_set_env_and_gamebiz", """{"env":2,"game_biz":"security_global"}""")
        invoke("login_init", "")
        invoke("login_login", "")
        return openScreen()
    }

    /** The player taps the text on the screen: the click goes to the clickable view around it. */
    fun tap(screen: SdkActivity, text: String) {
        var view = findText(screen.window.decorView, text)
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        waitUntil { true }
    }

    /** The player taps Verify on the captcha (the Geetest stand-in's dialog) once it shows. */
    fun solveCaptcha() {
        var verify: View? = null
        assertTrue(waitUntil {
            verify = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { findText(it.window!!.decorView, "Verify") }
            verify != null
        })
        verify!!.performClick()
        waitUntil { true }
    }

    /** The input field in view (an input row holds its field among other views). */
    fun editText(view: View): EditText =
        view as? EditText ?: (0 until (view as ViewGroup).childCount).firstNotNullOf {
            runCatching { editText(view.getChildAt(it)) }.getOrNull()
        }

    /** Opens the SDK screen the SDK started, as the device does. */
    fun openScreen(): SdkActivity {
        var started: Intent? = null
        assertTrue(waitUntil {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started?.component?.className == SdkActivity::class.java.name
        })
        return Robolectric.buildActivity(SdkActivity::class.java, started).setup().get()
    }

    /**
     * Signs ann@example.com up on the stand-in, then starts the SDK and signs her in on its login
     * screen, as the game and the player do.
     */
    fun signIn(server: GameServer) {
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/passport/account/registerByEmail")
            .post("""{"email":"ann@example.com","password":"secret-1"}""".toRequestBody("application/json".toMediaType()))
            .build()).execute().close()
        val screen = startLogin()
        editText(screen.findViewById(R.id.input_oversea_account)).setText("ann@example.com")
        editText(screen.findViewById(R.id.input_oversea_pwd)).setText("secret-1")
        screen.findViewById<View>(R.id.button_oversea_enter_game).performClick()
    }

    /**
     * The player signs in with the email and password on the login screen in front (its login
     * button takes one tap in two seconds of the machine's clock).
     */
    fun enterGame(screen: Activity, email: String, password: String) {
        val shown = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - shown > 2000 }
        editText(screen.findViewById(R.id.input_oversea_account)).setText(email)
        editText(screen.findViewById(R.id.input_oversea_pwd)).setText(password)
        screen.findViewById<View>(R.id.button_oversea_enter_game).performClick()
        var rounds = 0
        waitUntil { ++rounds > 20 }
    }

    /** The web view under view (the page of a web screen). */
    fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /** What the device's web engine does for the page: its calls of the SDK's bridge reach the web view's MiHoYoSDKInvoke. */
    fun tellSdk(webView: WebView, page: String) {
        val bridge = shadowOf(webView).getJavascriptInterface("MiHoYoSDKInvoke")
        Regex("""MiHoYoSDKInvoke\.postMessage\('([^']*)'\)""").findAll(page).forEach {
            bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, it.groupValues[1])
        }
        // The page closes after its fade-out.
        advance(Duration.ofSeconds(1))
    }

    /** The action ticket that the SDK gives a passport page when the page asks for it (getActionTicketInfo). */
    fun actionTicket(webView: WebView): String {
        tellSdk(webView, """MiHoYoSDKInvoke.postMessage('{"func":"getActionTicketInfo","callback":"ticket"}')""")
        return JSONObject(shadowOf(webView).lastEvaluatedJavascript.removePrefix("ticket(").removeSuffix(")"))
            .getJSONObject("data").getString("actionTicket")
    }

    /** Waits until the stand-in has had count combo logins, and lets the last one's answer reach the engine. */
    fun awaitComboLogin(server: GameServer, count: Int = 1) {
        waitUntil { received(server, "/combo/login/verify").size >= count }
        var round = 0
        waitUntil { advance(Duration.ofMillis(100)); ++round > 20 }
    }

    /** The bodies that reached the stand-in at this path. */
    fun received(server: GameServer, path: String): List<String> =
        server.received.filter { it.path == path }.map { it.body }
}
