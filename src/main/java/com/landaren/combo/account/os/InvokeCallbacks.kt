/*
 * The answers of the account module's calls to the game: each callback here turns a channel
 * result into the invoke callback's code, message and data.
 */
package com.landaren.combo.account.os

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.module.platform.CommonUIManager
import org.json.JSONObject

/**
 * On success the order id and data are sent along with the message. A cancel maps to -108 and an
 * unknown outcome to -109, while a channel failure keeps its own code.
 */
class PayCallback(private val callback: IInvokeCallback) : IAccountModule.IPayCallback {
    override fun onSuccess(msg: String?, orderId: String?, data: MutableMap<String, Any>?) {
        callback.callbackSuccess(msg ?: "", "order_id" to orderId, "data" to data)
    }

    override fun onFailure(code: Int, e: Exception?) {
        // An exception with no message, or no exception at all, gives an empty message.
        callback.callback(code, e?.message ?: "")
    }

    override fun onCancel(msg: String?) {
        callback.callback(-108, msg ?: "")
    }

    override fun onUnknown(msg: String?) {
        callback.callback(-109, msg ?: "")
    }
}

/**
 * The exit confirm: the right button exits, the left one (or back) cancels with -112.
 */
class ExitConfirmAction(private val callback: IInvokeCallback) : CommonUIManager.IConfirmAction {
    /**
     * Back and the left button both go through cancel, so either one closes the confirm and
     * reports -112.
     */
    override fun onBackPressed() {
        cancel()
    }

    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        cancel()
    }

    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        // The confirm is closed before success is reported, so the game never gets the exit result
        // while the dialog is still open.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback.callbackSuccess("exit success")
    }

    private fun cancel() {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback.callback(-112, "user exit cancel in combo")
    }
}

/**
 * The logout confirm: the right button logs the channel out, the left one (or back) cancels.
 */
class LogoutConfirmAction(private val callback: IAccountModule.ILogoutCallback?) : CommonUIManager.IConfirmAction {
    /**
     * The left button delegates here, so back and left both close the confirm and report a cancel.
     */
    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback?.onCancel()
    }

    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        onBackPressed()
    }

    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        // The confirm closes first, then the logout runs without asking again. Each outcome is
        // forwarded to the nullable game callback, and a null callback simply drops it.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        AccountModule.logoutWithoutConfirm(object : IAccountModule.ILogoutCallback {
            override fun onSuccess(msg: String?) {
                callback?.onSuccess(msg)
            }

            override fun onFailure(code: Int, msg: String?) {
                callback?.onFailure(code, msg)
            }

            override fun onCancel() {
                callback?.onCancel()
            }
        })
    }
}

/**
 * After a combo logout the game's account state goes with it.
 */
class ComboLogoutCallback : ComboLoginManager.IComboLogoutCallback {
    /**
     * MDKOSImpl's uid becomes an empty string and its tid, nickname and role are reset, then
     * UserInfo's uid and token are cleared.
     */
    override fun onLogout() {
        MDKOSImpl.onLogout("")
        UserInfo.uid = null
        UserInfo.token = null
    }
}

class PriceTierCallback(private val callback: IInvokeCallback) : ComboLoginManager.IFetchPriceTierCallback {
    override fun onSuccess(data: Any?) {
        // The server's price tier data is handed to the game unchanged as the success payload.
        callback.callbackSuccess("get price tier success", data)
    }

    override fun onFailure(code: Int, message: String) {
        callback.callback(code, message)
    }
}

class ProductListCallback(private val callback: IInvokeCallback) : IOSChannelModule.IProductListCallback {
    override fun onSuccess(values: List<Map<String?, Any?>>) {
        callback.callbackSuccess("get product list success", values)
    }

    override fun onFailure(msg: String?) {
        // A product list failure reports -118, as do GoodsListCallback and SetProductsCallback;
        // only the success message differs between them.
        callback.callback(-118, msg ?: "")
    }
}

class GoodsListCallback(private val callback: IInvokeCallback) : IOSChannelModule.IGoodsListCallback {
    override fun onSuccess(values: List<Map<String?, Any?>>) {
        callback.callbackSuccess("list goods success", values)
    }

    override fun onFailure(msg: String?) {
        callback.callback(-118, msg ?: "")
    }
}

class SetProductsCallback(private val callback: IInvokeCallback) : IOSChannelModule.IProductListCallback {
    override fun onSuccess(values: List<Map<String?, Any?>>) {
        callback.callbackSuccess("set products success", values)
    }

    override fun onFailure(msg: String?) {
        callback.callback(-118, msg ?: "")
    }
}

class PromotionalMessageCallback(private val callback: IInvokeCallback) : IOSChannelModule.IPromotionalMessageCallback {
    override fun onSuccess(msg: String?) {
        callback.callbackSuccess(msg ?: "")
    }

    override fun onFailure(msg: String?) {
        // A promotional message failure reports -1, and a null success message becomes an empty
        // one.
        callback.callback(-1, msg ?: "")
    }
}

class UserCenterCallback(private val callback: IInvokeCallback) : IAccountModule.IUserCenterCallback {
    override fun onSuccess(msg: String?) {
        callback.callbackSuccess(msg ?: "")
    }

    /**
     * The channel's own failure code passes through unchanged.
     */
    override fun onFailure(code: Int, msg: String?) {
        callback.callback(code, msg ?: "")
    }
}

/**
 * The answer of a bind or verify call (mobile, email, real name).
 */
open class ResultInvokeCallback(private val callback: IInvokeCallback, private val name: String) : IAccountModule.IResultCallback {
    override fun onSuccess(msg: String?) {
        // A null message is replaced with the operation's name, so BindEmailCallback reports "bind
        // email success".
        callback.callbackSuccess(msg ?: "$name success")
    }

    override fun onFailure(code: Int, msg: String?) {
        // A failure is logged with the operation's name, then forwarded with its own code.
        ComboLog.w("$name failed: $code $msg")
        callback.callback(code, msg ?: "")
    }
}

/**
 * Each subclass only fixes the name used in the default success message and the failure log.
 */
class BindMobileCallback(callback: IInvokeCallback) : ResultInvokeCallback(callback, "bind mobile")

class BindEmailCallback(callback: IInvokeCallback) : ResultInvokeCallback(callback, "bind email")

class BindRealNameCallback(callback: IInvokeCallback) : ResultInvokeCallback(callback, "bind real name")

class VerifyEmailCallback(callback: IInvokeCallback) : ResultInvokeCallback(callback, "verify email")
