/*
 * The subscribers of FlexibleLoginPresenter's requests: each reads the reply through AgeValidator
 * and lets the presenter go on with the login, show the age-gate dialogs, or report the error.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import rx.Subscriber

/**
 * The toast shows an APIException's describe text. Any other throwable, a null error, or an empty
 * describe falls back to the generic "http_unknow_host" string.
 */
private fun showError(e: Throwable?) {
    val message = (e as? APIException)?.describe
    ReplaceableUIManager.showToast(if (message.isNullOrEmpty()) MultiLangManager.getString("http_unknow_host") else message)
}

/**
 * A third-party login the player started: on success the login goes on through the age check.
 */
internal open class ThirdPartyLoginSubscriber(
    protected val oldAccount: AccountEntity?,
    protected val presenter: FlexibleLoginPresenter<*, *>,
    protected val size: Int,
    protected val source: Int,
    protected val loginToken: String
) : Subscriber<Result<BaseResponse<ThirdPartyLoginEntity>>>() {

    /**
     * A transport error, or a body that is not a BaseResponse, goes to onFailed with the Result's
     * error, which may be null and then yields the generic message. Every other reply is left to
     * AgeValidator.
     */
    override fun onNext(result: Result<BaseResponse<ThirdPartyLoginEntity>>) {
        val response = result.response()
        @Suppress("UNCHECKED_CAST")
        val body = response?.body as? BaseResponse<ThirdPartyLoginEntity>
        if (result.isError || body == null) {
            onFailed(result.error())
            return
        }
        val data = body.data
        // Both flags are false unless the body reports success, so data's fields are only read
        // from a successful reply.
        AgeValidator.ageCheck(
            response.headers(), body,
            body.isSuccess() && data.reactivateRequired,
            body.isSuccess() && data.deviceGrantRequired,
            oldAccount,
            object : IAgeLoginProcessor {
                override fun continueLoginProcess(ageEntity: AgeEntity?) = onContinue(body, ageEntity)

                // beforeAgeGate runs before the dialog opens, so the presenter already holds this
                // login when the age gate answers.
                override fun continueShowAgeGateDialog(payload: String, time: String) {
                    beforeAgeGate(body)
                    presenter.showAgeGateDialog(payload, time)
                }

                // The pending dialog ends this attempt, so the controls are re-enabled here.
                override fun continueShowMaPendingDialog() {
                    presenter.showMaPendingDialog()
                    presenter.clickable = true
                }

                override fun continueThirdPartyRegister(payload: String) {
                    presenter.loadTicketAtThirdReg(payload)
                }

                override fun continueErrorProcess(error: Throwable) = onFailed(error)
            })
    }

    /**
     * This hook and beforeAgeGate are the ones the auto-login subclass overrides to route into the
     * presenter's auto-login paths.
     */
    protected open fun onContinue(body: BaseResponse<ThirdPartyLoginEntity>, ageEntity: AgeEntity?) {
        presenter.onThirdPartyLoginContinue(size, source, loginToken, body, ageEntity)
    }

    protected open fun beforeAgeGate(body: BaseResponse<ThirdPartyLoginEntity>) {
        presenter.onThirdPartyLoginBeforeAgeGate(size, source, loginToken, body)
    }

    /**
     * The failure is traced for this source with stage 4. The error toast is then shown, and
     * clickable is restored so the player can try again.
     */
    protected open fun onFailed(e: Throwable?) {
        MDKOSTracker.trackLogin(source, 4)
        showError(e)
        presenter.clickable = true
    }

    /**
     * There is nothing to do here, because each request finishes through onNext or onError.
     */
    override fun onCompleted() {
    }

    /**
     * Transport errors take the same path as failed replies.
     */
    override fun onError(e: Throwable?) = onFailed(e)
}

/**
 * A third-party login with the stored account's token: like the player's, but a failure sends the
 * player to the login page.
 */
internal class AutoThirdPartyLoginSubscriber(
    oldAccount: AccountEntity?,
    presenter: FlexibleLoginPresenter<*, *>,
    size: Int,
    source: Int,
    loginToken: String
) : ThirdPartyLoginSubscriber(oldAccount, presenter, size, source, loginToken) {

    override fun onContinue(body: BaseResponse<ThirdPartyLoginEntity>, ageEntity: AgeEntity?) {
        presenter.onThirdPartyAutoLoginContinue(size, source, loginToken, body, ageEntity)
    }

    override fun beforeAgeGate(body: BaseResponse<ThirdPartyLoginEntity>) {
        presenter.onThirdPartyAutoLoginBeforeAgeGate(size, source, loginToken, body, oldAccount)
    }

    /**
     * Besides tracing and the toast, the current interface is closed and the account login page is
     * shown, so the player can sign in by hand.
     */
    override fun onFailed(e: Throwable?) {
        MDKOSTracker.trackAutoLogin(source, source, 4)
        showError(e)
        presenter.clickable = true
        ReplaceableUIManager.getInterfaceEvent(presenter.interfaceId).closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
    }
}

/**
 * The age ticket of a login that owed the age check: its status decides how the login goes on.
 */
internal open class LoadTicketSubscription(
    protected val presenter: FlexibleLoginPresenter<*, *>,
    protected val payload: String
) : Subscriber<Result<BaseResponse<AgeTicketEntity>>>() {

    /**
     * Failures here call onError directly. The subclass does not override onError, so both ticket
     * subscribers fail in the same way.
     */
    override fun onNext(result: Result<BaseResponse<AgeTicketEntity>>) {
        val response = result.response()
        @Suppress("UNCHECKED_CAST")
        val body = response?.body as? BaseResponse<AgeTicketEntity>
        if (result.isError || body == null) {
            onError(result.error())
            return
        }
        AgeValidator.ageCheckTicket(response.headers(), body, object : IAgeLoginTicketProcessor {
            override fun continueLoginTicketProcess() = onContinue(body)

            override fun continueErrorProcess(error: Throwable) = onError(error)
        })
    }

    protected open fun onContinue(body: BaseResponse<AgeTicketEntity>) {
        presenter.onLoadTicketContinue(payload, body)
    }

    override fun onCompleted() {
    }

    /**
     * The age-gate trace carries the ticket id that LoginTrackerHelper holds at the moment of
     * failure.
     */
    override fun onError(e: Throwable?) {
        MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.getAgeTicketId())
        showError(e)
        presenter.clickable = true
    }
}

/**
 * The age ticket of a third-party account being registered.
 */
internal class LoadTicketAtThirdRegSubscription(
    presenter: FlexibleLoginPresenter<*, *>,
    payload: String
) : LoadTicketSubscription(presenter, payload) {
    /**
     * Only the continuation differs: a ticket passed during third-party registration resumes the
     * registration instead of the plain login.
     */
    override fun onContinue(body: BaseResponse<AgeTicketEntity>) {
        presenter.onLoadTicketAtThirdRegContinue(payload, body)
    }
}
