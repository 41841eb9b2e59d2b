/*
 * Abstract base for a payment client that runs one purchase from start to result. pay() flags a
 * payment as running, loads product and game fields into the shared report client, sends start
 * events, checks the preconditions and only then opens SdkActivity with this object as an extra.
 * Subclasses supply startPayFlow and trackPayType. Each result (onSuccess, onCancel, onFailure)
 * reports to dataReportClient, forwards to callback, clears payFlag and sends a tracking event;
 * terminate() turns a still-flagged payment into a failure.
 */
package com.dalvivex.sdk.platform.module.pay.action

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.init.InitManager
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import java.io.Serializable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 支付客户端
 */
abstract class AbstractPayClient(): Serializable {

    /**
     * Map keys and string values used in the pay tracking events sent by the result methods below.
     */
    companion object {
        const val KEY_RETCODE = "retcode"
        const val KEY_MESSAGE = "message"

        const val KEY_PAY_LIFECYCLE_ID = "pay_lifecycle_id"
        const val KEY_GOODS_ID = "goods_id"
        const val KEY_CURRENCY = "currency"
        const val KEY_AMOUNT = "amount"
        const val KEY_IF_OUT_BUY = "if_out_buy"
        const val KEY_ORDER_NUM = "orderNum"
        const val KEY_EXT_ORDER_NUM = "extOrderNum"
        const val KEY_PAY_RESULT = "payResult"

        /**
         * The out-buy flag is sent as the string "true" or "false", chosen from isCloudExtShop,
         * not as a boolean.
         */
        const val IF_OUT_BUY_TRUE = "true"
        const val IF_OUT_BUY_FALSE = "false"
        const val PAY_RESULT_FAIL = "fail"
        const val PAY_RESULT_CANCEL = "cancel"
        const val PAY_RESULT_SUCCESS = "success"
    }

    /**
     * 支付回调
     */
    var callback: PayCallback? = null

    /**
     * 支付额度
     */
    var amount: Int = 0
    /**
     * 商品名称
     */
    var productName: String? = ""

    /**
     * 商品ID
     */
    var productId: String? = ""
    /**
     * 货币
     */
    var currency: String? = ""

    /**
     * 商品描述
     */
    var productDesc: String? = ""
    /**
     * 商品类型
     */
    var productType: String = ""

    /**
     * CP订单号
     */
    var orderId: String? = ""

    /**
     * 回调通知地址,后台回调地址
     */
    var notifyUrl: String? = ""

    /**
     * 平台
     */
    var goodsPlat: String? = ""

    /**
     * 业务元数据。
     */
    var bizMeta: String? = ""

    /**
     * 扩展参数
     */
    var expend: String? = ""

    /**
     * 商品档位
     */
    var priceTier: String? = ""

    /**
     * 是否正在支付
     */
    private var payFlag: Boolean = false

    /**
     * 是否云游戏和异地商店
     */
    open var isCloudExtShop = false

    /**
     * 业务数据上报
     */
    val dataReportClient: BusinessDataReportClient = BusinessDataReportClient()

    /**
     * 启动支付
     */
    fun pay() {
        // This tracking call runs before check, so an attempt that check rejects still records
        // this event.
        MDKOSTracker.trackPay(trackPayType, 4)
        // SDK埋点 PayStart
        payFlag = true
        // Loads the product and game fields into dataReportClient before the PayStart report. The
        // later PayEnd reports are sent through the same client object.
        addBaseReportData()
        dataReportClient.reportStarting("PayStart")

        // The lambda runs only when every check passes. Otherwise check has already called
        // onFailure, which clears payFlag again.
        check {
            startPayActivity()
        }

    }

