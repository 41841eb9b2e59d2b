/*
 * Turns login, sign-up, sign-in, sign-out, reactivation, risk-verify, third-party bind, auth,
 * account-center, age-gate and parent-consent steps into tracking events and hands each one to
 * ReportHandler.reportEvent. Each public method picks a stage, and sometimes a result, type, error
 * code, captcha or agreement field, then calls a per-flow private helper that fixes the event id
 * and name. All helpers end in reportEvent, which builds a fresh TorvoVexReportLocalEntity with a
 * CBodyEntity payload. init is the only code shown that configures ReportHandler, the event
 * repository and the two workers. The lifecycle id, app id and extended params are read from
 * shared state each time an event is built, so reportUserCenterOpen, which resets the lifecycle
 * id, changes what every later event carries.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

import android.content.Context
import com.landaren.platform.account.oversea.sdk.ComboLoginType
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.internal.report.AgeGateEvent.STAGE
import com.landaren.platform.account.oversea.sdk.internal.report.AgeGateEvent.TYPE
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventRepository
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.CBodyEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.InfoEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.TorvoVexReportLocalEntity
import com.landaren.platform.account.oversea.sdk.manager.AgeGateManager
import com.landaren.platform.account.oversea.sdk.manager.callback.IExtendedTrackingParamProvider
import com.landaren.platform.utilities.LifecycleIdHelper

/**
 * Converts named UI and flow steps into numbered stage and result codes for each event id. A
 * result of 1 means success and 2 means failure. The stage numbers are part of the reported data,
 * so renumbering them changes what is recorded.
 */
internal object ReportUtils {
    /**
     * Order matters: the app info and provider are registered with ReportHandler first, then the
     * repository gets its context, and only after that are the workers started.
     */
    fun init(context: Context, provider: IExtendedTrackingParamProvider?) {
        // The InfoEntity is built once here, so clientVersion keeps the TorvoVexInfo.appVersion
        // value read at init time; later changes to appVersion do not reach ReportHandler unless
        // init runs again.
        ReportHandler.setup(InfoEntity().apply {
            // Fixed application id and name sent with every report from this module.
            applicationId = 900006L
            applicationName = "loginsdk"
            clientVersion = TorvoVexInfo.appVersion
        }, provider)
        ReportEventRepository.init(context)
        PersistenceWorker.init()
        ReportWorker.init()
    }

    /**
     * Each register pair differs only in result. For example, this call sends eventId 1001, name
     * "register", stage 1, result 1, type 1, null captcha and error fields, and the login
     * lifecycle id current at that moment.
     */
    fun reportCallSendEmailSuccess() {
        reportRegister(1, 1)
    }

    fun reportCallSendEmailFailure() {
        reportRegister(1, 2)
    }

    /**
     * When the caller omits captchaType, the default string is written to the captchaType field of
     * cBody. Stage 2 is captcha start and stage 3 is captcha end, and each stage has its own
     * success and failure method.
     */
    fun reportCaptchaVerifyStartSuccess(captchaType: String = "geetest") {
        reportRegister(2, 1, captchaType)
    }

    fun reportCaptchaVerifyStartFailure(captchaType: String = "geetest") {
        reportRegister(2, 2, captchaType)
    }

    fun reportCaptchaVerifyEndSuccess(captchaType: String = "geetest") {
        reportRegister(3, 1, captchaType)
    }

    fun reportCaptchaVerifyEndFailure(captchaType: String = "geetest") {
        reportRegister(3, 2, captchaType)
    }

    fun reportCallEmailVerifySuccess() {
        reportRegister(4, 1)
    }

    fun reportCallEmailVerifyFailure() {
        reportRegister(4, 2)
    }

    fun reportCallSetPasswordSuccess() {
        reportRegister(5, 1)
    }

    fun reportCallSetPasswordFailure() {
        reportRegister(5, 2)
    }

    fun reportSignUpEndSuccess() {
        reportRegister(6, 1)
    }

    /**
     * Only the sign-up-end failure carries an error code. It is passed by name because captchaType
     * sits between result and errorCode in reportRegister's parameter list, so a positional third
     * argument would land in captchaType.
     */
    fun reportSignUpEndFailure(errorCode: Int) {
        reportRegister(6, 2, errorCode = errorCode)
    }

    /**
     * Register events always report type 1. stage 1 is send email, 2 and 3 are captcha start and
     * end, 4 is email verify, 5 is set password and 6 is sign-up end.
     */
    private fun reportRegister(
        stage: Int,
        result: Int? = null,
        captchaType: String? = null,
        errorCode: Int? = null,
    ) {
        reportEvent(
            id = EVENT_ID_REGISTER,
            name = "register",
            stage = stage,
            result = result,
            type = 1,
            captchaType = captchaType,
            errorCode = errorCode,
            lifecycleId = LifecycleIdHelper.loginLifecycleId,
        )
    }

    /**
     * Other-login stages run: 1 API call, 2 and 3 risk-verify start and end, 4 and 5 VN real-name
     * start and end, 6 login end, 7 bind-email open and 9 bind-third open. The start, open and
     * call stages pass no result, so their result is null.
     */
    fun reportOtherLoginApiCall(eventThirdPartyType: Int) {
        reportOtherLogin(1, eventThirdPartyType)
    }

    fun reportOtherLoginRiskVerifyStart(eventThirdPartyType: Int) {
        reportOtherLogin(2, eventThirdPartyType)
    }

    fun reportOtherLoginRiskVerifyEndSuccess(eventThirdPartyType: Int) {
        reportOtherLogin(3, eventThirdPartyType, 1)
    }

    fun reportOtherLoginRiskVerifyEndFailure(eventThirdPartyType: Int) {
        reportOtherLogin(3, eventThirdPartyType, 2)
    }

    fun reportOtherLoginVNRealnameStart(eventThirdPartyType: Int) {
        reportOtherLogin(4, eventThirdPartyType)
    }

    fun reportOtherLoginVNRealnameEndSuccess(eventThirdPartyType: Int) {
        reportOtherLogin(5, eventThirdPartyType, 1)
    }

    fun reportOtherLoginVNRealnameEndFailure(eventThirdPartyType: Int) {
        reportOtherLogin(5, eventThirdPartyType, 2)
    }

    fun reportOtherLoginEndSuccess(eventThirdPartyType: Int) {
        reportOtherLogin(6, eventThirdPartyType, 1)
    }

