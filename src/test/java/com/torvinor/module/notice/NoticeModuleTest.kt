/*
 * Tests the notice board and the pop-up pictures against the SdkTestHost server. setUp starts the
 * server, puts a proxy in place of the module registered as login so that role queries get fixed
 * answers, and captures System.out to read the engine's callbacks. tearDown undoes all three. Each
 * test either sets the notice URL or switches pictures on, then triggers onGameEnter or a show
 * call. It waits for the dialog found through ShadowDialog, then checks the URL it loaded, the
 * callbacks printed and the requests the server received.
 */
package com.torvinor.module.notice

import android.net.Uri
import com.landaren.combo.SdkTestHost
import android.view.View
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.torvinor.ComboForUnity
import com.torvinor.module.notice.view.NoticePicPortraitView
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/** J-NOTICE: the notice board opens with the game's notice page and closes on the game's call. */
@RunWith(RobolectricTestRunner::class)
class NoticeModuleTest {
    private lateinit var server: GameServer
    private val sent = ByteArrayOutputStream()
    private val out = System.out

    @Suppress("UNCHECKED_CAST")
    private val modules = ModulesManager::class.java.getDeclaredField("mModules")
        .apply { isAccessible = true }.get(ModulesManager) as ConcurrentHashMap<String, IComboModuleInterfaceRoot>
    /**
     * Holds the module registered before the test, or null if there was none, so that tearDown
     * knows whether to restore it or remove the proxy.
     */
    private var login: IComboModuleInterfaceRoot? = null