    /**
     * 支付最后启动支付Activity
     */
    private fun startPayActivity() {
        // The pay screen is started from whatever activity ComboApplication reports as current,
        // not from a caller-supplied one.
        val activity = ComboApplication.getCurrentActivity()
        val intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.pay.PayActivity")
        // The client itself is the "pay" extra, which is why the class implements Serializable.
        // Fields must be set before pay() for the activity to receive them.
        intent.putExtra("pay", this)
        // With SINGLE_TOP, an SdkActivity already on top of the task is reused through onNewIntent
        // instead of being stacked again.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }

    /**
     * 参数检查
     * @param function 成功回调
     */
    private fun check(
        function: () -> Unit
    ) {

        // The checks run in a fixed order: init, then logged-in account, then guest type, then
        // productId. The first one that fails reports its failure and stops the rest.
        if (!InitManager.isInit()) {
            val errMsg: String = OSTools.getString("network_json_error")
            onFailure(errMsg, OSTools.getString("init_first"))
            return
        }

        //账号检查
        if (SdkConfig.getInstance().getCurrentAccountEntity() == null) {
            val errMsg = OSTools.getString("login_first")
            onFailure(errMsg, OSTools.getString("login_first"))
            return
        } else {
            // 类型 3 为游客账号
            if (SdkConfig.getInstance().getCurrentAccountEntity().getType() == 3) {
                val errMsg = OSTools.getString("guest_pay_error")
                // The toast depends on PayToastUtils, but the guest failure callback below fires
                // whether or not the toast is shown.
                if (PayToastUtils.shouldShowPayFailedToast(isCloudExtShop, productId)) {
                    ToastUtils.show(errMsg)
                }
                onFailure(OSTools.getString("guest_pay_error"), OSTools.getString("guest_pay_error"))
                return
            }
        }

        // isEmpty is true for both null and "", so either value fails with the "empty productId"
        // description.
        if (TextUtils.isEmpty(productId)) {
            val errMsg: String = OSTools.getString("network_json_error")
            onFailure(errMsg, "empty productId")
            return
        }

        function()
    }


    /**
     * Called by the pay activity side with the activity and PayModel to run the actual store flow.
     * It is not called in this class.
     */
    abstract fun startPayFlow(activity: Activity, payModel: PayModel)

    /**
     * Tag for every tracking call made here. In onSuccess, 2 maps to "Googlepay", 18 maps to
     * "ExternalPay", and any other value maps to "unknown".
     */
    abstract val trackPayType: Int

    /**
     * 支付成功业务回调
     * @param platformOrderId 平台订单号
     */
    fun onSuccess(platformOrderId: String?) {
        // The success report and tracking use the platform order id. onCancel and onFailure use
        // the CP orderId instead.
        dataReportClient.reportSuccess("PayEnd",
            "pay success",
            platformOrderId ?: "")

        callback?.onSuccess(platformOrderId)
        payFlag = false
        val trackPayType = this.trackPayType
        // attributionInternal() may return null, in which case the attribution report is skipped.
        // currencyAmount is always sent as "0", whatever amount holds.
        ComboInternal.attributionInternal()?.reportPay(
            mapOf(
                "currencyAmount" to "0",
                "currencyType" to (currency ?: ""),
                "paymentType" to when (trackPayType) {
                    2 -> "Googlepay"
                    18 -> "ExternalPay"
                    else -> "unknown"
                },
                "transactionId" to (platformOrderId ?: ""),
                "productID" to (productId ?: ""),
            )
        )
        // Success is tracked with code 9. Cancel and failure share code 10 and differ only in
        // payResult.
        MDKOSTracker.trackPay(trackPayType, 9, hashMapOf(
            KEY_ORDER_NUM to (platformOrderId ?: ""),
            KEY_PAY_LIFECYCLE_ID to LifecycleIdHelper.getPaymentLifecycleId(),
            KEY_GOODS_ID to (productId ?: ""),
            KEY_CURRENCY to (currency ?: ""),
            KEY_AMOUNT to amount,
            KEY_IF_OUT_BUY to if (isCloudExtShop) IF_OUT_BUY_TRUE else IF_OUT_BUY_FALSE
        ))
    }

    /**
     * 支付取消业务回调
     * @param cancelDesc 取消描述
     */
    fun onCancel(cancelDesc: String? = "") {
        // cancelDesc may be null, and string interpolation then writes "null", as in "pay cancel |
        // null".
        dataReportClient.reportFailure("PayEnd",
            null,
            "pay cancel | $cancelDesc")

        callback?.onCancel(cancelDesc)
        payFlag = false
        val trackPayType = this.trackPayType
        MDKOSTracker.trackPay(trackPayType, 10, hashMapOf(
            KEY_ORDER_NUM to (orderId ?: ""),
            KEY_PAY_RESULT to PAY_RESULT_CANCEL,
            KEY_PAY_LIFECYCLE_ID to LifecycleIdHelper.getPaymentLifecycleId(),
            KEY_GOODS_ID to (productId ?: ""),
            KEY_CURRENCY to (currency ?: ""),
            KEY_AMOUNT to amount,
            KEY_IF_OUT_BUY to if (isCloudExtShop) IF_OUT_BUY_TRUE else IF_OUT_BUY_FALSE
        ))
    }

    /**
     * 支付失败
     * @param errMsg 失败原因
     */
    fun onFailure(errMsg: String?, failedDesc: String? = "", code:Int = -999) {
        // When no code is given, callers receive -999. failedDesc goes into both the report and
        // the callback, while errMsg goes only to the callback.
        dataReportClient.reportFailure("PayEnd",
            null,
            "pay failure | $failedDesc")

        callback?.onFailed(code, errMsg, failedDesc)
        payFlag = false
        val trackPayType = this.trackPayType
        MDKOSTracker.trackPay(trackPayType, 10, hashMapOf(
            KEY_ORDER_NUM to (orderId ?: ""),
            KEY_PAY_RESULT to PAY_RESULT_FAIL,
            KEY_PAY_LIFECYCLE_ID to LifecycleIdHelper.getPaymentLifecycleId(),
            KEY_GOODS_ID to (productId ?: ""),
            KEY_CURRENCY to (currency ?: ""),
            KEY_AMOUNT to amount,
            KEY_IF_OUT_BUY to if (isCloudExtShop) IF_OUT_BUY_TRUE else IF_OUT_BUY_FALSE
        ))
    }

    /**
     * 获取错误信息
     * @param err 错误
     * @return 错误信息
     */
    fun getErrMsg(err: Throwable?): String {
        if (err is APIException) {
            // A null describe on an APIException falls back to the generic network_json_error
            // text.
            return err.describe ?: OSTools.getString("network_json_error")
        }

        if (err is OSException) {
            // A message that starts with "Launching billing failed" maps to user_payment_failed,
            // unless it is exactly the user-canceled message. For example, "Launching billing
            // failed | timeout" gives user_payment_failed. "Launching billing failed | user
            // canceled" gives network_json_error, and so does a null message.
            val startWithLaunching =
                err.message?.startsWith("Launching billing failed") ?: false
            val isEqualCanceled =
                TextUtils.equals(err.message, "Launching billing failed | user canceled")
            if (startWithLaunching && !isEqualCanceled) {
                return OSTools.getString("user_payment_failed")
            } else {
                return OSTools.getString("network_json_error")
            }
        }

        // HTTP, unknown-host, socket-timeout and connect errors all collapse into the same
        // check_network text. Anything else, including null, gets network_json_error.
        if (err is HttpException) {
            return OSTools.getString("check_network")
        }

        if (err is UnknownHostException) {
            return OSTools.getString("check_network")
        }

        if (err is SocketTimeoutException) {
            return OSTools.getString("check_network")
        }

        if (err is ConnectException) {
            return OSTools.getString("check_network")
        }

        return OSTools.getString("network_json_error")
    }

    /**
     * 基本的需要上报的数据
     */
    fun addBaseReportData() {
        // Null product fields are stored as "", while region, uid and game are read fresh from the
        // current game config on each call.
        dataReportClient.setData(
            "productId" to (productId ?: ""),
            "productDesc" to (productDesc ?: ""),
            "productType" to (productType),
            "orderId" to (orderId ?: ""),
            "notifyUrl" to (notifyUrl ?: ""),
            "expend" to (expend ?: ""),
            "productName" to (productName ?: ""),
            "currency" to (currency ?: ""),
            "region" to SdkConfig.getInstance()
                .getGameConfig().getRegion(),
            "uid" to SdkConfig.getInstance()
                .getGameConfig().getRoleId(),
            "game" to SdkConfig.getInstance()
                .getGameConfig().getGameKey()
        )
    }

    /**
     * 支付异常终止回调
     */
    fun terminate() {
        // Each result method clears payFlag, so terminate after a delivered result does nothing.
        // This keeps a second failure from being reported for the same payment.
        if (payFlag) {
            onFailure(OSTools.getString("network_json_error"), "支付异常终止")
        }
    }
    
}