    /**
     * Only the stage 6 failure reports an error code; every other other-login event leaves
     * errorCode null.
     */
    fun reportOtherLoginEndFailure(eventThirdPartyType: Int, errorCode: Int) {
        reportOtherLogin(6, eventThirdPartyType, 2, errorCode)
    }

    /**
     * The parameter is named type here, but it is forwarded as eventThirdPartyType and ends up in
     * the same type field as the other other-login events.
     */
    fun reportOtherLoginBindEmailOpen(type: Int) {
        reportOtherLogin(7, type)
    }

    fun reportOtherLoginBindThirdOpen(type: Int) {
        reportOtherLogin(9, type)
    }

    /**
     * type carries the third-party kind passed by the caller. Stage 8 is not produced by this
     * method.
     */
    private fun reportOtherLogin(
        stage: Int,
        eventThirdPartyType: Int,
        result: Int? = null,
        errorCode: Int? = null
    ) {
        // No lifecycleId is passed, yet the payload still carries the current login lifecycle id,
        // because reportEvent reads it itself.
        reportEvent(
            id = EVENT_ID_OTHER_LOGIN,
            name = "otherLogin",
            stage = stage,
            result = result,
            type = eventThirdPartyType,
            errorCode = errorCode
        )
    }

    /**
     * The web variant reports stage 1 with the fixed risk type "security_verify" instead of a
     * caller-supplied string.
     */
    fun reportRiskVerifyOpen(eventThirdPartyType: Int, riskVerifyType: String) {
        // Only stage 1 sets riskVerifyType. The close, success and failure stages leave it null,
        // so the risk type shows up only on the open event.
        reportRiskVerify(1, eventThirdPartyType, riskVerifyType)
    }

    fun reportRiskVerifyWebOpen(eventThirdPartyType: Int) {
        reportRiskVerify(
            1,
            eventThirdPartyType,
            "security_verify"
        )
    }

    /**
     * Close is stage 2 and has no outcome of its own, unlike success at stage 4 and failure at
     * stage 3.
     */
    fun reportRiskVerifyClose(eventThirdPartyType: Int) {
        reportRiskVerify(2, eventThirdPartyType)
    }

    /**
     * Success is stage 4 and failure is stage 3, so the stage code is not in call order.
     */
    fun reportRiskVerifySuccess(eventThirdPartyType: Int) {
        reportRiskVerify(4, eventThirdPartyType)
    }

    fun reportRiskVerifyFailure(eventThirdPartyType: Int) {
        reportRiskVerify(3, eventThirdPartyType)
    }

    /**
     * Risk-verify events carry no result code; the outcome is only in the stage.
     */
    private fun reportRiskVerify(
        stage: Int,
        eventThirdPartyType: Int,
        riskVerifyType: String? = null
    ) {
        // Event id 1004 with name "verify". The caller's third-party kind goes into type, and
        // result is left at its default of null.
        reportEvent(
            id = EVENT_ID_RISK_VERIFY,
            name = "verify",
            stage = stage,
            type = eventThirdPartyType,
            riskVerifyType = riskVerifyType
        )
    }

    /**
     * Sign-in stages are 1 API call, 2 and 3 captcha start and end, 4 and 5 risk-verify, 6 and 7
     * VN real-name, 8 login end, and 9 and 10 bind-email open and close. Only the end stages set a
     * result.
     */
    fun reportSignInApiCall() {
        reportSignIn(1)
    }

    /**
     * captchaType has a default but comes before captchaVer, which has none, so a caller that
     * relies on the default must name the second argument, for example
     * reportSignInCaptchaStart(captchaVer = v).
     */
    fun reportSignInCaptchaStart(captchaType: String = "geetest", captchaVer: String) {
        reportSignIn(
            stage = 2,
            captchaType = captchaType,
            captchaVer = captchaVer
        )
    }

    fun reportSignInCaptchaEndSuccess(captchaType: String = "geetest", captchaVer: String) {
        reportSignIn(
            stage = 3,
            result = 1,
            captchaType = captchaType,
            captchaVer = captchaVer
        )
    }

    fun reportSignInCaptchaEndFailure(captchaType: String = "geetest", captchaVer: String) {
        reportSignIn(
            stage = 3,
            result = 2,
            captchaType = captchaType,
            captchaVer = captchaVer
        )
    }

    fun reportSignInRiskVerifyStart() {
        reportSignIn(4)
    }

    fun reportSignInRiskVerifyEndSuccess() {
        reportSignIn(5, 1)
    }

    fun reportSignInRiskVerifyEndFailure() {
        reportSignIn(5, 2)
    }

    fun reportSignInVNRealnameStart() {
        reportSignIn(6)
    }

    fun reportSignInVNRealnameEndSuccess() {
        reportSignIn(7, 1)
    }

    fun reportSignInVNRealnameEndFailure() {
        reportSignIn(7, 2)
    }

    fun reportSignInEndSuccess() {
        reportSignIn(8, 1)
    }

    fun reportSignInEndFailure(errorCode: Int) {
        // Here errorCode is the third positional argument, which matches reportSignIn's order of
        // stage, result, errorCode. This differs from reportRegister, where the third slot is
        // captchaType.
        reportSignIn(8, 2, errorCode)
    }

    fun reportSignInBindEmailOpen() {
        reportSignIn(9)
    }

    fun reportSignInBindEmailClose() {
        reportSignIn(10)
    }

    /**
     * Sign-in events always report type 1. The captcha stages also send captchaVer, which has no
     * default and must be supplied.
     */
    private fun reportSignIn(
        stage: Int,
        result: Int? = null,
        errorCode: Int? = null,
        captchaType: String? = null,
        captchaVer: String? = null
    ) {
        // Event id 1002 with name "login". captchaVer is forwarded only here; no other helper
        // passes it, so captchaVer is null on every other event.
        reportEvent(
            id = EVENT_ID_SIGNIN,
            name = "login",
            stage = stage,
            result = result,
            type = 1,
            captchaType = captchaType,
            errorCode = errorCode,
            captchaVer = captchaVer
        )
    }

    /**
     * Sign-out events use id 1103 and name "appLogout" and pass no type, so type is null. The
     * start and finish methods each come in a success form (result 1) and a failure form (result
     * 2).
     */
    fun reportSignOutStartSuccess() {
        reportSignOut(1, 1)
    }

    fun reportSignOutStartFailure() {
        reportSignOut(1, 2)
    }

    fun reportSignOutFinishSuccess() {
        reportSignOut(2, 1)
    }

    fun reportSignOutFinishFailure() {
        reportSignOut(2, 2)
    }