    @Before
    fun setUp() {
        server = SdkTestHost.start()
        SdkTestHost.setEnvironment()
        // The role in game that the login module tells (it is built elsewhere): a proxy answers
        // its server, role and level while the test runs.
        login = modules["login"]
        // The proxy implements IChannelModule and answers every method by name from the map; any
        // other method returns null.
        modules["login"] = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IChannelModule::class.java)) { _, method, _ ->
            mapOf("getServerId" to "os_euro", "getRoleId" to "10001", "getRoleLevel" to "30")[method.name]
        } as IComboModuleInterfaceRoot
        System.setOut(PrintStream(sent, true))
    }

    @After
    fun tearDown() {
        System.setOut(out)
        // Restores the earlier module, or removes the proxy when none existed, so the next test
        // finds the registry as it was.
        login?.let { modules["login"] = it } ?: modules.remove("login")
        server.stop()
    }

    /**
     * as? yields null when no dialog is shown or the latest dialog is of another type, so the
     * polling lambdas get false instead of an exception.
     */
    private fun latestNotice() = ShadowDialog.getLatestDialog() as? NoticeDialog

    @Test
    fun theBoardOpensWithTheNoticePageAndClosesOnTheGamesCall() {
        SdkTestHost.invoke("notice_set_notice_url", "${server.baseUrl()}/notice/index.html")
        ComboForUnity.invoke("notice_show_notice", "", 1)
        assertTrue(SdkTestHost.waitUntil { latestNotice()?.isShowing == true })
        // Index 1 is the one passed to notice_show_notice. data is a JSON string nested inside the
        // callback's JSON, so its quotes appear escaped, and it begins with ret 0.
        assertTrue(sent.toString(), sent.toString().contains("{\"index\":1,\"data\":\"{\\\"ret\\\":0"))

        // The page of the stand-in, asked for this game, role and language, with the role's key.
        val page = Uri.parse(shadowOf(latestNotice()!!.webView).lastLoadedUrl)
        // The query is cleared so that only the page address is compared; the parameters are
        // checked next.
        assertEquals("${server.baseUrl()}/notice/index.html", page.buildUpon().clearQuery().build().toString())
        // uid, level and region come from the proxy's answers 10001, 30 and os_euro; game_biz
        // comes from the environment that setUp applied.
        assertEquals(listOf("10001", "30", "os_euro", "security_global"),
            listOf("uid", "level", "region", "game_biz").map { page.getQueryParameter(it) })
        assertEquals(64, page.getQueryParameter("authkey")!!.length)

        SdkTestHost.invoke("notice_close_notice", "")
        assertFalse(latestNotice()!!.isShowing)
        assertTrue(sent.toString(), sent.toString().contains(
            "OnNotificationCallback {\"event\":\"uniwebview\",\"param\":\"uniwebview:\\/\\/close\"}"))
    }

    @Test
    fun aNoticeForTheRolePopsUpOnce() {
        SdkTestHost.invoke("notice_set_notice_url", "${server.baseUrl()}/notice/index.html")
        // The first notice_show_pop_notice for this role returns "true" and loads alert_id 1; a
        // second call returns "false", so the pop-up shows only once.
        ComboInternal.noticeInternal()!!.onGameEnter("10001", "os_euro")
        assertTrue(SdkTestHost.waitUntil { ComboInternal.invokeReturn("notice_show_pop_notice", "") == "true" })
        assertTrue(SdkTestHost.waitUntil { latestNotice()?.isShowing == true })
        assertEquals("1", Uri.parse(shadowOf(latestNotice()!!.webView).lastLoadedUrl).getQueryParameter("alert_id"))
        assertEquals("false", ComboInternal.invokeReturn("notice_show_pop_notice", ""))
    }

    @Test
    fun popImagesOfTheRoleShowInTurnAndAGameLinkEndsThem() {
        val notice = ComboInternal.noticeInternal()!!
        notice.setPicSwitch("true")
        notice.onGameEnter("10001", "os_euro")
        val pics = NoticePicHandler.getInstance().dialogs
        // The handler's dialog list must hold two pictures for the role, both ready, before the
        // show call is made.
        assertTrue(SdkTestHost.waitUntil { pics.size == 2 && pics.all { it.isReady } })

        assertEquals("true", ComboInternal.invokeReturn("notice_show_pop_image", "false"))
        SdkTestHost.waitUntil { ShadowDialog.getLatestDialog() is NoticePicDialog }
        // The wait above is not asserted; this cast fails if no picture dialog appeared.
        val first = ShadowDialog.getLatestDialog() as NoticePicDialog
        assertTrue(first.isShowing && first.id == 1)
        assertTrue(sent.toString(), sent.toString().contains("\"event\":\"notice_pop_image\""))
        // Showing a picture makes the module call the consume endpoint on the server.
        assertTrue(SdkTestHost.waitUntil { SdkTestHost.received(server, "/notice/api/pop_images/consume").isNotEmpty() })

        // The first picture links into the game: a tap sends the link and ends the pictures.
        first.findViewById<View>(NoticePicPortraitView.ID_CONTENT)!!.performClick()
        SdkTestHost.waitUntil { !first.isShowing }
        assertTrue(sent.toString(), sent.toString().contains("uniwebview:\\/\\/gamegoto?page=event")
            && sent.toString().contains("uniwebview:\\/\\/notice_pic_close"))

        // Consumed, it is not listed for the role again.
        NoticePicHandler.getInstance().downloadPic {}
        assertTrue(SdkTestHost.waitUntil { pics.size == 1 && pics[0].id == 2 })
    }

    @Test
    @Config(qualifiers = "land")
    fun aLandscapePopImageReportsItsNoticeIdWhenLoaded() {
        // The "h5log" environment routes log uploads to the server. The test waits for the upload
        // whose body names notice_pic_download_finished for dialog 1.
        SdkTestHost.setEnvironment("h5log")
        val notice = ComboInternal.noticeInternal()!!
        notice.setPicSwitch("true")
        notice.onGameEnter("10001", "os_euro")
        try {
            assertTrue(SdkTestHost.waitUntil {
                SdkTestHost.received(server, "/h5log/upload").any { it.contains(""""msg":"notice_pic_download_finished"""") && it.contains(""""pic_dialog_id":"1"""") }
            })
        } finally {
            // The next test shows its pictures on a portrait screen.
            NoticePicHandler.getInstance().dialogs.clear()
        }
    }
}
