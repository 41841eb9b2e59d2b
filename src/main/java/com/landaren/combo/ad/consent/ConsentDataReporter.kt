/*
 * Sends consent analytics. The two tracking methods wrap a stage number in a consentBanner or
 * consentStatus trace event and pass it, with a map of extra fields, to MDKOSTracker. h5logReport
 * tags a message with the module name and records it through H5LogProxy. Every path first writes
 * the same data to ComboLog through logI.
 */
package com.landaren.combo.ad.consent

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.tracer.ComboTraceEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker

object ConsentDataReporter {
    const val TAG = "consent"

    @JvmStatic
    fun trackConsentByCountry(stage: Int, ext: HashMap<String, Any> = HashMap()) {
        logI("trackConsentByCountry: $stage, $ext")
        MDKOSTracker.trackBusinessEvent(ConsentByCountryEvent(stage), ext)
    }

    @JvmStatic
    fun trackConsent(stage: Int, ext: HashMap<String, Any> = HashMap()) {
        // Writes region_code into the caller's map before tracking, so a map that is passed in
        // comes back with that key. A missing server region is sent as an empty string.
        ext.put("region_code", ConsentModel.getServerConfig().regionCode ?: "")

        logI("trackConsent: $stage, $ext")
        MDKOSTracker.trackBusinessEvent(ConsentEvent(stage), ext)
    }

    fun reportAttribution(ext: HashMap<String, String> = HashMap()) {
        ComboInternal.attributionInternal()?.reportConsent(ext)
    }

    fun logI(msg : String?) {
        // A null message returns before anything is logged.
        ComboLog.i(msg ?: return)
    }

    fun h5logReport(msg : String, ext: Map<String, String> = HashMap()) {
        logI("$TAG: $msg")
        val map = hashMapOf("module" to TAG, "msg" to msg)
        // ext is added after the defaults, so a key named module or msg in ext replaces the
        // default value.
        map.putAll(ext)
        H5LogProxy.recordEvent(map)
    }

    class ConsentEvent(
        stage: Int
    ): ComboTraceEvent(1015, "consentBanner", 1, stage){

        companion object {
            const val TYPE_UI_STYLE_1 = 1

            // 弹出privacy banner
            const val STAGE_PRIVACY_DIALOG_REVEAL = 1
            // 点击了privacy banner的同意按钮
            const val STAGE_PRIVACY_DIALOG_AGREE = 2
            // 点击了privacy banner的settings
            const val STAGE_PRIVACY_DIALOG_MANAGE = 3
            // 弹出manage preferences页面
            const val STAGE_MANAGE_DIALOG_REVEAL = 4
            // 点击Save + agree all
            const val STAGE_MANAGE_DIALOG_SAVE_AGREE = 5
            // 点击Save + agree necessary
            const val STAGE_MANAGE_DIALOG_AGREE_NECESSARY = 6
            // 点击privacy banner的agree necessary
            const val STAGE_PRIVACY_DIALOG_AGREE_NECESSARY = 7
        }

    }

    class ConsentByCountryEvent(
        stage : Int
    ) : ComboTraceEvent(1033, "consentStatus", 1, stage) {

        companion object {
            const val TYPE_UI_STYLE_1 = 1

            const val STAGE_AFTER_LOGIN = 1
        }
    }
}