    /**
     * Sign-out uses stage 1 for start and 2 for finish, each with result 1 or 2.
     */
    private fun reportSignOut(stage: Int, result: Int) {
        reportEvent(
            id = EVENT_ID_SIGNOUT,
            name = "appLogout",
            stage = stage,
            result = result,
            lifecycleId = LifecycleIdHelper.loginLifecycleId
        )
    }

    /**
     * Reactivation stages are 1 start, 2 and 3 risk-verify, 4 and 5 VN real-name, 6 end, and 7 and
     * 8 bind-email open and close. For example, passing RiskVerifyActionType.TYPE_FB.rawType here
     * reports stage 1, result 1 and type ComboLoginType.TYPE_FACEBOOK.rawType.
     */
    fun reportReactivateStart(loginType: Int) {
        reportReactivate(1,  loginType)
    }

    fun reportReactivateRiskVerifyStart(loginType: Int) {
        reportReactivate(2,  loginType)
    }

    fun reportReactivateRiskVerifyEndSuccess(loginType: Int) {
        reportReactivate(3,  loginType, 1)
    }

    fun reportReactivateRiskVerifyEndFailure(loginType: Int) {
        reportReactivate(3,  loginType, 2)
    }

    fun reportReactivateVNRealnameStart(loginType: Int) {
        reportReactivate(4,  loginType)
    }

    fun reportReactivateVNRealnameEndSuccess(loginType: Int) {
        reportReactivate(5,  loginType, 1)
    }

    fun reportReactivateVNRealnameEndFailure(loginType: Int) {
        reportReactivate(5,  loginType, 2)
    }

    fun reportReactivateEndSuccess(loginType: Int) {
        reportReactivate(6,  loginType, 1)
    }

    /**
     * Only the stage 6 failure passes an error code, and its result is set explicitly to 2,
     * overriding the default of 1.
     */
    fun reportReactivateEndFailure(loginType: Int, errorCode: Int) {
        reportReactivate(6,  loginType, 2, errorCode)
    }

    fun reportReactivateBindEmailOpen(loginType: Int) {
        // The bind-email open and close stages take the default result of 1, so they report
        // success even though no outcome is involved.
        reportReactivate(7,  loginType)
    }

    fun reportReactivateBindEmailClose(loginType: Int) {
        reportReactivate(8,  loginType)
    }

    /**
     * result defaults to 1, so the open, start and bind-email stages are always reported as
     * successful, unlike the other flows, which leave result null.
     */
    private fun reportReactivate(
        stage: Int,
        type: Int,
        result: Int = 1,
        errorCode: Int? = null
    ) {
        // The raw type is converted before reporting, so callers must pass the
        // RiskVerifyActionType value, not a ComboLoginType value.
        val comboLoginType = type.mapToComboLoginType()
        // Reactivation uses event id 1102 with the name "appLogoff". The type sent is the mapped
        // combo-login value, not the raw value the caller passed.
        reportEvent(
            id = EVENT_ID_REACTIVATE,
            name = "appLogoff",
            stage = stage,
            result = result,
            type = comboLoginType,
            errorCode = errorCode
        )
    }

    //将RiskVerifyActionType枚举转化为ComboLoginType
    private fun Int.mapToComboLoginType(): Int {
        // The reactivate entry points take a RiskVerifyActionType raw value but the event reports
        // a ComboLoginType raw value. For example, TYPE_FB maps to TYPE_FACEBOOK. Any value not
        // listed, including new action types, is reported as TYPE_UNSPECIFIC.
        return when (this) {
            // The branches compare raw Ints, so the mapping depends only on rawType values. A
            // ComboLoginType value passed by mistake is mapped only if it happens to equal one of
            // these action raw values; otherwise it falls to TYPE_UNSPECIFIC.
            RiskVerifyActionType.TYPE_PWD_ACCOUNT.rawType -> ComboLoginType.TYPE_ACCOUNT.rawType
            RiskVerifyActionType.TYPE_FB.rawType -> ComboLoginType.TYPE_FACEBOOK.rawType
            RiskVerifyActionType.TYPE_TWITTER.rawType -> ComboLoginType.TYPE_TWITTER.rawType
            RiskVerifyActionType.TYPE_GOOGLE.rawType -> ComboLoginType.TYPE_GOOGLE.rawType
            else -> ComboLoginType.TYPE_UNSPECIFIC.rawType
        }
    }

    /**
     * Find-password events use id 1101 and name "appFindpwd". The page open is stage 1 and the
     * page close is stage 2, and both set no type.
     */
    fun reportForgotPasswordPageOpenSuccess() {
        reportFindPassword(1, 1)
    }

    fun reportFindPasswordPageCloseSuccess() {
        reportFindPassword(2, 1)
    }

    /**
     * Both find-password stages always report result 1.
     */
    private fun reportFindPassword(stage: Int, result: Int) {
        reportEvent(
            id = EVENT_ID_FIND_PASSWORD,
            name = "appFindpwd",
            stage = stage,
            result = result,
            lifecycleId = LifecycleIdHelper.loginLifecycleId
        )
    }

    /**
     * Sign-in options events use id 1003 and name "loginMethod", with stages 1 to 17. Stages 1 and
     * 2, page close (9) and the return click (14) send a null type; the provider and dialog stages
     * send one.
     */
    fun reportSignInOptionsPageOpen() {
        reportSignInOptionsUI(1)
    }

    fun reportSignInOptionsAccountClick() {
        reportSignInOptionsUI(2)
    }

    /**
     * The Google, Facebook and Twitter clicks send the checked agreement list with the flag "0".
     */
    fun reportSignInOptionsGoogleClick(checkedExtraAgreementList: List<String>) {
        // The agreement list is written to the bizAgreementIdList field of cBody, and the "0" flag
        // to its torvoVexAgreement field.
        reportSignInOptionsUI(
            3,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = "0"
        )
    }

    fun reportSignInOptionsFacebookClick(checkedExtraAgreementList: List<String>) {
        reportSignInOptionsUI(
            4,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = "0"
        )
    }

    fun reportSignInOptionsTwitterClick(checkedExtraAgreementList: List<String>) {
        reportSignInOptionsUI(
            5,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = "0"
        )
    }

    /**
     * Popup show is stage 6. The caller's type is forwarded unchanged, with no mapping of the kind
     * reportReactivate applies.
     */
    fun reportSignInOptionsReactivatePopupShow(type: Int) {
        reportSignInOptionsUI(6, type)
    }

    /**
     * Yes is stage 8 and No is stage 7, the reverse of the method order.
     */
    fun reportSignInOptionsReactivateYesClick(type: Int) {
        reportSignInOptionsUI(8, type)
    }

