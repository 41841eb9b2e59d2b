/*
 * The MDK platform's callbacks as the overseas channel module hands them on: each callback here
 * turns an MDK result (login, logout, role switch, bind, user center, products) into the combo
 * account module's callback, doing the combo server's part on the way where a login is involved.
 */
package com.landaren.combo.account.os

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.PlatformApiServer
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import org.json.JSONObject

/**
 * A login failure comes as the JSON text of {"ret","msg"}; anything else is the message alone.
 */
private fun IAccountModule.ILoginCallback.failed(msg: String?) {
    val json = try {
        JSONObject(msg ?: "")
    } catch (e: Exception) {
        null
    }
    onFailure(json?.optString("ret")?.toIntOrNull() ?: -1, json?.optString("msg") ?: msg)
}

/**
 * A channel login: the combo login follows its success.
 */
class LoginProxyCallback(private val callback: IAccountModule.ILoginCallback) : LoginCallback {
    override fun onSuccess(params: LoginCallbackParams) {
        MDKOSModule.onLoginSuccess(callback, params)
    }

    override fun onCancel() {
        callback.onCancel()
    }

    override fun onFailed(msg: String?) {
        callback.failed(msg)
    }
}

/**
 * A cloud game login, whose combo login has already been verified.
 */
class CloudGameLoginCallback(private val callback: IAccountModule.ILoginCallback) : LoginCallback {
    override fun onSuccess(params: LoginCallbackParams) {
        MDKOSModule.onCloudGameAlreadyLogin(callback, params)
    }

    override fun onCancel() {
        callback.onCancel()
    }

    override fun onFailed(msg: String?) {
        callback.failed(msg)
    }
}

/**
 * The combo login of a channel login: once verified, the login ends as a cloud game login does,
 * through the user agreement when there is one.
 */
class ComboLoginProxyCallback(
    private val callback: IAccountModule.ILoginCallback,
    private val params: LoginCallbackParams
) : ComboLoginManager.IComboLoginCallback {
    override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity) {
        MDKOSModule.onCloudGameAlreadyLogin(callback, params)
    }

    override fun onFailure(code: Int, msg: String) {
        ProgressViewUtils.hide(SDKConfig.getInstance().activity)
        callback.onFailure(code, msg)
    }
}

/**
 * The user agreement after a login: accepted (or skipped) ends the login, refused cancels it.
 */
class UaProxyCallback(
    private val callback: IAccountModule.ILoginCallback,
    private val response: IAccountModule.ComboLoginResponseEntity
) : IUAModule.IUACallback {
    override fun onShown() {
        ProgressViewUtils.hide(SDKConfig.getInstance().activity)
    }

    override fun onSkip(reason: String) {
        finish()
    }

    override fun onAccept() {
        finish()
    }

    override fun onRefuse() {
        ProgressViewUtils.hide(SDKConfig.getInstance().activity)
        callback.onCancel()
    }

    private fun finish() {
        callback.onSuccess("login success", response)
        ProgressViewUtils.hide(SDKConfig.getInstance().activity)
    }
}

/**
 * A logout: the combo account goes with the channel's.
 */
class LogoutProxyCallback(private val callback: IAccountModule.ILogoutCallback?) : LogoutCallback {
    override fun onSuccess() {
        ComboLoginManager.logoutSuccess()
        callback?.onSuccess("logout success")
    }

    override fun onFailed(msg: String?) {
        callback?.onFailure(-1, msg)
    }
}

/**
 * A role switch: the account stays signed in, so its login data is handed back.
 */
class SwitchRoleProxyCallback(private val callback: IAccountModule.ISwitchRoleCallback) : LogoutCallback {
    override fun onSuccess() {
        callback.onSuccess(MDKOSModule.loginData)
    }

    override fun onFailed(msg: String?) {
        callback.onFailure(-1, msg)
    }
}

class UserCenterProxyCallback(private val callback: IAccountModule.IUserCenterCallback) :
    com.dalvivex.sdk.platform.callback.UserCenterCallback {
    override fun onSuccess(message: String?) {
        callback.onSuccess(message)
    }

    override fun onFailed(code: Int, message: String?) {
        callback.onFailure(code, message)
    }
}

/**
 * A guest bound to an account: the bound account is verified with the combo server as a new login.
 */
class GuestBindProxyCallback(private val callback: IAccountModule.IGuestBindCallback) : BindCallback {
    override fun onSuccess(guestId: String?, aid: String?, token: String?) {
        val json = JSONObject().put("uid", aid).put("token", token).put("guest", false)
        MDKOSModule.comboLoginVerify(json, object : ComboLoginManager.IComboLoginVerifyCallback {
            override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity) {
                callback.onSuccess(MDKOSModule.loginData)
            }

            override fun onFailure(code: Int, msg: String) {
                callback.onFailure(code, msg)
            }
        })
    }

    override fun onFailed(msg: String?) {
        callback.onFailure(-999, msg)
    }
}

class ProductListProxyCallback(
    private val data: String?,
    private val callback: IOSChannelModule.IProductListCallback
) : ProductPriceCallback {
    override fun onSuccess(entities: List<ProductPriceEntity>, isCacheHit: Boolean) {
        MDKOSModule.onGetProductListSuccess(data ?: "[]", entities, callback)
    }

    override fun onFailed(desc: String?) {
        callback.onFailure(desc)
    }
}

class GoodsListProxyCallback(private val callback: IOSChannelModule.IGoodsListCallback) : ProductPriceCallback {
    override fun onSuccess(entities: List<ProductPriceEntity>, isCacheHit: Boolean) {
        callback.onSuccess(entities.map { it.toMap() })
    }

    override fun onFailed(desc: String?) {
        callback.onFailure(desc)
    }
}

class SetProductsProxyCallback(private val callback: IOSChannelModule.IProductListCallback) : GetProductInfosCallback {
    override fun onSuccess(result: List<ProductInfoEntity>) {
        callback.onSuccess(result.map { it.toMap() })
    }

    override fun onFailed(desc: String?) {
        callback.onFailure(desc)
    }
}

class PromotionalMessageProxyCallback(private val callback: IOSChannelModule.IPromotionalMessageCallback) :
    com.dalvivex.sdk.platform.callback.PromotionalMessageCallback {
    override fun onSuccess(msg: String?) {
        callback.onSuccess(msg)
    }

    override fun onError(msg: String?) {
        callback.onFailure(msg)
    }
}
