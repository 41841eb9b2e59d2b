/*
 * Adapts failures from the pay-result API into platform-specific UI flows for the Google payment
 * client. getPayResultSubscriber hands this adapter to payResultSubscriber, and
 * processPayResultAPI sorts an APIException into one of four cases: the Japan pay-limit web page,
 * a risk dialog, the age gate, or an invalid token. In each handled case the outcome ends in
 * client.onCancel(msg), either directly or after the user responds. The age-gate case instead
 * passes control to payResultAgeGateCallback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main

import android.app.Activity
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.http.APIException
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import java.io.Serializable

/**
 * 支付主流程的可拓展方法的适配
 *
 * processPayResultAPI 错误处理
 */
class ExtendGooglePayClientAdapter(@JvmField val client: ExtendGooglePayClient) : Serializable {

    /**
     * Builds the subscriber from the activity and this adapter, so the subscriber can reach the
     * client and its error handling.
     */
    fun getPayResultSubscriber(activity: Activity): NoContextSubscriber<String> = payResultSubscriber(activity, this)

    /**
     * 处理 PayResultAPI 的错误
     */
    private fun processPayResultAPI(
        activity: Activity,
        throwable: APIException,
        msg: String?
    ): Boolean {
        // Returns true when a case below has taken over the error, and false when the caller must
        // handle it generically.
        when {
            // The limit page is skipped for accounts whose type is 3, so they fall through to the
            // later cases.
            throwable.isPayLimit4Janpan() && SdkConfig.getInstance().currentAccountEntity.type != 3 -> {
                VerifyWebManager.openJapanPayLimitWeb {
                    when (it) {
                        is VerifyWebManager.LoadWebAction.LoadSuccess -> {
                            activity.finish()
                            client.onCancel(msg)
                        }
                        is VerifyWebManager.LoadWebAction.LoadFailed -> {
                            ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"))
                            activity.finish()
                            client.onCancel(msg)
                        }
                        is VerifyWebManager.LoadWebAction.TokenInvalid -> {
                            // A finishing or destroyed activity cannot host the token-invalid
                            // dialog, so the client is cancelled straight away.
                            if (activity.isFinishing || activity.isDestroyed) {
                                client.onCancel(msg)
                            } else {
                                TokenInvalidAction.invoke(activity, OSTools.getString("token_invalid")) {
                                    activity.finish()
                                    client.onCancel(msg)
                                }
                            }
                        }
                    }
                }
                return true
            }
            throwable.isPayRisk() || throwable.isSpecificRisk() || throwable.isAi() -> {
                // The dialog is declared before it is built so that its own button and cancel
                // lambdas can capture it and dismiss it.
                var dialog: OneButtonDialog? = null
                dialog = OneButtonDialog(
                    activity,
                    {
                        dialog?.dismiss()
                        activity.finish()
                        client.onCancel(msg)
                    },
                    { _, _ ->
                        dialog?.dismiss()
                        activity.finish()
                        client.onCancel(msg)
                    },
                    "",
                    Icon.getIconPath("sdk/img/nav_close_default.png"),
                    msg,
                    OSTools.getString("tips_button_confirm")
                )
                // Back-press or outside-touch cancellation leads to the same dismiss, finish and
                // onCancel path as both buttons.
                dialog?.setOnCancelListener {
                    dialog?.dismiss()
                    activity.finish()
                    client.onCancel(msg)
                }
                dialog?.show()
                return true
            }
            throwable.isAgeGateNeedVPC() || throwable.isAgeGateRestrict() -> {
                // Only registers a callback and returns true without finishing the activity, so
                // the age-gate callback carries the flow on.
                PaymentAgeValidator.setAgeGateFlowCallback(payResultAgeGateCallback(activity, this, msg))
                return true
            }
            throwable.isTokenInvalidWhenPay() -> {
                // An empty or null message leaves this case unhandled, so processPayResultAPI
                // returns false.
                if (!msg.isNullOrEmpty()) {
                    TokenInvalidAction.invoke(activity, msg) {
                        activity.finish()
                        client.onCancel(msg)
                    }
                    return true
                }
            }
        }
        return false
    }
}
