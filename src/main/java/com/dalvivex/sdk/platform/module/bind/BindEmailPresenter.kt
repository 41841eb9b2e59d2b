/*
 * Links an email to the guest: the address is checked, a code is mailed to it after the risk check
 * (a captcha first when the server asks for one), then an action ticket of the guest's sign-in and
 * the code link the email; the guest then becomes an email account and the success tips open.
 */
package com.dalvivex.sdk.platform.module.bind

import android.util.Patterns
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.landaren.combo.support.ToastUtils
import com.torvovex.AccountManager
import com.torvovex.guest.GuestAccountManager
import org.json.JSONObject

class BindEmailPresenter(view: BindEmailActivity) : BaseMvpPresenter<BindEmailActivity, GuestBindModel>(view, GuestBindModel()) {

    fun check(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.show(OSTools.getString("email_format_error"))
            return
        }
        compositeSubscription.add(mModel.check("bind_email", "mail_captcha", email, null, email)
            .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                override fun call(entity: RiskyCheckEntity) {
                    if (entity.needCaptcha()) {
                        mView.startMMT(JSONObject(entity.geetest ?: emptyMap<String, Any?>()).put("request_id", entity.id))
                    } else {
                        sendCaptcha(email, entity.id, null, null, null)
                    }
                }
            }))
    }

    fun sendCaptcha(email: String?, id: String?, challenge: String?, seccode: String?, validate: String?) {
        val risky = if (challenge.isNullOrEmpty()) "id=$id;" else "id=$id;c=$challenge;s=$seccode;v=$validate"
        compositeSubscription.add(AccountService.emailCaptcha(risky, SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("email" to email, "action_type" to "bind_email")))
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(response: Any) {
                    mView.getCaptchaSuccess()
                }
            }))
    }

    /** An action ticket of the guest's sign-in, with which the email is then linked. */
    fun createTicket(email: String, captcha: String) {
        val account = SdkConfig.getInstance().currentAccountEntity
        compositeSubscription.add(AccountService.createTicket(SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("uid" to account.uid, "token" to account.token)))
            .subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
                override fun call(ticket: TicketEntity) {
                    bindEmail(true, ticket.ticket, email, captcha)
                }
            }))
    }

    /** With showTips, the success tips follow the link. */
    fun bindEmail(showTips: Boolean, ticket: String, email: String, captcha: String) {
        compositeSubscription.add(AccountService.bindEmail(SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("ticket" to ticket, "email" to email, "captcha" to captcha)))
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(response: Any) {
                    val account = SdkConfig.getInstance().currentAccountEntity
                    account.email = email
                    if (account.type == AccountEntity.TYPE_GUEST) {
                        // The linked guest is no guest any more (its combo login turns guest:false):
                        // an email account, which the passport keeps as its current account.
                        account.type = AccountEntity.TYPE_ACCOUNT
                        account.loginAccount = email
                        GuestAccountManager.clearGuestAccount()
                        GuestAccountManager.deleteGuestAccount()
                        PassportOSHelper.passportPlatform()?.run {
                            migrateMDKAccountToCurrentAccount(AccountManager.toPassportAccount(account), System.currentTimeMillis())
                            getCurrentAccount()
                        }
                    }
                    SdkConfig.getInstance().currentAccountEntity = AccountEntityDaoImpl().saveOrUpdate(account)
                    mView.sdkActivity.finish()
                    if (showTips) {
                        BindManager.instance.bindSuccessTips(email, account.uid, account.uid, account.token)
                    }
                }
            }))
    }
}