    fun reportSignInOptionsReactivateNoClick(type: Int) {
        reportSignInOptionsUI(7, type)
    }

    fun reportSignInOptionsPageClose() {
        reportSignInOptionsUI(9)
    }

    /**
     * Stage 10 is success and stage 11 is failure. Neither sets result or errorCode, so the
     * outcome is known only from the stage.
     */
    fun reportSignInOptionsThirdPartySignInSuccess(type: Int) {
        reportSignInOptionsUI(10, type)
    }

    /**
     * type may be null here and is then reported as a null loginType.
     */
    fun reportSignInOptionsThirdPartySignInFailure(type: Int?) {
        reportSignInOptionsUI(11, type)
    }

    fun reportSignInOptionsBindEmailPageOpen(type: Int) {
        reportSignInOptionsUI(12, type)
    }

    fun reportSignInOptionsBindEmailPageClose(type: Int) {
        reportSignInOptionsUI(13, type)
    }

    fun reportSignInOptionsCloseReturnClick() {
        reportSignInOptionsUI(14)
    }

    fun reportSignInOptionsRiskDialogShow(type: Int) {
        reportSignInOptionsUI(15, type)
    }

    /**
     * Confirm is 17 and cancel is 16. The per-provider variants below send type 1 for Google, 2
     * for Facebook and 3 for Twitter.
     */
    fun reportSignInOptionsRiskDialogConfirmClick(type: Int) {
        reportSignInOptionsUI(17, type)
    }

    fun reportSignInOptionsRiskDialogCancelClick(type: Int) {
        reportSignInOptionsUI(16, type)
    }

    /**
     * The fixed-provider variants produce the same payload as the generic methods. For example,
     * reportSignInOptionsGoogleRiskDialogShow() sends exactly what
     * reportSignInOptionsRiskDialogShow(1) sends: stage 15, type 1.
     */
    fun reportSignInOptionsGoogleRiskDialogShow() {
        reportSignInOptionsUI(15, 1)
    }

    fun reportSignInOptionsFacebookRiskDialogShow() {
        reportSignInOptionsUI(15, 2)
    }

    fun reportSignInOptionsTwitterRiskDialogShow() {
        reportSignInOptionsUI(15, 3)
    }

    fun reportSignInOptionsGoogleRiskDialogCancelClick() {
        reportSignInOptionsUI(16, 1)
    }

    fun reportSignInOptionsFacebookRiskDialogCancelClick() {
        reportSignInOptionsUI(16, 2)
    }

    fun reportSignInOptionsTwitterRiskDialogCancelClick() {
        reportSignInOptionsUI(16, 3)
    }

    fun reportSignInOptionsGoogleRiskDialogConfirmClick() {
        reportSignInOptionsUI(17, 1)
    }

    fun reportSignInOptionsFacebookRiskDialogConfirmClick() {
        reportSignInOptionsUI(17, 2)
    }

    fun reportSignInOptionsTwitterRiskDialogConfirmClick() {
        reportSignInOptionsUI(17, 3)
    }

    /**
     * Sign-in UI events use id 102 and name "login" and send no type or result, so the stage alone
     * identifies the action: 1 to 3 for page and input clicks, 9 to 17 for sheets, 18 to 20 for
     * close and outcome, and 29 to 31 for the risk dialog.
     */
    fun reportSignInUIPageOpen() {
        reportSignInUI(1)
    }

    fun reportSignInUIAccountInputClick() {
        reportSignInUI(2)
    }

    fun reportSignInUIPwdInputClick() {
        reportSignInUI(3)
    }

    /**
     * The sign-in button, stage 4, is the only sign-in UI stage that carries agreement data.
     */
    fun reportSignInUISignInBtnClick(checkedExtraAgreementList: List<String>) {
        reportSignInUI(
            4,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = "0"
        )
    }

    /**
     * Stage 5 is the create-account click on the sign-in page. It reports on the sign-in UI event,
     * not on sign-up.
     */
    fun reportSignUIInCreateAccountClick() {
        reportSignInUI(5)
    }

    fun reportSignInUISignInHelpClick() {
        reportSignInUI(6)
    }

    fun reportSignInUIHelpSheetForgotPwdClick() {
        reportSignInUI(7)
    }

    fun reportSignInUIHelpSheetHelpCenterClick() {
        reportSignInUI(8)
    }

    fun reportSignInUIReactivateSheetShow() {
        reportSignInUI(9)
    }

    fun reportSignInUIReactivateSheetCancelClick() {
        reportSignInUI(10)
    }

    fun reportSignInUIReactivateSheetConfirmClick() {
        reportSignInUI(11)
    }

    fun reportSignInUIWrongPwdSheetShow() {
        reportSignInUI(12)
    }

    fun reportSignInUIWrongPwdSheetCancelClick() {
        reportSignInUI(13)
    }

    fun reportSignInUIWrongPwdSheetConfirmClick() {
        reportSignInUI(14)
    }

    fun reportSignInUIUnsetPwdSheetShow() {
        reportSignInUI(15)
    }

    fun reportSignInUIUnsetPwdSheetCancelClick() {
        reportSignInUI(16)
    }

    fun reportSignInUIUnsetPwdSheetYesClick() {
        reportSignInUI(17)
    }

    fun reportSignInUIPageClose() {
        reportSignInUI(18)
    }

    /**
     * The success and failure outcomes are stages 19 and 20 with no result or error code, unlike
     * reportSignInEndSuccess and reportSignInEndFailure, which send result 1 or 2 under id 1002.
     */
    fun reportSignInUISignInSuccess() {
        reportSignInUI(19)
    }

    fun reportSignInUISignInFailure() {
        reportSignInUI(20)
    }

    /**
     * Stages 21 to 27 are not produced by this object; the return/close click jumps to 28.
     */
    fun reportSignInUIReturnCloseClick() {
        reportSignInUI(28)
    }

    fun reportSignInUIRiskDialogShow() {
        reportSignInUI(29)
    }

    fun reportSignInUIRiskDialogCancelClick() {
        reportSignInUI(30)
    }

    fun reportSignInUIRiskDialogConfirmClick() {
        reportSignInUI(31)
    }

    /**
     * Sign-up UI events use id 101 and name "register". Stages 1 to 7 cover the email entry page,
     * 8 to 15 the verify-code page, 16 to 23 the set-password page, 24 and 25 the invalid-ticket
     * dialog, 26 and 27 the outcome, and 28 to 30 the close-back clicks.
     */
    fun reportSignUpUIEntryEmailOpen() {
        reportSignUpUI(1)
    }

