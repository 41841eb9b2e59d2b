/*
 * Handles the comboLogin verification response. Success stores the converted user data in SDKData,
 * builds the login map into the handler's cloudLoginCallback and reports it with code 0. Failures
 * report -101.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback

class JustLoginVerifyCallback(
    private val action: JustLoginVerifyAction
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {

    override fun onSuccess(response: PlatformApiServer.LoginVerifyEntity?) {
        // A null body reports -101 through callLoginResult rather than callLoginWithAccountResult,
        // and the stored user data is left unchanged.
        if (response == null) {
            CallbackManager.getInstance().callLoginResult(
                -101, "verify error,callback entity is null!"
            )
        } else {
            // User data is stored before the callback map is built and reported.
            val userData = response.toUserData()
            SDKData.getInstance().userData = userData

            //登录回调数据
            action.platformHandler.cloudLoginCallback =
                response.toMap(action.paramsGetListener?.addParams())

            //回调登录结果给游戏
            CallbackManager.getInstance().callLoginWithAccountResult(
                0, "login success!!", action.platformHandler.cloudLoginCallback
            )
            action.result?.onSuccess()

        }
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        CallbackManager.getInstance().callLoginWithAccountResult(
            -101, "verify error,code:$errCode,msg:${t.message}"
        )
    }
}
