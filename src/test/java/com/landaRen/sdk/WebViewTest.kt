/*
 * These tests drive the SDK's named web views under Robolectric. Each web view is created, loaded,
 * framed, shown, hidden and closed through static calls by name, and the tests check the dialogs,
 * user agents, JavaScript answers and engine messages that result. setUp starts the server, sets
 * the transfer bridge and sends System.out into sent, where UnitySendMessage lines are read.
 * tearDown restores System.out, closes every cached web view, clears the static listener and user
 * agents, and resets the joypad switches through SDK invokes. Without that reset, static state
 * would leak into the next test. openPage does the fetching and page-finish steps a device engine
 * would do.
 */
package com.landaRen.sdk

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.sdk.webview.framework.WebDialog
import com.landaren.combo.SdkTestHost
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.framework.ComboInternal
import com.landaren.torvinor.ComboForUnity
import com.torvinor.support.basewebview.autotest.AutoTestConfig
import com.unity3d.player.UnityPlayer
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private lateinit var server: GameServer
    private lateinit var game: Activity
    /**
     * The real System.out is saved when the test object is built, before setUp replaces it.
     */
    private val out = System.out
    private val sent = ByteArrayOutputStream()

    @Before
    fun setUp() {
        server = SdkTestHost.start()
        game = UnityPlayer.currentActivity
        // The bridge is static on the web view class and is set again for each test.
        MiHoYoWebview.mTransferBridge = TransferBridgeFactory.loadITransferBridge()
        System.setOut(PrintStream(sent, true))
    }

    @After
    fun tearDown() {
        System.setOut(out)
        // Closing posts its dismissals, so the looper is idled before the static listener and user
        // agents are cleared.
        MiHoYoWebview.cacheContentWebViews.keys.forEach { MiHoYoWebview.close(it) }
        idle()
        MiHoYoWebview.listener = null
        MiHoYoWebview.globalUserAgent = null
        MiHoYoWebview.cacheUserAgents.clear()
        // These are the joypad values restored after the joypad test: enable 0, exchange 0, close
        // button type 1, and joypad close allowed.
        listOf("web_set_joypad_enable" to "0", "web_set_joypad_exchange" to "0", "web_set_joypad_close_button_type" to "1",
            "info_web_view_joypad_close_enable" to "true").forEach { (name, params) -> SdkTestHost.invoke(name, params) }
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The dialog that shows web view NAME over the game. */
    private fun dialogOf(name: String): WebDialog = ShadowDialog.getShownDialogs().filterIsInstance<WebDialog>()
        .first { it.window!!.decorView === MiHoYoWebview.get(name).contentWebView.rootView }

    /**
     * What the device's web engine does, which Robolectric's does not: it fetches the page the web
     * view loads with the web view's user agent, tells the client the page has finished, and goes
     * to each uniwebview:// address the page's script goes to.
     */
    private fun openPage(webView: WebView): String {
        val url = shadowOf(webView).lastLoadedUrl
        val connection = URL(url).openConnection() as HttpURLConnection
        // Sending the view's user agent lets the /web/ua page echo the exact string the view would
        // send.
        connection.setRequestProperty("User-Agent", webView.settings.userAgentString)
        val page = connection.inputStream.bufferedReader().readText()
        val client = shadowOf(webView).webViewClient
        // This fires the listener's onPageFinish once per openPage, which is where each "finish"
        // event comes from.
        client.onPageFinished(webView, url)
        Regex("uniwebview://[^\"]*").findAll(page).forEach { client.shouldOverrideUrlLoading(webView, it.value) }
        idle()
        return page
    }

    private fun availableMemory(mb: Long) {
        val activityManager = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // availMem is in bytes, so 3072 MB becomes 3072 × 1024 × 1024 = 3221225472.
        // web_get_runtime_mem reports it back as "3072".
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = mb * 1024 * 1024 })
    }

    @Test
    fun aPageShownOverTheGameTalksToTheEngineAndGoesAway() {
        val events = mutableListOf<String>()
        MiHoYoWebview.setCallbackListener(object : MiHoYoWebview.Listener {
            override fun onClose() {
                events += "close"
            }

            override fun onPageFinish() {
                events += "finish"
            }
        })
        MiHoYoWebview.init("page")
        MiHoYoWebview.appendUserAgent("page", " Game/1.0")
        MiHoYoWebview.load("page", server.baseUrl() + "/web/ua")
        // The window does not keep these arguments as given: the check below expects x 40, y 39,
        // width 160 and height 235.
        MiHoYoWebview.setFrame("page", 100, 50, 400, 300, 800, 600)
        MiHoYoWebview.show("page")
        // idleFor advances the clock a full second, so delayed work from show also runs before the
        // view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val view = MiHoYoWebview.get("page").contentWebView
        assertTrue(view.isShown)
        val frame = dialogOf("page").window!!.attributes
        assertEquals(listOf(40, 39, 160, 235), listOf(frame.x, frame.y, frame.width, frame.height))
        // The page is shown as a dialog over the game, so no activity may be started.
        assertNull(shadowOf(game).nextStartedActivity)

        assertTrue(openPage(view.webView).contains("Game/1.0</p>"))
        MiHoYoWebview.load("page", server.baseUrl() + "/web/message?to=close&why=done")
        idle()
        openPage(view.webView)
        assertTrue(sent.toString(), sent.toString().contains("UnitySendMessage page.OnGetUniWebViewMessage uniwebview://close?why=done"))
        assertEquals(listOf("finish", "finish", "close"), events)
        shadowOf(view.webView).setCanGoBack(false)
        MiHoYoWebview.setBackButtonEnabled("page", false)
        idle()
        // With no page history and the back button disabled, back adds no event. Once it is
        // enabled, back adds a second close.
        dialogOf("page").onBackPressed()
        MiHoYoWebview.setBackButtonEnabled("page", true)
        idle()
        dialogOf("page").onBackPressed()
        assertEquals(listOf("finish", "finish", "close", "close"), events)

        MiHoYoWebview.hide("page")
        idle()
        assertFalse(view.isShown)
        MiHoYoWebview.show("page")
        idle()
        assertTrue(view.isShown)
        MiHoYoWebview.close("page")
        idle()
        assertFalse(view.isShown)
        // close also removes the name from the cache, unlike hide.
        assertFalse(MiHoYoWebview.contains("page"))
    }

    @Test
    fun aShareThatAPagePostsIsAnsweredInThatPage() {
        MiHoYoWebview.init("first")
        MiHoYoWebview.init("second")
        MiHoYoWebview.show("first")
        MiHoYoWebview.show("second")
        idle()
        val first = MiHoYoWebview.get("first").contentWebView.webView
        val bridge = shadowOf(first).getJavascriptInterface("MiHoYoSDKInvoke") as com.torvinor.support.basewebview.js.JsBridge
        // Only the first view's bridge posts the share. The answer must be evaluated as
        // shared({"retcode":...}) in that view, while the second view evaluates nothing.
        bridge.postMessage("""{"func":"onMenuShare","callback":"shared","data":{"platform":"99","type":"1","content":"hi"}}""")
        idle()
        assertTrue(shadowOf(first).lastEvaluatedJavascript, shadowOf(first).lastEvaluatedJavascript.startsWith("shared({\"retcode\":"))
        assertNull(shadowOf(MiHoYoWebview.get("second").contentWebView.webView).lastEvaluatedJavascript)
    }

    @Test
    fun theGlobalUserAgentGoesToWebViewsMadeAfterItAndTheCloudOneIsAddedToIt() {
        MiHoYoWebview.setGlobalUserAgent("Base/1.0")
        MiHoYoWebview.setGlobalUserAgentAppend(" Shop")
        MiHoYoWebview.init("ua")
        MiHoYoWebview.load("ua", server.baseUrl() + "/web/ua")
        idle()
        val webView = MiHoYoWebview.get("ua").contentWebView.webView
        // Global settings apply to views created after them: "Base/1.0" plus " Shop" gives
        // "Base/1.0 Shop".
        assertTrue(openPage(webView).contains(">Base/1.0 Shop</p>"))
        MiHoYoWebview.setUserAgentCloud("ua", "cloud")
        idle()
        // The cloud part is appended after a space, giving "Base/1.0 Shop cloud", while
        // getUserAgent returns only "cloud".
        assertEquals("Base/1.0 Shop cloud", webView.settings.userAgentString)
        assertEquals("cloud", MiHoYoWebview.getUserAgent("ua"))
    }

    @Test
    fun anEmptyUrlIsOnlyReported() {
        SdkTestHost.setEnvironment("h5log")
        MiHoYoWebview.init("blank")
        MiHoYoWebview.load("blank", "")
        idle()
        assertNull(shadowOf(MiHoYoWebview.get("blank").contentWebView.webView).lastLoadedUrl)
        // The log upload is asynchronous, so this polls the server's received /h5log/upload bodies
        // for a webview_invoke_load entry with an empty url.
        assertTrue(SdkTestHost.waitUntil {
            SdkTestHost.received(server, "/h5log/upload").any { it.contains("\"function\":\"webview_invoke_load\"") && it.contains("\"url\":\"\"") }
        })
    }

    @Test
    fun theJoypadSwitchesDecideWhichButtonAsksToClose() {
        MiHoYoWebview.init("pad")
        MiHoYoWebview.show("pad")
        idle()
        val view = MiHoYoWebview.get("pad").contentWebView
        fun closes(keyCode: Int): Boolean {
            // sent is cleared before each press, so a close message counts only if this key's down
            // and up events produced it.
            sent.reset()
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
            return sent.toString().contains("UnitySendMessage pad.OnGetUniWebViewMessage uniwebview://close")
        }
        // Sequence: joypad off, B does nothing; enabled, B closes; exchanged, A closes and B no
        // longer does; close button type "9", Y closes; joypad close disabled, Y does nothing.
        assertFalse(closes(KeyEvent.KEYCODE_BUTTON_B))
        SdkTestHost.invoke("web_set_joypad_enable", "1")
        assertTrue(closes(KeyEvent.KEYCODE_BUTTON_B))
        SdkTestHost.invoke("web_set_joypad_exchange", "1")
        assertFalse(closes(KeyEvent.KEYCODE_BUTTON_B))
        assertTrue(closes(KeyEvent.KEYCODE_BUTTON_A))
        SdkTestHost.invoke("web_set_joypad_close_button_type", "9")
        assertTrue(closes(KeyEvent.KEYCODE_BUTTON_Y))
        SdkTestHost.invoke("info_web_view_joypad_close_enable", "false")
        assertFalse(closes(KeyEvent.KEYCODE_BUTTON_Y))
    }

    @Test
    fun webViewsAnimateOnlyWhenTheGameTurnedAnimationOnAndTheirOptionAsks() {
        MiHoYoWebview.init("plain")
        MiHoYoWebview.show("plain")
        idle()
        // With the game's animation switch off, even a view without options gets no window
        // animation.
        assertEquals(0, dialogOf("plain").window!!.attributes.windowAnimations)
        SdkTestHost.invoke("info_web_view_animation_enable", "true")
        MiHoYoWebview.init("faded")
        MiHoYoWebview.init("still", 2)
        MiHoYoWebview.show("faded")
        MiHoYoWebview.show("still")
        idle()
        assertEquals(android.R.style.Animation_Toast, dialogOf("faded").window!!.attributes.windowAnimations)
        // After the switch is on, a view with no option fades with Animation_Toast, while the one
        // created with option 2 stays still.
        assertEquals(0, dialogOf("still").window!!.attributes.windowAnimations)
        // The switch is reset here because tearDown does not reset it.
        SdkTestHost.invoke("info_web_view_animation_enable", "false")
    }

    @Test
    fun runtimeMemoryIsWhatTheSystemHasAvailableAndATestStartsFromIt() {
        availableMemory(3072)
        assertEquals("3072", ComboInternal.invokeReturn("web_get_runtime_mem", ""))
        // Starting a test records the current available memory (3072) and a positive start time in
        // AutoTestConfig.
        SdkTestHost.invoke("web_begin_test", "")
        assertEquals(3072L, AutoTestConfig.beginMemory)
        assertTrue(AutoTestConfig.beginTime > 0)
    }

    @Test
    fun theMemoryLimitHoldsOnceAnAbTestPageHasAskedForIt() {
        SdkTestHost.setEnvironment("web")
        availableMemory(512)
        // With 512 MB available, the first ab_page request passes, but from then on both it and
        // other_page are refused. Raising memory to 2048 MB lets other_page open again.
        assertTrue(MiHoYoWebview.canOpenUseInnerWebView("ab_page"))
        assertFalse(MiHoYoWebview.canOpenUseInnerWebView("ab_page"))
        assertFalse(MiHoYoWebview.canOpenUseInnerWebView("other_page"))
        availableMemory(2048)
        assertTrue(MiHoYoWebview.canOpenUseInnerWebView("other_page"))
    }

    @Test
    fun pausingTheGameHidesShownWebViewsAndResumingShowsOnlyThoseAgain() {
        // This sets up the SDK's web view handling, which makes pause and resume reach the web
        // views.
        ComboInternal.webViewInternal()
        MiHoYoWebview.init("shown")
        MiHoYoWebview.init("hidden")
        MiHoYoWebview.show("shown")
        MiHoYoWebview.show("hidden")
        MiHoYoWebview.hide("hidden")
        idle()
        val shown = MiHoYoWebview.get("shown").contentWebView
        assertTrue(shown.isShown)
        ComboForUnity.onPause()
        idle()
        assertFalse(shown.isShown)
        ComboForUnity.onResume()
        // Resume shows views again after a delay, so the clock is advanced 300 ms before checking.
        // Only the view that was shown at pause comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(shown.isShown)
        assertFalse(MiHoYoWebview.get("hidden").contentWebView.isShown)
    }
}
