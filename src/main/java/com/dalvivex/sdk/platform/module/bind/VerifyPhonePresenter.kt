/*
 * Checks the mobile of the account that links an email: a code is sent to it after the risk check
 * (a captcha first when the server asks for one), and the code sent back gives the ticket for the
 * email's link.
 */
package com.dalvivex.sdk.platform.module.bind

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.google.gson.JsonObject
import org.json.JSONObject

class VerifyPhonePresenter(view: VerifyPhoneActivity) : BaseMvpPresenter<VerifyPhoneActivity, GuestBindModel>(view, GuestBindModel()) {

    fun check() {
        val mobile = SdkConfig.getInstance().currentAccountEntity.mobile
        compositeSubscription.add(mModel.check("bind_email", "mobile_captcha", null, mobile, mobile)
            .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun call(entity: RiskyCheckEntity) {
                    if (entity.needCaptcha()) {
                        mView.startMMT(JSONObject(entity.geetest ?: emptyMap<String, Any?>()).put("request_id", entity.id))
                    } else {
                        sendCaptcha(entity.id, null, null, null)
                    }
                }
            }))
    }

    fun sendCaptcha(id: String?, challenge: String?, seccode: String?, validate: String?) {
        val account = SdkConfig.getInstance().currentAccountEntity
        val risky = if (challenge.isNullOrEmpty()) "id=$id;" else "id=$id;c=$challenge;s=$seccode;v=$validate"
        compositeSubscription.add(AccountService.sendMobileCaptcha(risky, SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("mobile" to account.mobile, "area_code" to account.areaCode, "action_type" to "bind_email")))
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(response: Any) {
                    mView.getCaptchaSuccess()
                }
            }))
    }

    /** The code is checked for the signed-in account; the answer's ticket goes to the email screen. */
    fun verify(captcha: String?) {
        val account = SdkConfig.getInstance().currentAccountEntity
        compositeSubscription.add(AccountService.verifyMobileCaptcha(SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("uid" to account.uid, "token" to account.token, "mobile" to account.mobile,
                "area_code" to account.areaCode, "captcha" to captcha, "action_type" to "bind_email")))
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(response: Any) {
                    mView.bindEmail((response as? JsonObject)?.get("ticket")?.asString)
                }
            }))
    }
}
