/*
 * Handles the order-creation response. On success it hides the progress view and passes order
 * number, amount, foreign serial and encoded order to the supplied lambda. On failure it shows a
 * dialog or a toast depending on the code, reports -109 through CallbackManager.callPayResult,
 * then hides the progress view.
 */
package com.torvinor.module.platform

import android.content.Context
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.platform.view.EnsureTipsDialog
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.support.ToastUtils

class CreateOrderCallback(
    private val callback: (orderNo: String, amount: Int, foreignSerial: String?, encodeOrder: String?) -> Unit
) : ComboResponseCallback<PlatformApiServer.CreateOrderEntity>() {

    override fun onSuccess(response: PlatformApiServer.CreateOrderEntity?) {
        ProgressViewUtils.hide(SDKConfig.getInstance().activity)
        // A null body still counts as a pay failure with -109, and the lambda is not called.
        if (response == null) {
            CallbackManager.getInstance().callPayResult(
                -109, "create order failed,the data is null!"
            )
        } else {
            // The amount is converted with toInt before it reaches the lambda.
            callback(response.orderNo, response.amount.toInt(), response.foreignSerial, response.encodeOrder)
        }
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        when (errCode) {
            // Codes 122 and 135 show the server message in a dialog with an OK button. Every other
            // code shows a generic toast instead.
            122,
            135 -> {
                val notice = EnsureTipsDialog(
                    SDKConfig.getInstance().activity as Context, t.message, PlatformTools.getString("tips_ok")
                )
                notice.setEnsureListener(CreateOrderFailureDismissListener(notice))
                notice.show()
            }
            else -> {
                ToastUtils.show(
                    PlatformTools.getString("createOrder_failed")
                )
            }
        }

        // This runs for every failure code, after the dialog or toast.
        CallbackManager.getInstance().callPayResult(
            -109,
            "create order failed,code is $errCode and the msg is ${t.message}"
        )
        ProgressViewUtils.hide(SDKConfig.getInstance().activity)
    }

}