    fun reportSignUpUIEntryEmailEditClick() {
        reportSignUpUI(2)
    }

    fun reportSignUpUIEntryEmailNextClick() {
        reportSignUpUI(3)
    }

    fun reportSignUpUIEntryEmailRegisteredDialogShow() {
        reportSignUpUI(4)
    }

    fun reportSignUpUIEntryEmailRegisteredDialogCancelClick() {
        reportSignUpUI(5)
    }

    fun reportSignUpUIEntryEmailRegisteredDialogConfirmClick() {
        reportSignUpUI(6)
    }

    fun reportSignUpUIEntryEmailClose() {
        reportSignUpUI(7)
    }

    fun reportSignUpUIVerifyCaptchaOpen() {
        reportSignUpUI(8)
    }

    fun reportSignUpUIVerifyCaptchaEditClick() {
        reportSignUpUI(9)
    }

    fun reportSignUpUIVerifyCaptchaGetCodeClick() {
        reportSignUpUI(10)
    }

    fun reportSignUpUIVerifyCaptchaAutoCommit() {
        reportSignUpUI(11)
    }

    fun reportSignUpUIVerifyCaptchaBackDialogShow() {
        reportSignUpUI(12)
    }

    fun reportSignUpUIVerifyCaptchaBackDialogCancelClick() {
        reportSignUpUI(13)
    }

    fun reportSignUpUIVerifyCaptchaBackDialogConfirmClick() {
        reportSignUpUI(14)
    }

    fun reportSignUpUIVerifyCaptchaClose() {
        reportSignUpUI(15)
    }

    fun reportSignUpUISetPasswordOpen() {
        reportSignUpUI(16)
    }

    fun reportSignUpUISetPasswordPasswordEditClick() {
        reportSignUpUI(17)
    }

    fun reportSignUpUISetPasswordConfirmEditClick() {
        reportSignUpUI(18)
    }

    fun reportSignUpUISetPasswordBackDialogShow() {
        reportSignUpUI(19)
    }

    fun reportSignUpUISetPasswordBackDialogCancelClick() {
        reportSignUpUI(20)
    }

    fun reportSignUpUISetPasswordBackDialogConfirmClick() {
        reportSignUpUI(21)
    }

    /**
     * The agreement list may be null, and the flag is "0" either way.
     */
    fun reportSignUpUISetPasswordRegisterClick(
        checkedExtraAgreementList: List<String>? = null
    ) {
        // porteAgreement is forwarded by reportSignUpUI as torvoVexAgreement, so the sign-up flag
        // lands in the same cBody field as the sign-in flag. A null list leaves bizAgreementIdList
        // null.
        reportSignUpUI(
            22,
            checkedExtraAgreementList = checkedExtraAgreementList,
            porteAgreement = "0"
        )
    }

    fun reportSignUpUISetPasswordClose() {
        reportSignUpUI(23)
    }

    fun reportSignUpUITicketInvalidDialogShow() {
        reportSignUpUI(24)
    }

    fun reportSignUpUITicketInvalidDialogConfirmClick() {
        reportSignUpUI(25)
    }

    fun reportSignUpUIRegisterSuccess() {
        reportSignUpUI(26)
    }

    fun reportSignUpUIRegisterFailure() {
        reportSignUpUI(27)
    }

    /**
     * The close-back clicks take stages 28 to 30, numbered after the outcomes, with one stage for
     * each page: entry email, verify code and set password.
     */
    fun reportSignUpUIEntryEmailCloseBackClick() {
        reportSignUpUI(28)
    }

    fun reportSignUpUIVerifyCaptchaCloseBackClick() {
        reportSignUpUI(29)
    }

    fun reportSignUpUISetPasswordCloseBackClick() {
        reportSignUpUI(30)
    }

    /**
     * Bind results reuse the sign-in-options event with stages 10 and 11, so they are
     * indistinguishable from third-party sign-in success and failure.
     */
    fun reportThirdPartyBindSuccess(type: Int?) {
        reportSignInOptionsUI(10, type)
    }

    fun reportThirdPartyBindFailure(type: Int?) {
        reportSignInOptionsUI(11, type)
    }

    /**
     * Bind-new-account events use id 2011 and name "thirdPartyBindNew", with stages 1 to 10. The
     * nullable type is forwarded unchanged, so a null caller value is reported as a null type.
     */
    fun reportThirdPartyBindCreateAccountPageOpen(type: Int?) {
        reportThirdPartyBindNewUI(1, type)
    }

    fun reportThirdPartyBindCreateAccountPasswordInput(type: Int?) {
        reportThirdPartyBindNewUI(2, type)
    }

    fun reportThirdPartyBindCreateAccountPasswordConfirm(type: Int?) {
        reportThirdPartyBindNewUI(3, type)
    }

    /**
     * Only the continue click carries the agreement list, with the flag "0".
     */
    fun reportThirdPartyBindCreateAccountContinueClick(
        type: Int?,
        selectedAgreementList: MutableList<String>?
    ) {
        // The arguments are positional: selectedAgreementList fills checkedExtraAgreementList and
        // "0" fills porteAgreement, which reaches the torvoVexAgreement field.
        reportThirdPartyBindNewUI(
            4,
            type,
            selectedAgreementList,
            "0",
        )
    }

    fun reportThirdPartyBindCreateAccountContinueSuccess(type: Int?) {
        reportThirdPartyBindNewUI(5, type)
    }

    fun reportThirdPartyBindCreateAccountLinkAnotherClick(type: Int?) {
        reportThirdPartyBindNewUI(6, type)
    }

    fun reportThirdPartyBindCreateAccountBackClick(type: Int?) {
        reportThirdPartyBindNewUI(7, type)
    }

    fun reportThirdPartyBindCreateAccountSkipClick(type: Int?) {
        reportThirdPartyBindNewUI(8, type)
    }

    fun reportThirdPartyBindCreateAccountSkipDialogConfirm(type: Int?) {
        reportThirdPartyBindNewUI(9, type)
    }

    fun reportThirdPartyBindCreateAccountSkipDialogCancel(type: Int?) {
        reportThirdPartyBindNewUI(10, type)
    }

    /**
     * Link-existing events use id 2013 and name "thirdPartyBindExist", with stages 1 to 10. None
     * of them carries agreement data.
     */
    fun reportThirdPartyBindLinkExistingPageOpen(type: Int?) {
        reportThirdPartyBindExistUI(1, type)
    }

