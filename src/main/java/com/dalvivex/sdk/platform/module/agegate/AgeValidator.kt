/*
 * Routes the outcome of login-related requests into exactly one callback on IAgeLoginProcessor or
 * IAgeLoginTicketProcessor, and builds the notice text shown with an age check. ageCheck first
 * handles a missing response with a toast. On failure it maps retCode to the MA-pending,
 * third-party-register or generic error callback. On success it reads the age-gate payload and
 * time headers to choose between continuing login, continuing with an AgeEntity, or showing the
 * age-gate dialog. getValidationTips turns the time header value into a localized date inside a
 * tinted message, or falls back to a region-specific text without a time. The object holds no
 * mutable state, and each call triggers at most one processor callback.
 */
package com.dalvivex.sdk.platform.module.agegate

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.DateUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import java.util.TimeZone

import okhttp3.Headers

/**
 * 防沉迷校验工具类,负责从输入请求头、结果中判断是否需要防沉迷验证，并对后续流程进行调度。
 */
@Suppress("SameParameterValue")
object AgeValidator {
    /**
     * Failure retCode that leads to third-party registration, which also needs the payload header
     * to continue.
     */
    const val RET_CODE_THIRD_PARTY_REG = -703
    const val RET_CODE_MA_PENDING = -701 //未成年隐私保盾审核中

    //防沉迷信息，如果需要防沉迷验证，则不为空
    const val X_RPC_AGE_GATE_PAYLOAD = "X-Rpc-Age_gate_payload"

    //防沉迷时间(需要本地化)
    const val X_RPC_AGE_GATE_TIME = "X-Rpc-Age_gate_time"

    const val DEFAULT_TIME_STRING = ""

    /**
     * Success flags are only read after a successful response, and needReactiveAccount takes
     * precedence over needGrantDevice.
     */
    fun ageCheck(
        headers: Headers?,
        baseResponse: BaseResponse<*>?,
        needReactiveAccount: Boolean,
        needGrantDevice: Boolean,
        account: AccountEntity? = null,
        ageLoginProcessor: IAgeLoginProcessor,
    ) {
        // A null response shows the unknown-host toast and returns without calling the processor
        // at all.
        val response = baseResponse ?: run {
            ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }

        if (!response.isSuccess()) {
            if (response.retCode == RET_CODE_MA_PENDING) {
                // Records the block for the account, which may be null by default, before the
                // pending dialog is requested.
                AgeGateLifecycleManager.onAgeGateBlocked(account)
                ageLoginProcessor.continueShowMaPendingDialog()
            } else if (response.retCode == RET_CODE_THIRD_PARTY_REG) {
                // If the payload header is missing, the helper only toasts, so no processor
                // callback happens for this response.
                onThirdPartyRegister(headers) { payload ->
                    ageLoginProcessor.continueThirdPartyRegister(payload)
                }
            } else {
                ageLoginProcessor.continueErrorProcess(APIException(response.retCode, response.message()))
            }
            return
        }

        // Reactivation continues straight on and never reads the age-gate headers.
        if (needReactiveAccount) {
            ageLoginProcessor.continueLoginProcess(null)
            return
        }

        if (needGrantDevice) {
            // Example: payload header P with time header T gives AgeEntity(T, P, isOnlyGrantDevice
            // = false), while a missing or empty payload falls to continueLoginProcess(null).
            val ageGatePayload = headers?.get(X_RPC_AGE_GATE_PAYLOAD).orEmpty()
            if (ageGatePayload.isNotEmpty()) {
                val localizedTime = headers?.get(X_RPC_AGE_GATE_TIME).orEmpty()
                ageLoginProcessor.continueLoginProcess(
                    AgeEntity(
                        localizedTime,
                        ageGatePayload,
                        isOnlyGrantDevice = false,
                    )
                )
            } else {
                ageLoginProcessor.continueLoginProcess(null)
            }
        } else {
            val ageGatePayload = headers?.get(X_RPC_AGE_GATE_PAYLOAD).orEmpty()
            if (ageGatePayload.isNotEmpty()) {
                val localizedTime = headers?.get(X_RPC_AGE_GATE_TIME).orEmpty()
                MDKOSTracker.traceAgeGate(2, 1)
                // The dialog takes the payload first and the time second, the reverse of the
                // AgeEntity constructor order.
                ageLoginProcessor.continueShowAgeGateDialog(ageGatePayload, localizedTime)
            } else {
                ageLoginProcessor.continueLoginProcess(null)
            }
        }
    }

    /**
     * Ticket variant with no header reading and no retCode branching, only success versus error.
     */
    fun ageCheckTicket(
        headers: Headers?,
        baseResponse: BaseResponse<*>?,
        ageLoginTicketProcessor: IAgeLoginTicketProcessor
    ) {
        baseResponse ?: run {
            ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }

        if (baseResponse.isSuccess()) {
            ageLoginTicketProcessor.continueLoginTicketProcess()
        } else {
            ageLoginTicketProcessor.continueErrorProcess(
                error = APIException(
                    baseResponse.retCode,
                    baseResponse.message()
                )
            )
        }
    }


    /**
     * Traces the outcome in both branches and passes the payload to the callback only when it is
     * non-empty.
     */
    private fun onThirdPartyRegister(headers: Headers?, continueThirdPartyRegister: (String) -> Unit) {
        val payload = headers?.get(X_RPC_AGE_GATE_PAYLOAD).orEmpty()
        if (payload.isNotEmpty()) {
            MDKOSTracker.traceAgeGate(2, 1)
            continueThirdPartyRegister(payload)
        } else {
            MDKOSTracker.traceAgeGate(2, 13)
            ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
        }
    }

    fun getValidationTips(
        time: String,
    ): CharSequence {
        return try {
            // The header time is in seconds and becomes milliseconds here, e.g. 5 becomes 5000. A
            // missing or non-numeric value throws NumberFormatException and lands in the catch.
            val timestamp = time.toLong() * 1000
            val timeZone = TimeZone.getDefault()
            val lang = SdkConfig.getInstance().lang
            val validationTime = DateUtils.safeDateFormatLocale(timestamp, timeZone, lang)
            val validationContent = StringUtils.safeFormat(OSTools.getString("account_age_verify_content"), validationTime)
            val ssb = SpannableStringBuilder()
            ssb.append(validationContent)
            val colorSpan = ForegroundColorSpan(UIConfigCenter.Colors.WARNING_TEXT)
            // Tints the first occurrence of the formatted time. If the time is not found in the
            // text, indexOf gives -1, setSpan throws, and the catch returns the text without a
            // time.
            ssb.setSpan(colorSpan, validationContent.indexOf(validationTime), validationContent.indexOf(validationTime) + validationTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb
        } catch (t: Throwable) {
            //时间转换异常
            LogUtils.e("AgeGate getValidationTips error", t)
            //说明类型
            val ageGateType = PassportOSHelper.passportPlatform()?.ageGateType.orEmpty()
            // Case-insensitive match. A null platform or type becomes empty and takes the generic
            // text.
            if ("br".equals(ageGateType, true)) {
                OSTools.getString("account_age_verify_content_without_time_br")
            } else if ("eu".equals(ageGateType, true)) {
                OSTools.getString("account_age_verify_content_without_time_eu")
            } else {
                OSTools.getString("account_age_verify_content_without_time")
            }
        }
    }
}
