package com.landaren.platform.account.oversea.sdk

import android.content.Context
import android.os.Build
import com.landaren.platform.account.oversea.sdk.manager.AccountManager
import com.landaren.platform.account.oversea.sdk.manager.callback.IExtendedTrackingParamProvider

/**
 * What the passport layer knows of the app, the device and its servers. The passport module fills
 * it at init (TorvoVexNonUI.init) from the SDK's environment.
 */
object TorvoVexInfo {

    var applicationContext: Context? = null

    /** The passport app id of the game. */
    var appId: String = ""

    var gameBiz: String = ""

    var appVersion: String = ""

    /** The SDK environment number. */
    var env: String = ""

    var clientType: Int = TorvoVexConst.CLIENT_TYPE_ANDROID

    var languageCode: String = "en"

    var deviceID: String = ""

    /** The device id the game had before, when it changed; empty when none. */
    var sourceDeviceId: String = ""

    var deviceFP: String = ""

    var product: HoYoverseProducts = HoYoverseProducts.DEFAULT

    var webviewTheme: WebviewTheme = WebviewTheme.DEFAULT

    var twitterKey: String = ""

    var extraTrackingParamProvider: IExtendedTrackingParamProvider? = null

    /** The passport API base URL, and its US and EU region hosts (default when not configured). */
    var apiUrlDefault: String = ""
    var apiUrlUS: String = ""
        get() = field.ifEmpty { apiUrlDefault }
    var apiUrlEU: String = ""
        get() = field.ifEmpty { apiUrlDefault }

    /** Where the passport's web pages are: the host, and the path the pages sit under. */
    var webUrl: String = ""

    /** Where the passport's tracking events go. */
    private var dataUploadUrl: String = ""

    val packageName: String
        get() = applicationContext?.packageName.orEmpty()

    val deviceName: String
        get() = Build.DEVICE.orEmpty()

    val deviceModel: String
        get() = Build.MODEL.orEmpty()

    val deviceOs: String
        get() = "Android ${Build.VERSION.RELEASE}"

    /** At most this many accounts stay in the sign-in history. */
    fun getMaxHistoryCount(): Int = AccountManager.DEFAULT_MAX_HISTORY_COUNT

    fun getDataUploadUrl(): String = dataUploadUrl

    fun setDataUploadUrl(url: String) {
        dataUploadUrl = url
    }

    /** The carrier and screen facts of the tracking events; the SDK does not read them. */
    fun getIsp(): String = ""

    fun getSciX(): Int = 0

    fun getSciY(): Int = 0
}