    fun reportThirdPartyBindLinkExistingPasswordInput(type: Int?) {
        reportThirdPartyBindExistUI(2, type)
    }

    fun reportThirdPartyBindLinkExistingContinueClick(type: Int?) {
        reportThirdPartyBindExistUI(3, type)
    }

    fun reportThirdPartyBindLinkExistingContinueSuccess(type: Int?) {
        reportThirdPartyBindExistUI(4, type)
    }

    fun reportThirdPartyBindLinkExistingLinkAnotherClick(type: Int?) {
        reportThirdPartyBindExistUI(5, type)
    }

    fun reportThirdPartyBindLinkExistingHelpClick(type: Int?) {
        reportThirdPartyBindExistUI(6, type)
    }

    fun reportThirdPartyBindLinkExistingBackClick(type: Int?) {
        reportThirdPartyBindExistUI(7, type)
    }

    fun reportThirdPartyBindLinkExistingSkipClick(type: Int?) {
        reportThirdPartyBindExistUI(8, type)
    }

    fun reportThirdPartyBindLinkExistingSkipDialogConfirm(type: Int?) {
        reportThirdPartyBindExistUI(9, type)
    }

    fun reportThirdPartyBindLinkExistingSkipDialogCancel(type: Int?) {
        reportThirdPartyBindExistUI(10, type)
    }

    /**
     * Bind-other events use id 2012 and name "thirdPartyBindOther", with stages 1 to 7 and no skip
     * stages. None of them carries agreement data.
     */
    fun reportThirdPartyBindOtherPageOpen(type: Int?) {
        reportThirdPartyBindOtherUI(1, type)
    }

    fun reportThirdPartyBindOtherAccountInputClick(type: Int?) {
        reportThirdPartyBindOtherUI(2, type)
    }

    fun reportThirdPartyBindOtherPasswordInputClick(type: Int?) {
        reportThirdPartyBindOtherUI(3, type)
    }

    fun reportThirdPartyBindOtherPasswordContinueClick(type: Int?) {
        reportThirdPartyBindOtherUI(4, type)
    }

    fun reportThirdPartyBindOtherPasswordContinueSuccess(type: Int?) {
        reportThirdPartyBindOtherUI(5, type)
    }

    fun reportThirdPartyBindOtherPasswordBackClick(type: Int?) {
        reportThirdPartyBindOtherUI(6, type)
    }

    fun reportThirdPartyBindOtherHelpClick(type: Int?) {
        reportThirdPartyBindOtherUI(7, type)
    }

    /**
     * Auth-login events always report type 1 and carry the game passed by the caller.
     */
    fun reportAuthWebOpen(authGame: String) {
        // Auth-login events use id 1109 and name "authLogin". Open is stage 1, success is stage 2
        // and failure is stage 3, with no result field. authGame is written to its own cBody
        // field.
        reportAuthLoginUI(1, authGame)
    }

    fun reportAuthWebSuccess(authGame: String) {
        reportAuthLoginUI(2, authGame)
    }

    fun reportAuthWebFailure(authGame: String) {
        reportAuthLoginUI(3, authGame)
    }

    /**
     * The login lifecycle id is initialised before the event is built, so this account-center
     * event and later ones carry the new id.
     */
    fun reportUserCenterOpen() {
        // 初始化登录生命周期ID
        LifecycleIdHelper.initLoginLifecycleId(
            LifecycleIdHelper.AREA.OS,
            TorvoVexNonUI.getDeviceId()
        )
        // The account-center event uses id 1032 and name "accountCenter". Only stage 2 is produced
        // here, and it is sent after the lifecycle id has been replaced.
        reportUserCenterUI(
            2
        )
    }

    /**
     * Shares the event name "login" with reportSignIn but uses a different event id, 102.
     */
    private fun reportSignInUI(
        stage: Int,
        checkedExtraAgreementList: List<String>? = null,
        torvoVexAgreement: String? = null
    ) {
        // No type or result is passed, so both are null on every sign-in UI event.
        reportEvent(
            id = EVENT_ID_SIGNIN_UI,
            name = "login",
            stage = stage,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = torvoVexAgreement
        )
    }

    /**
     * Shares the event name "register" with reportRegister but uses event id 101.
     */
    private fun reportSignUpUI(
        stage: Int,
        checkedExtraAgreementList: List<String>? = null,
        porteAgreement: String? = null
    ) {
        reportEvent(
            id = EVENT_ID_SIGNUP_UI,
            name = "register",
            stage = stage,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = porteAgreement
        )
    }

    /**
     * Of the shown callers, only the create-account continue click fills the agreement parameters;
     * the others pass just the stage and type.
     */
    private fun reportThirdPartyBindNewUI(
        stage: Int,
        type: Int? = null,
        checkedExtraAgreementList: List<String>? = null,
        porteAgreement: String? = null
    ) {
        reportEvent(
            id = EVENT_ID_THIRD_PARTY_BIND_NEW,
            name = "thirdPartyBindNew",
            stage = stage,
            type = type,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = porteAgreement
        )
    }

    /**
     * The agreement parameters keep their null defaults here, because no shown caller of this
     * helper supplies them.
     */
    private fun reportThirdPartyBindOtherUI(
        stage: Int,
        type: Int? = null,
        checkedExtraAgreementList: List<String>? = null,
        porteAgreement: String? = null
    ) {
        reportEvent(
            id = EVENT_ID_THIRD_PARTY_BIND_OTHER,
            name = "thirdPartyBindOther",
            stage = stage,
            type = type,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = porteAgreement
        )
    }

    private fun reportThirdPartyBindExistUI(
        stage: Int,
        type: Int? = null,
        checkedExtraAgreementList: List<String>? = null,
        porteAgreement: String? = null
    ) {
        reportEvent(
            id = EVENT_ID_THIRD_PARTY_BIND_EXIST,
            name = "thirdPartyBindExist",
            stage = stage,
            type = type,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = porteAgreement
        )
    }

    /**
     * authGame is non-null here, so every auth-login event carries a game string. The type is
     * always 1.
     */
    private fun reportAuthLoginUI(
        stage: Int,
        authGame: String
    ) {
        reportEvent(
            id = EVENT_ID_AUTH_LOGIN,
            name = "authLogin",
            stage = stage,
            type = 1,
            authGame = authGame
        )
    }

