/*
 * Binds the guest to an existing account: the risk check of the sign-in (a captcha first when the
 * server asks for one), then the sign-in and the bind of the guest to it, then the success tips. The
 * select screen (an account that a sign-up page hands back) and the existing-account screen share it.
 */
package com.dalvivex.sdk.platform.module.bind

import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import org.json.JSONObject

open class BindSelectPresenter(view: BaseMvpActivity<*>, private val startMMT: (JSONObject) -> Unit) :
    BaseMvpPresenter<BaseMvpActivity<*>, GuestBindModel>(view, GuestBindModel()) {

    constructor(view: BindSelectActivity) : this(view, view::startMMT)

    fun check(username: String?, password: String?) {
        compositeSubscription.add(mModel.check("login", "login", null, null, username)
            .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun call(entity: RiskyCheckEntity) {
                    if (entity.needCaptcha()) {
                        startMMT(JSONObject(entity.geetest ?: emptyMap<String, Any?>()).put("request_id", entity.id))
                    } else {
                        onBind(username, password, entity.id, null, null, null)
                    }
                }
            }))
    }

    fun onBind(username: String?, password: String?, id: String?, challenge: String?, seccode: String?, validate: String?) {
        val guest = SdkConfig.getInstance().currentAccountEntity
        compositeSubscription.add(mModel.login(username, password, id, challenge, seccode, validate)
            .flatMap { login ->
                mModel.bind(HttpCompleteUtils.completeNotSign(mapOf("guest_id" to guest.uid, "guest_token" to guest.token,
                    "aid" to login.account?.uid, "token" to login.account?.token))).map { login }
            }
            .subscribe(object : OverSeaProgressSubscriber<PhoneLoginEntity>() {
                override fun call(login: PhoneLoginEntity) {
                    mView.sdkActivity.finish()
                    BindManager.instance.bindSuccessTips(username ?: "", guest.uid, login.account?.uid, login.account?.token)
                }
            }))
    }
}
