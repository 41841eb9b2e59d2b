/*
 * The presenter of the new-device screen (DeviceGrantActivity): the risk check before a code is
 * sent (a captcha first when the server asks for one), the pre-grant that has the code sent to the
 * account's email or mobile for the login's grant ticket, and the grant with that code, whose game
 * token lets the login go on.
 */
package com.dalvivex.sdk.platform.module.other

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import org.json.JSONObject

class DeviceGrantPresenter(view: DeviceGrantActivity) :
    BaseMvpPresenter<DeviceGrantActivity, BaseMvpModel>(view, object : BaseMvpModel {}) {

    /** The ticket of the code last sent, with which the grant goes on. */
    private var ticket: String? = null

    fun check(email: String?, mobile: String?, way: String) {
        val params = mapOf("action_type" to "device_grant", "api_name" to "pre_grant",
            "username" to if (way == "Way_Email") email else mobile)
        compositeSubscription.add(AccountService.check(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(params))
            .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun call(entity: RiskyCheckEntity) {
                    if (entity.needCaptcha()) {
                        mView.startMMT(JSONObject(entity.geetest ?: emptyMap<String, Any?>()).put("request_id", entity.id))
                    } else {
                        SdkConfig.getInstance().tempAccountEntity?.let { preGrant(it, way, entity.id, null, null, null) }
                    }
                }
            }))
    }

    fun preGrant(account: AccountEntity, way: String, id: String?, challenge: String?, seccode: String?, validate: String?) {
        val risky = if (challenge.isNullOrEmpty()) "id=$id;" else "id=$id;c=$challenge;s=$seccode;v=$validate"
        compositeSubscription.add(AccountService.preGrant(risky, SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("way" to way, "action_ticket" to account.deviceGrantTicket)))
            .subscribe(object : OverSeaProgressSubscriber<PreGrantTicketEntity>() {
                override fun call(entity: PreGrantTicketEntity) {
                    ticket = entity.ticket
                    mView.getCaptchaSuccess()
                }
            }))
    }

    /** A granted device gets the account's game token, and the login goes on with it. */
    fun grant(code: String?, account: AccountEntity, way: String) {
        compositeSubscription.add(AccountService.grant(SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("way" to way, "ticket" to ticket, "code" to code)))
            .subscribe(object : OverSeaProgressSubscriber<GrantEntity>() {
                override fun call(entity: GrantEntity) {
                    account.token = entity.gameToken
                    LoginManager.getInstance().afterLogin(false, false, false, account, null, null)
                }
            }))
    }
}