    /**
     * type may be null here when it comes from the failure and bind callers. The agreement fields
     * are set only by the Google, Facebook and Twitter clicks.
     */
    private fun reportSignInOptionsUI(
        stage: Int,
        type: Int? = null,
        checkedExtraAgreementList: List<String>? = null,
        torvoVexAgreement: String? = null
    ) {
        reportEvent(
            id = EVENT_ID_SIGNIN_OPTIONS,
            name = "loginMethod",
            stage = stage,
            type = type,
            checkedExtraAgreementList = checkedExtraAgreementList,
            torvoVexAgreement = torvoVexAgreement
        )
    }

    /**
     * result is never passed by the only caller shown, so it is reported as null.
     */
    private fun reportUserCenterUI(
        stage: Int,
        result: Int? = null
    ) {
        reportEvent(
            id = EVENT_ID_USER_CENTER,
            name = "accountCenter",
            stage = stage,
            result = result,
            lifecycleId = LifecycleIdHelper.loginLifecycleId
        )
    }

    /**
     * Every optional field defaults to null, so each helper sets only the fields its flow uses.
     * ageTicketId and ageGateType are passed only by the AgeGate and ParentConsent reporters, and
     * appId is read from TorvoVexInfo on every call.
     */
    private fun reportEvent(
        id: Int,
        name: String,
        stage: Int,
        result: Int? = null,
        type: Int? = null,
        captchaType: String? = null,
        captchaVer: String? = null,
        errorCode: Int? = null,
        checkedExtraAgreementList: List<String>? = null,
        riskVerifyType: String? = null,
        torvoVexAgreement: String? = null,
        lifecycleId: String? = null,
        authGame: String? = null,
        ageTicketId: String? = null,
        ageGateType: String? = null
    ) {
        // Every event funnels through here. The lifecycle id written into cBody is always read
        // fresh from LifecycleIdHelper, so the lifecycleId argument callers pass is never used;
        // changing what callers pass has no effect on the payload.
        ReportHandler.reportEvent(
            TorvoVexReportLocalEntity().also {
                // The event id and name are set on the outer entity, while stage, result, type and
                // the other details go inside cBody.
                it.eventId = id
                it.eventName = name
                // The ext map is fetched from the provider at build time, so each event carries
                // whatever the provider returns at that moment; with no provider set, ext is null.
                it.cBody = CBodyEntity(
                    appId = TorvoVexInfo.appId,
                    lifecycleId = LifecycleIdHelper.loginLifecycleId,
                    stage = stage,
                    result = result,
                    type = type,
                    extendedInfo = ReportHandler.extendedParamProvider?.getParam(),
                    captchaType = captchaType,
                    captchaVer = captchaVer,
                    errorCode = errorCode,
                    riskVerifyType = riskVerifyType,
                    bizAgreementIdList = checkedExtraAgreementList,
                    torvoVexAgreement = torvoVexAgreement,
                    authGame = authGame,
                    ageTicketId = ageTicketId,
                    ageGateType = ageGateType
                )
            }
        )
    }

    /**
     * Age-gate events use id 1017 and name "ageGate". The code of each STAGE and TYPE enum value
     * becomes the integer stage and type in the payload, and ageGateType is read from
     * AgeGateManager for every stage.
     */
    object AgeGate {
        fun reportAgeGate(
            stage: STAGE,
            type: TYPE,
        ) {
            // For example, TRIGGER_AGE_GATE reports a null ticket id, while
            // BIRTHDAY_SELECTION_PAGE_NEXT reports whatever AgeGateManager.getAgeTicketId()
            // returns at that moment.
            reportEvent(
                id = EVENT_ID_AGE_GATE,
                name = "ageGate",
                stage = stage.code,
                type = type.code,
                ageTicketId = if (stage in excludeAgeTicketStages) null else AgeGateManager.getAgeTicketId(),
                ageGateType = AgeGateManager.getAgeGateType()
            )
        }

        /**
         * Stages in this set report no age ticket id. Adding a stage here removes the ticket id
         * from its events; removing one makes it send whatever AgeGateManager holds at that
         * moment.
         */
        private val excludeAgeTicketStages = setOf(
            STAGE.TRIGGER_AGE_GATE,
            STAGE.AGE_VERIFICATION_POPUP_DISPLAY,
            STAGE.AGE_VERIFICATION_POPUP_CONTINUE,
            STAGE.AGE_VERIFICATION_POPUP_CANCEL,
        )

        /**
         * Shared stage methods for one age-gate flow; the subclass decides the type by the report
         * function it passes in.
         */
        abstract class AgeGateReporter(
            val report: (stage: STAGE) -> Unit
        ) {

            // Each stage method only forwards its enum value. For example,
            // SignUp.reportTriggerAgeGate() becomes reportAgeGate(TRIGGER_AGE_GATE, REGISTER),
            // which sends a null ticket id because that stage is excluded.
            fun reportTriggerAgeGate() {
                report.invoke(STAGE.TRIGGER_AGE_GATE)
            }
            fun reportBirthdaySelectionPageDisplay() {
                report.invoke(STAGE.BIRTHDAY_SELECTION_PAGE_DISPLAY)
            }
            fun reportBirthdaySelectionPageNext() {
                report.invoke(STAGE.BIRTHDAY_SELECTION_PAGE_NEXT)
            }
            fun reportBirthdaySelectionPageBack() {
                report.invoke(STAGE.BIRTHDAY_SELECTION_PAGE_BACK)
            }
            fun reportBirthdayConfirmationPopupDisplay() {
                report.invoke(STAGE.BIRTHDAY_CONFIRMATION_POPUP_DISPLAY)
            }
            fun reportBirthdayConfirmationPopupConfirm() {
                report.invoke(STAGE.BIRTHDAY_CONFIRMATION_POPUP_CONFIRM)
            }
            fun reportBirthdayConfirmationPopupCancel() {
                report.invoke(STAGE.BIRTHDAY_CONFIRMATION_POPUP_CANCEL)
            }
            fun reportAgeVerifiedContinueProcess() {
                report.invoke(STAGE.AGE_VERIFIED_CONTINUE_PROCESS)
            }
            fun reportAgeRequirementNotMet() {
                report.invoke(STAGE.AGE_REQUIREMENT_NOT_MET)
            }
            fun reportOtherErrors() {
                report.invoke(STAGE.OTHER_ERRORS)
            }
            fun reportShowFailAlert() {
                report.invoke(STAGE.SHOW_FAIL_ALERT)
            }
            fun reportAgeAppeal() {
                report.invoke(STAGE.AGE_APPEAL)
            }
        }

