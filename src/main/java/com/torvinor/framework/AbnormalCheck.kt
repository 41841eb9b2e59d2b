/*
 * Tracks whether the latest network response was usable and keeps the verdict in checkResult for
 * other code to read. init resets checkResult to NORMAL with an empty message and registers an
 * InitExceptionHandler with NetClient, so it must run before the responses of interest arrive.
 * Each call to init registers another handler. validateResponse overwrites checkResult on every
 * response it sees, so the value reflects only the most recent one.
 */
package com.torvinor.framework

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.landaren.combo.net.NetClient
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object AbnormalCheck {
    @JvmField
    var m__m: RuntimeDirector?=null
    /**
     * typeCode is exposed through getType: 0 for NORMAL and -1 for URL_INVALIED_WHEN_PULL_CONFIG.
     */
    enum class AbnormalCode(private val typeCode: Int) {
        NORMAL(0), URL_INVALIED_WHEN_PULL_CONFIG(-1);

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        fun getType(): Int {
            if(m__m != null && m__m?.isRedirect(0) == true) {
                return  m__m?.invocationDispatch(0, this, ArrayHelper.EMPTY) as Int
            }
            return typeCode
        }
    }

    /**
     * Both fields drive equals and hashCode, so two results with the same code and message compare
     * equal. component1 and component2 let callers write val (code, msg) = checkResult.
     */
    class CheckResult(private val codeValue: AbnormalCode, private val msgValue: String) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        val code: AbnormalCode
            get() {
                if(m__m != null && m__m?.isRedirect(0) == true) {
                    return  m__m?.invocationDispatch(0, this, ArrayHelper.EMPTY) as AbnormalCode
                }
                return codeValue
            }
        val msg: String
            get() {
                if(m__m != null && m__m?.isRedirect(1) == true) {
                    return  m__m?.invocationDispatch(1, this, ArrayHelper.EMPTY) as String
                }
                return msgValue
            }

        operator fun component1(): AbnormalCode {
            if(m__m != null && m__m?.isRedirect(2) == true) {
                return  m__m?.invocationDispatch(2, this, ArrayHelper.EMPTY) as AbnormalCode
            }
            return codeValue
        }

        operator fun component2(): String {
            if(m__m != null && m__m?.isRedirect(3) == true) {
                return  m__m?.invocationDispatch(3, this, ArrayHelper.EMPTY) as String
            }
            return msgValue
        }

        /**
         * Arguments left out keep this result's values, so copy(msg = "x") keeps the code and
         * changes only the message.
         */
        fun copy(code: AbnormalCode = codeValue, msg: String = msgValue): CheckResult {
            if(m__m != null && m__m?.isRedirect(4) == true) {
                return  m__m?.invocationDispatch(4, this, code, msg) as CheckResult
            }
            return CheckResult(code, msg)
        }

        override fun toString(): String {
            if(m__m != null && m__m?.isRedirect(5) == true) {
                return  m__m?.invocationDispatch(5, this, ArrayHelper.EMPTY) as String
            }
            return "CheckResult(code=$codeValue, msg=$msgValue)"
        }

        override fun hashCode(): Int {
            if(m__m != null && m__m?.isRedirect(6) == true) {
                return  m__m?.invocationDispatch(6, this, ArrayHelper.EMPTY) as Int
            }
            return codeValue.hashCode() * 31 + msgValue.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if(m__m != null && m__m?.isRedirect(7) == true) {
                return  m__m?.invocationDispatch(7, this, other) as Boolean
            }
            if (this === other) {
                return true
            }
            if (other !is CheckResult) {
                return false
            }
            return codeValue == other.codeValue && msgValue == other.msgValue
        }
    }

    const val URL_INVALID_WHEN_PULL_CONFIG_MSG = "S_ERRTAG0001"

    fun init() {
        if(m__m != null && m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, ArrayHelper.EMPTY)
            return
        }
        checkResult = CheckResult(AbnormalCode.NORMAL,"")
        NetClient.registerCommonExceptionHandler(InitExceptionHandler())
    }

    /**
     * Starts as NORMAL with an empty message, and only this object and its nested handler can
     * assign it.
     */
    var checkResult = CheckResult(AbnormalCode.NORMAL,"")
        get(){
            if(m__m != null && m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(1, this, ArrayHelper.EMPTY) as CheckResult
            }
            return field
        }
        private set

    //alarm码为NET_EXCEPTION；异常原因作为msg内容上报
    private fun reportAbnormalAlarm(msg: String) {
        if(m__m != null && m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, msg)
            return
        }
        try {
            val extra = mutableMapOf(
                    "network_error_code" to  NetworkErrCode.REQUEST_EXCEPTION.code,
                    "module" to "abnormal_check"
            )
            KibanaDataReport.getInstance().alarm(KibanaAlarmCode.CODE_NET_EXCEPTION.code, msg, extra)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class InitExceptionHandler : NetClient.IExceptionHandler {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Returns true only when every check passes. Each failure stores
         * URL_INVALIED_WHEN_PULL_CONFIG with a short reason, and the first failing check decides
         * that reason, in this order: missing request, missing response, reported error,
         * unreadable body, then status other than 200.
         */
        override fun validateResponse(request: HttpRequest?, response: HttpResponse?, response_str: String?, error: HttpError?): Boolean
        {
            if(m__m != null && m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(1, this, request, response, response_str, error) as Boolean
            }
            // When the request is null or carries no common_coder extra, the body is judged by the
            // XPHP rule.
            val commonCoder = request?.extra?.getInt("common_coder", CommonCoder.COMMON_CODER_XPHP.valueCode)
                    ?:CommonCoder.COMMON_CODER_XPHP.valueCode
            if (request == null) {
                checkResult = CheckResult(AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,"request is null")
                return false
            }
            if(response == null) {
                checkResult = CheckResult(AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,"response is null")
                return false
            }
            if(error != null) {
                checkResult = CheckResult(AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,"error.URL")
                return false
            }
            // XDK requests skip body inspection entirely and go straight to the status check.
            if (commonCoder != CommonCoder.COMMON_CODER_XDK.valueCode) {
                val response_str = response.body.asString
                if(commonCoder == CommonCoder.COMMON_CODER_XPHP.valueCode) {
                    val resFromNullToEmpty = response_str?:""
                    // XPHP bodies pass on a substring match alone. A body holding both error_code
                    // and response_info anywhere passes even if it is not valid JSON, while a null
                    // body, treated as empty, fails.
                    if(!(resFromNullToEmpty.contains("error_code") && resFromNullToEmpty.contains("response_info"))) {
                        checkResult = CheckResult(AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,"resp json decode error")
                        return false
                    }
                }else if (commonCoder == CommonCoder.COMMON_CODER_APP.valueCode){
                    val resFromNullToEmpty = response_str?:""
                    // APP bodies must be exactly the text success, so "SUCCESS" or "success "
                    // fails.
                    if(!(resFromNullToEmpty == "success")) {
                        checkResult = CheckResult(AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,"resp json decode error")
                        return false
                    }
                } else {
                    // Any other coder value requires the body to convert through jSONObject, and
                    // any exception it throws is recorded as a decode error.
                    try {
                        response_str.jSONObject
                    }catch (e: Exception) {
                        checkResult = CheckResult(AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,"resp json decode error")
                        return false
                    }
                }
            }
            // The status check comes after the body check. A 500 reply with a well-formed XPHP
            // body is reported as resp code, while a 500 reply with a malformed body is reported
            // as a decode error.
            if(response.code != 200) {
                checkResult = CheckResult(AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,"resp code")
                return false
            }
            // Success also replaces the message with ok, so a later reader sees NORMAL/ok rather
            // than the initial empty message.
            checkResult = CheckResult(AbnormalCode.NORMAL,"ok")
            return true
        }

        /**
         * Exceptions leave checkResult unchanged, and returning false reports them as not handled.
         */
        override fun onException(request: HttpRequest?, e: Exception?, error: HttpError?): Boolean {
            if(m__m != null && m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, request, e, error) as Boolean
            }
            return false
        }
    }
}
