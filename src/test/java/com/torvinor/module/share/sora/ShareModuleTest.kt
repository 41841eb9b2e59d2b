package com.torvinor.module.share.sora

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import com.landaren.combo.SdkTestHost
import com.facebook.internal.NativeProtocol
import com.landaren.combo.framework.ComboInternal
import com.landaren.sora.share.facebook.FacebookShareActivity
import com.landaren.torvinor.ComboForUnity
import com.torvinor.framework.base.SDKConfig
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/** J-SHARE: the platforms found, and shares of a text and of an image through share_share. */
@RunWith(RobolectricTestRunner::class)
class ShareModuleTest {
    private lateinit var server: GameServer
    private lateinit var activity: Activity
    private val sent = ByteArrayOutputStream()
    private val out = System.out

    @Before
    fun setUp() {
        server = SdkTestHost.start()
        activity = SDKConfig.instance.activity!!
        // The provider keeps the app's folders of the first test; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        System.setOut(PrintStream(sent, true))
    }

    @After
    fun tearDown() {
        System.setOut(out)
        server.stop()
    }

    /** Installs an app that takes every ACTION_SEND, as WhatsApp and Instagram do. */
    private fun install(pkg: String) {
        val component = ComponentName(pkg, "$pkg.Share")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
    }

    private fun share(index: Int, params: String): String {
        ComboForUnity.invoke("share_share", params, index)
        SdkTestHost.waitUntil { sent.toString().contains("{\"index\":$index,") }
        return sent.toString().lines().firstOrNull { it.contains("{\"index\":$index,") } ?: ""
    }

    private fun nextSend(): Intent = shadowOf(activity).nextStartedActivity.let {
        if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra(Intent.EXTRA_INTENT)!! else it
    }

    @Test
    fun sharesTextAndImageToTheInstalledPlatforms() {
        assertEquals("[\"8\",\"9\",\"10\",\"11\",\"14\"]", ComboInternal.invokeReturn("share_platforms", ""))
        install("com.whatsapp")
        install("com.instagram.android")

        // Text: WhatsApp is opened with it (the code answers nothing more); Instagram takes images only.
        SdkTestHost.invoke("share_share", """{"platform":"10","type":"1","content":"Come play"}""")
        val text = nextSend()
        assertEquals("com.whatsapp" to "Come play", text.`package` to text.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(share(2, """{"platform":"9","type":"1","content":"Come play"}""").contains("Image only!"))

        // Image: a file of the game goes to both as a content URI of the SDK's provider.
        val image = File(activity.filesDir, "shot.png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        for ((index, platform) in listOf(3 to "10", 4 to "9")) {
            val answer = share(index, """{"platform":"$platform","type":"2","image":"${image.path}","content":"My base"}""")
            assertTrue(answer, answer.contains("\\\"ret\\\":0") && answer.contains("\\\"platform\\\":\\\"$platform\\\""))
            val stream = nextSend().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("content://com.landaren.sdk.platformmdkos.fileProvider/files/shot.png", stream.toString())
        }

        assertTrue(share(5, """{"platform":"99","type":"1","content":"Come play"}""")
            .contains("found this SharePlatform, please check your dependencies."))
    }

    @Test
    fun facebookTakesALinkInItsDialogAndMessengerAnswersUnsupported() {
        // As a device does at the app's start: the manifest's normal permissions, and the Facebook
        // library's provider, which initialises the library with the game's app id.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        app.contentResolver.acquireContentProviderClient("com.landaren.sdk.platformmdkos.FacebookInitProvider")!!.close()
        assertEquals("100000000000001", com.facebook.FacebookSdk.getApplicationId())

        SdkTestHost.invoke("share_share", """{"platform":"8","type":"3","title":"Guild","content":"Join","link":"https://example.org/g"}""")
        val host = Robolectric.buildActivity(FacebookShareActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val dialog = shadowOf(host).nextStartedActivity
        assertEquals(com.facebook.FacebookActivity::class.java.name, dialog.component!!.className)
        assertEquals("https://example.org/g", NativeProtocol.getMethodArgumentsFromIntent(dialog)!!.getBundle("params")!!.getString("link"))

        // Messenger's dialog needs the Messenger app's own protocol, which no app here offers.
        SdkTestHost.invoke("share_share", """{"platform":"11","type":"3","title":"Guild","content":"Join","link":"https://example.org/g"}""")
        Robolectric.buildActivity(FacebookShareActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        assertTrue(sent.toString(), sent.toString().contains("{\\\"ret\\\":-1,") && sent.toString().contains("\\\"platform\\\":\\\"11\\\""))
    }

    @Test
    fun aShareThePlatformCannotTakeIsAnsweredWithItsCode() {
        // Instagram is not installed here: the share ends before any app opens.
        val image = File(activity.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1)) }
        assertTrue(share(6, """{"platform":"9","type":"2","image":"${image.path}"}""")
            .contains("{\\\"ret\\\":-3,\\\"msg\\\":\\\"platform not installed\\\""))
        // Empty text never reaches a platform.
        assertTrue(share(7, """{"platform":"10","type":"1","content":""}""").contains("\\\"ret\\\":-1,"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