        /**
         * Only SignIn gets the age-verification popup stages; SignUp exposes just the shared
         * stages from AgeGateReporter.
         */
        object SignUp : AgeGateReporter(createReporter(TYPE.REGISTER))
        /**
         * All three popup stages are in excludeAgeTicketStages, so these sign-in events never
         * carry a ticket id.
         */
        object SignIn : AgeGateReporter(createReporter(TYPE.LOGIN)) {
            fun reportAgeVerificationPopupDisplay() {
                report.invoke(STAGE.AGE_VERIFICATION_POPUP_DISPLAY)
            }
            fun reportAgeVerificationPopupContinue() {
                report.invoke(STAGE.AGE_VERIFICATION_POPUP_CONTINUE)
            }
            fun reportAgeVerificationPopupCancel() {
                report.invoke(STAGE.AGE_VERIFICATION_POPUP_CANCEL)
            }
        }

        /**
         * Binds the flow type once, so SignUp always reports REGISTER and SignIn always reports
         * LOGIN without each call passing a type.
         */
        private fun createReporter(type: TYPE): (stage: STAGE) -> Unit =
            { stage -> reportAgeGate(stage, type) }
    }

    /**
     * Parent-consent events use id 1019 and name "parentConsent". Unlike AgeGate, there is no
     * exclusion set, so every stage sends the current age ticket id along with the age-gate type.
     */
    object ParentConsent {

        fun reportParentConsent(
            stage: ParentConsentUIEvent.STAGE,
            type: ParentConsentUIEvent.TYPE
        ) {
            reportEvent(
                id = EVENT_ID_PARENT_CONSENT,
                name = "parentConsent",
                stage = stage.code,
                type = type.code,
                ageTicketId = AgeGateManager.getAgeTicketId(),
                ageGateType = AgeGateManager.getAgeGateType()
            )
        }

        /**
         * SignUp holds its closure in a private val instead of extending a base class, so it is
         * the only parent-consent flow shown and the only place its stage methods exist.
         */
        object SignUp {
            /**
             * Every SignUp parent-consent event is tagged with the REGISTER type.
             */
            private val report = createReporter(ParentConsentUIEvent.TYPE.REGISTER)

            /**
             * For example, reportResendEmail() becomes reportParentConsent(RESEND_EMAIL,
             * REGISTER), which reads both age values from AgeGateManager at call time.
             */
            fun reportParentConsentPageDisplay() {
                report.invoke(ParentConsentUIEvent.STAGE.PARENT_CONSENT_PAGE_DISPLAY)
            }
            fun reportEnterParentEmail() {
                report.invoke(ParentConsentUIEvent.STAGE.ENTER_PARENT_EMAIL)
            }
            fun reportClickNextAfterParentEmail() {
                report.invoke(ParentConsentUIEvent.STAGE.CLICK_NEXT_AFTER_PARENT_EMAIL)
            }
            fun reportViewParentConsentProcessGuide() {
                report.invoke(ParentConsentUIEvent.STAGE.VIEW_PARENT_CONSENT_PROCESS_GUIDE)
            }
            fun reportParentEmailConfirmationPopupDisplay() {
                report.invoke(ParentConsentUIEvent.STAGE.PARENT_EMAIL_CONFIRMATION_POPUP_DISPLAY)
            }
            fun reportParentEmailConfirmationPopupConfirm() {
                report.invoke(ParentConsentUIEvent.STAGE.PARENT_EMAIL_CONFIRMATION_POPUP_CONFIRM)
            }
            fun reportParentEmailConfirmationPopupCancel() {
                report.invoke(ParentConsentUIEvent.STAGE.PARENT_EMAIL_CONFIRMATION_POPUP_CANCEL)
            }
            fun reportParentRequestSentPageDisplay() {
                report.invoke(ParentConsentUIEvent.STAGE.PARENT_REQUEST_SENT_PAGE_DISPLAY)
            }
            fun reportResendEmail() {
                report.invoke(ParentConsentUIEvent.STAGE.RESEND_EMAIL)
            }
            fun reportCloseWindow() {
                report.invoke(ParentConsentUIEvent.STAGE.CLOSE_WINDOW)
            }
            fun reportUpdateParentEmail() {
                report.invoke(ParentConsentUIEvent.STAGE.UPDATE_PARENT_EMAIL)
            }
        }

        /**
         * Mirrors AgeGate.createReporter. It is private to ParentConsent, yet the nested SignUp
         * object can call it, because Kotlin lets nested declarations reach the private members of
         * their outer object.
         */
        private fun createReporter(
            type: ParentConsentUIEvent.TYPE
        ): (stage: ParentConsentUIEvent.STAGE) -> Unit =
            { stage -> reportParentConsent(stage, type) }
    }

    /**
     * Event ids sent in every payload. The UI events use short ids, 101 and 102, while flow events
     * use 1xxx values.
     */
    private const val EVENT_ID_REGISTER = 1001
    /**
     * Each flow helper uses exactly one of these ids, but some event names are shared. For
     * example, 1002 and 102 both send "login", and 1001 and 101 both send "register", so only the
     * id separates the flow event from the UI event.
     */
    private const val EVENT_ID_SIGNIN = 1002
    /**
     * The ids are not in declaration order: find password is 1101, reactivate is 1102 and sign-out
     * is 1103.
     */
    private const val EVENT_ID_SIGNOUT = 1103
    private const val EVENT_ID_REACTIVATE = 1102
    private const val EVENT_ID_OTHER_LOGIN = 1107
    private const val EVENT_ID_FIND_PASSWORD = 1101
    private const val EVENT_ID_RISK_VERIFY = 1004
    private const val EVENT_ID_SIGNIN_OPTIONS = 1003
    private const val EVENT_ID_SIGNIN_UI = 102
    private const val EVENT_ID_SIGNUP_UI = 101

    // 绑定已有三方账户
    private const val EVENT_ID_THIRD_PARTY_BIND_EXIST = 2013

    // 绑定新三方账号
    private const val EVENT_ID_THIRD_PARTY_BIND_NEW = 2011

    // 绑定其他登录方式账号
    private const val EVENT_ID_THIRD_PARTY_BIND_OTHER = 2012

    /**
     * Used only by reportAuthLoginUI. It sits apart from the 1001 to 1004 and 1101 to 1107 groups
     * used by the other flows.
     */
    private const val EVENT_ID_AUTH_LOGIN = 1109

    // 个人中心
    private const val EVENT_ID_USER_CENTER = 1032

    // 未成年保护功能
    private const val EVENT_ID_AGE_GATE = 1017

    // 家长同意功能
    private const val EVENT_ID_PARENT_CONSENT = 1019
}
