/*
 * Runs the login steps behind one login interface: third-party login through Google, Facebook and
 * Twitter agents, a hand-off to HoYoLab, guest login, and the age-gate ticket check.
 * initOtherLoginAgent creates the agents; handleOnClick or loginWithCache then picks one,
 * registerLoginSub subscribes to that agent's token stream, and each token goes to
 * thirdPartyLogin, which sends it to the model with a manual or an automatic subscriber. The
 * internal callbacks either finish login through LoginManager.afterLogin or store the account in
 * SdkConfig.tempAccountEntity, which the ticket callbacks use once the age check passes. The
 * presenter observes activity lifecycle events from construction until onDestroy: it passes
 * activity results to the agents and picks up a Twitter token on resume. Shared state is the agent
 * fields, a single pending token subscription, the clickable flag, and the age-gate dialog with
 * LoginManager's isShowAgeGateDialog flag.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseInterfacePresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.coordinator.IAlertAction
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.login.agent.FacebookLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleCredentialLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.GoogleLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import java.util.Observable
import java.util.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Presenter for the login interface named by interfaceId; it is also a java.util.Observer, so
 * LifecycleManager can push ActivityStatus values to update.
 */
open class FlexibleLoginPresenter<Self : FlexibleLoginPresenter<Self, V>, V : FlexibleLoginModel>(
    val interfaceId: String,
    val model: V
) : BaseInterfacePresenter<V>(model), Observer {

    /**
     * Holds the one live subscription to an agent's token stream; registerLoginSub unsubscribes it
     * before subscribing again, so only the latest registration turns a token into a login
     * request.
     */
    private var pendingThirdPartyLoginSubscription: Subscription? = null

    /**
     * Set by initOtherLoginAgent when "gl" is listed, to the credential agent or the classic
     * Google agent depending on PassportOSHelper.isGoogleCredentialEnable; while it is null,
     * Google clicks, cached logins and activity results do nothing for Google.
     */
    private var googleLoginAgent: LoginAgent? = null

    /**
     * Set by initOtherLoginAgent for "fb". registerLoginSub, loginWithCache and onActivityResult
     * read this field, while handleOnClick calls FacebookLoginAgent.getInstance() directly; the
     * Twitter field below works the same way.
     */
    private var facebookLoginAgent: LoginAgent? = null

    private var twitterLoginAgent: LoginAgent? = null

    /**
     * Every failure path, and a completed guest login, sets this to true; this class never sets it
     * to false.
     */
    var clickable: Boolean = true

    /**
     * Non-null only while the dialog from showAgeGateDialog is held; its cancel button and the end
     * of both ticket callbacks clear it together with LoginManager.isShowAgeGateDialog.
     */
    var ageGateDialog: TwoButtonCustomDialog? = null

    init {
        // Registering here means update() gets activity events as soon as the presenter exists;
        // onDestroy undoes this.
        LifecycleManager.registerActivityObserver(this)
    }

    /**
     * Exchanges a provider token for an account. The account type maps to the platform code sent
     * to the server (Google "gl", Facebook "fb", Twitter "tw", any other type null). account is
     * the cached entry when the call comes from loginWithCache, and null for a manual click.
     */
    open fun thirdPartyLogin(
        type: Int,
        token: String,
        autoLogin: Boolean,
        account: AccountEntity? = null
    ) {

        val platType = when (type) {
            AccountEntity.TYPE_GOOGLE -> "gl"
            AccountEntity.TYPE_FACEBOOK -> "fb"
            AccountEntity.TYPE_TWITTER -> "tw"
            else -> null
        }

        // The tracking type depends on both the provider and whether the login is automatic; the
        // same value goes to the subscriber as source.
        val trackLoginType = LoginTrackerHelper.getTrackerType(type, autoLogin)

        // The trailing tracking argument is 2 here; the callbacks below report 3 for the same
        // tracking type once the server has answered.
        if (autoLogin) {
            MDKOSTracker.trackAutoLogin(trackLoginType, trackLoginType, 2)
        } else {
            MDKOSTracker.trackLogin(trackLoginType, 2)
        }

        // Manual and automatic logins get different subscriber classes. Both receive the old
        // account, this presenter, the account type (as size), the tracking type and the token.
        val loginSubscriber = if (!autoLogin) {
            ThirdPartyLoginSubscriber(
                oldAccount = account,
                presenter = this,
                size = type,
                source = trackLoginType,
                loginToken = token
            )
        } else {
            AutoThirdPartyLoginSubscriber(
                oldAccount = account,
                presenter = this,
                size = type,
                source = trackLoginType,
                loginToken = token
            )
        }

        val disposable = model.thirdPartyLoginV2(platType, token)
            .subscribe(loginSubscriber)
        // Adding the request to compositeSubscription keeps it in the subscription set held by
        // BaseInterfacePresenter.
        compositeSubscription.add(disposable)
    }

    /**
     * 运行在third party request成功、login request成功
     */
    @JvmSynthetic
    internal fun onThirdPartyLoginContinue(
        type: Int,
        trackType: Int,
        token: String,
        baseResponse: BaseResponse<ThirdPartyLoginEntity>,
        ageEntity: AgeEntity?
    ) {
        // Manual path when no age gate is needed. The returned account gets its uid as login
        // account, the provider type, the current time as third-party login time, and, for Twitter
        // only, the provider token. SdkConfig's accountId and accountType are written before
        // tracking, and afterLogin gets the server's three flags and ageEntity. data is asserted
        // non-null, so a response without a body throws.
        val body = baseResponse.data!!
        val r = body.account.toAccount()
        r.loginAccount = r.uid
        r.type = type
        r.thirdPartyLoginTimestamp = System.currentTimeMillis()
        if (type == AccountEntity.TYPE_TWITTER) {
            r.thirdPartyToken = token
        }
        SdkConfig.getInstance().accountId = r.uid
        SdkConfig.getInstance().accountType = r.type.toString()

        MDKOSTracker.trackLogin(trackType, 3)

        // The last afterLogin argument is null here; the automatic path passes
        // AccountLoginActivity's class name instead.
        LoginManager.getInstance().afterLogin(
            body.reactivateRequired, body.deviceGrantRequired, body.vnRealNameRequired,
            false, r, ageEntity, interfaceId, null)
    }

    /**
     * 运行在third party request成功、验证年龄时
     */
    @JvmSynthetic
    internal fun onThirdPartyLoginBeforeAgeGate(
        type: Int,
        trackType: Int,
        token: String,
        baseResponse: BaseResponse<ThirdPartyLoginEntity>
    ) {
        // Prepares the account the same way as onThirdPartyLoginContinue, but does not finish
        // login: the account is stored in SdkConfig.tempAccountEntity, and the ticket callbacks
        // read it back when the ticket status is 2.
        val body = baseResponse.data!!
        val r = body.account.toAccount()
        r.loginAccount = r.uid
        r.type = type
        r.thirdPartyLoginTimestamp = System.currentTimeMillis()
        if (type == AccountEntity.TYPE_TWITTER) {
            r.thirdPartyToken = token
        }
        SdkConfig.getInstance().accountId = r.uid
        SdkConfig.getInstance().accountType = r.type.toString()

        MDKOSTracker.trackLogin(trackType, 3)

        // If an account with this uid is already stored, its local id is copied, so the stored
        // entity refers to that row.
        val old = PassportOSHelper.getFirstAccountByAid(r.uid)
        if (old != null) {
            r.id = old.id
        }

        SdkConfig.getInstance().tempAccountEntity = r
    }

    /**
     * 运行在自动登录third party request成功、login request成功
     */
    @JvmSynthetic
    internal fun onThirdPartyAutoLoginContinue(
        type: Int,
        trackType: Int,
        token: String,
        baseResponse: BaseResponse<ThirdPartyLoginEntity>,
        ageEntity: AgeEntity?
    ) {
        // Automatic counterpart of onThirdPartyLoginContinue. Here SdkConfig.accountType is
        // written from the server's account type before r.type is replaced by the provider type.
        // The manual path writes accountType after the replacement, so the two paths can store
        // different values.
        val body = baseResponse.data!!
        val r = body.account.toAccount()
        SdkConfig.getInstance().accountId = r.uid
        SdkConfig.getInstance().accountType = r.type.toString()

        MDKOSTracker.trackAutoLogin(
            trackType,
            trackType,
            3
        )

        r.loginAccount = r.uid
        r.type = type
        r.thirdPartyLoginTimestamp = System.currentTimeMillis()
        if (type == AccountEntity.TYPE_TWITTER) {
            r.thirdPartyToken = token
        }

        LoginManager.getInstance().afterLogin(
            body.reactivateRequired, body.deviceGrantRequired, body.vnRealNameRequired,
            false, r, ageEntity,
            interfaceId, AccountLoginActivity::class.java.name)
    }

    /**
     * 运行在third party request成功、验证年龄时
     */
    @JvmSynthetic
    internal fun onThirdPartyAutoLoginBeforeAgeGate(
        type: Int,
        trackType: Int,
        token: String,
        baseResponse: BaseResponse<ThirdPartyLoginEntity>,
        acc: AccountEntity?
    ) {
        // Automatic counterpart of onThirdPartyLoginBeforeAgeGate. Instead of looking the uid up,
        // the local id comes from acc, the cached account the auto login started from, when one is
        // given.
        val r = baseResponse.data!!.account.toAccount()
        SdkConfig.getInstance().accountId = r.uid
        SdkConfig.getInstance().accountType = r.type.toString()

        MDKOSTracker.trackAutoLogin(
            trackType,
            trackType,
            3
        )

        r.loginAccount = r.uid
        r.type = type
        r.thirdPartyLoginTimestamp = System.currentTimeMillis()
        if (type == AccountEntity.TYPE_TWITTER) {
            r.thirdPartyToken = token
        }
        if (acc != null) {
            r.id = acc.id
        }
        SdkConfig.getInstance().tempAccountEntity = r
    }

    /**
     * Creates agents for the listed platform codes; unknown codes and a null list are ignored.
     * Fields set by an earlier call are kept, and create() runs on every non-null agent on each
     * call, including agents from an earlier call.
     */
    fun initOtherLoginAgent(otherLoginPlatform: List<String>?) {
        otherLoginPlatform?.forEach {
            if (TextUtils.equals("gl", it)) {
                googleLoginAgent = if (PassportOSHelper.isGoogleCredentialEnable()) {
                    GoogleCredentialLoginAgent.getInstance(ComboApplication.getContext())
                } else {
                    GoogleLoginAgent.getInstance(ComboApplication.getContext())
                }
            } else if (TextUtils.equals("fb", it)) {
                facebookLoginAgent = FacebookLoginAgent.getInstance()
            } else if (TextUtils.equals("tw", it)) {
                twitterLoginAgent = TwitterLoginAgent.getInstance()
            }
        }

        googleLoginAgent?.create()
        facebookLoginAgent?.create()
        twitterLoginAgent?.create()
    }

    /**
     * Every result goes to every existing agent; this method does not filter by request code.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /* GLS */
        googleLoginAgent?.onActivityResult(requestCode, resultCode, data)

        /* FACEBOOK */
        facebookLoginAgent?.onActivityResult(requestCode, resultCode, data)

        /* TWITTER */
        twitterLoginAgent?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Automatic login with a saved account. The token subscription is registered first, with the
     * account attached, so it is in place before the agent is asked for a token. Types other than
     * Google, Facebook or Twitter register nothing and start nothing.
     */
    fun loginWithCache(accountEntity: AccountEntity) {
        val loginAgent = when (accountEntity.type) {
            AccountEntity.TYPE_GOOGLE -> googleLoginAgent
            AccountEntity.TYPE_FACEBOOK -> facebookLoginAgent
            AccountEntity.TYPE_TWITTER -> twitterLoginAgent
            else -> null
        }
        registerLoginSub(accountEntity.type, true, accountEntity)
        loginAgent?.loginWithCache(accountEntity)
    }

    /**
     * Login button handler. HoYoLab hands off to AuthLoginManager and returns before any tracking.
     * An unknown type still records the click with tracking value 10 but starts nothing. For a
     * known provider with an agent, the agent is logged out, the token subscription is registered,
     * and login is launched on the current activity, passing the current activity model's class
     * name or, without one, AccountLoginActivity's.
     */
    fun handleOnClick(loginType: Int) {

        val accountType: Int
        val loginAgent = if (loginType == AccountEntity.TYPE_GOOGLE) {
            accountType = loginType
            googleLoginAgent
        } else if (loginType == AccountEntity.TYPE_FACEBOOK) {
            accountType = loginType
            FacebookLoginAgent.getInstance()
        } else if (loginType == AccountEntity.TYPE_TWITTER) {
            accountType = loginType
            TwitterLoginAgent.getInstance()
        } else if (loginType == AccountEntity.TYPE_HOYOLAB) {
            AuthLoginManager.openHoYoLab(interfaceId)
            return
        } else {
            // 不存在的账号类型
            accountType = -1000
            null
        }

        val trackType = LoginTrackerHelper.getTrackerType(loginType, false)
        MDKOSTracker.trackLogin(trackType, 10)

        if (loginAgent != null) {
            loginAgent.logout()
            registerLoginSub(accountType, false)
            loginAgent.launchLogin(
                ComboApplication.getCurrentActivity(),
                CoordinatorUtils.getCurrentActivityModel()?.javaClass?.name ?: AccountLoginActivity::class.java.name
            )
        }
    }

    /**
     * 订阅[loginType]对应登录渠道返回的token，收到后发起第三方登录
     */
    fun registerLoginSub(loginType: Int, autoLogin: Boolean, account: AccountEntity? = null) {

        // Only agents held in the fields can be subscribed to. For other types, or a null field,
        // nothing changes, not even the earlier pending subscription.
        val loginAgent = when (loginType) {
            AccountEntity.TYPE_GOOGLE -> {
                googleLoginAgent
            }
            AccountEntity.TYPE_FACEBOOK -> {
                facebookLoginAgent
            }
            AccountEntity.TYPE_TWITTER -> {
                twitterLoginAgent
            }
            else -> {
                null
            }
        }

        if (loginAgent != null) {

            // Dropping the earlier subscription keeps a single token listener; without this, one
            // token could start several thirdPartyLogin requests from older registrations.
            pendingThirdPartyLoginSubscription?.unsubscribe()

            val loginSubscriber = if (!autoLogin) {
                // The choice for manual logins uses TwitterLoginAgent.isTwitterOAuthV2() for every
                // provider. When it is true, a plain subscriber shows a Twitter error's own
                // message (empty if none) and the generic text for the others. When it is false, a
                // progress subscriber with the login_request notice shows the generic failure
                // text.
                if (TwitterLoginAgent.isTwitterOAuthV2()) {
                    object : SimpleSubscriber<String>() {
                        override fun call(token: String) {
                            thirdPartyLogin(loginType, token, autoLogin, account)
                        }

                        override fun handleOnError(t: Throwable?) {
                            interruptOnError(true)
                            val errMsg = if (loginType == AccountEntity.TYPE_TWITTER) {
                                t?.message ?: ""
                            } else {
                                OSTools.getString("login_failed")
                            }

                            ReplaceableUIManager.showToast(errMsg)

                            clickable = true
                        }
                    }
                } else {
                    object : OverSeaProgressSubscriber<String>() {
                        override fun call(token: String) {
                            thirdPartyLogin(loginType, token, autoLogin, account)
                        }

                        override fun handleOnError(t: Throwable?) {
                            interruptOnError(true)

                            ReplaceableUIManager.showToast(OSTools.getString("login_failed"))

                            clickable = true
                        }

                        override fun getNoticeText(): String {
                            return OSTools.getString("login_request")
                        }
                    }
                }
            } else {
                // An automatic login failure resets more: it clears the stored login state, closes
                // this interface and opens the account login screen, tracking (1, 1) only when
                // that screen's event is a BridgeProxyUIEvent.
                object : SimpleSubscriber<String>() {
                    override fun call(token: String) {
                        thirdPartyLogin(loginType, token, autoLogin, account)
                    }

                    override fun handleOnError(t: Throwable?) {
                        interruptOnError(true)

                        ReplaceableUIManager.showToast(OSTools.getString("login_failed"))

                        PassportOSHelper.clearLoginStatus()

                        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                            .showUI()
                        if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
                            MDKOSTracker.trackLogin(
                                1,
                                1
                            )
                        }

                        clickable = true
                    }
                }
            }

            // Tokens are observed on the Android main thread, because the handlers show toasts and
            // switch interfaces.
            pendingThirdPartyLoginSubscription = loginAgent.token()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginSubscriber)

            compositeSubscription.add(pendingThirdPartyLoginSubscription)
        }
    }

    /**
     * 游客登录
     */
    fun guestLogin() {

        // The body holds the client type and the device id, the extra params hold the game
        // version, and HttpCompleteUtils.completeSign builds the request from both.
        val body = mutableMapOf<String, Any>().apply {
            put("client", SDKInfo.getClientType())
            put("device", SdkConfig.getInstance().gameConfig.deviceId)
        }

        val params = mutableMapOf<String, String>().apply {
            put("g_version", SDKInfo.getCallerInfo().gameVersion)
        }

        val disposable = model.guestLogin(HttpCompleteUtils.completeSign(body, params))
            .subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                // On success the guest account is saved and made current before
                // LoginManager.loginResult is called with its uid, token, true and country; then
                // this interface closes.
                override fun call(entity: GuestLoginEntity) {
                    val account = entity.obtainGuest()
                    saveGuestAccountEntity(account)

                    LoginManager.getInstance().loginResult(account.uid, account.token, true, account.country)

                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                }

                override fun getNoticeText(): String {
                    return OSTools.getString("guest_login_request")
                }

                // Only an APIException flagged guest-full or guest-disabled is handled here: it
                // interrupts, shows the guestFull alert and re-enables clicks. onCompleted, which
                // re-enables clicks after a success, is not called after an error in RxJava.
                override fun handleOnError(e: Throwable) {
                    if (e is APIException) {
                        if (e.isGuestFull || e.isGuestDisable) {
                            interruptOnError(true)
                            guestFull(e.message)

                            clickable = true
                        }
                    }
                }

                override fun onCompleted() {
                    super.onCompleted()

                    clickable = true
                }
            })

        compositeSubscription.add(disposable)
    }

    /**
     * The value returned by saveOrUpdate, not the argument, becomes the current account.
     */
    open fun saveGuestAccountEntity(account: AccountEntity) {
        val impl = AccountEntityDaoImpl()
        val r = impl.saveOrUpdate(account)
        SdkConfig.getInstance().currentAccountEntity = r
    }

    /**
     * Falls back to the tips_exprience_full text when the server message is null or empty. The
     * alert's action is empty, so the alert only shows the message.
     */
    fun guestFull(message: String?) {
        val msg = if (TextUtils.isEmpty(message)) {
            OSTools.getString("tips_exprience_full")
        } else {
            message
        }

        AlertComboUIEvent.showAlertUI(msg.toString(), OSTools.getString("tips_ok"), true, object : IAlertAction {
            override fun action(option: Int) {
            }
        })
    }

    /**
     * arg is compared by identity with the ActivityStatus constants; other statuses are ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg === ActivityStatus.ON_ACTIVITY_RESULT) {
            // on acitivity result
            val a = arg as ActivityStatus
            val data = a.activityResultData
            if(data != null) {
                onActivityResult(data.requestCode, data.resultCode, data.data)
            }
        } else if(arg === ActivityStatus.ON_RESUME) {
            // on resume
            ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").closeUI()

            // TWITTER 登录返回token
            val intent = TwitterLoginAgent.getInstance().pendingIntent ?: return
            // Clearing pendingIntent before use makes each stored intent start at most one login,
            // even when resumes repeat.
            TwitterLoginAgent.getInstance().pendingIntent = null

            // A Twitter subscription is registered before notify, so the token reaches
            // thirdPartyLogin as a manual login. A missing extra or a null token leaves nothing to
            // do.
            if (intent.extras != null && intent.extras!!.containsKey("twitter_token")) {
                val token = intent.getStringExtra("twitter_token")
                if (token != null) {
                    registerLoginSub(AccountEntity.TYPE_TWITTER, false)
                    TwitterLoginAgent.getInstance().notify(token)
                }
            }
        }
    }

    /**
     * Stops the lifecycle notifications registered in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        LifecycleManager.unregisterActivityObserver(this)
    }

    /**
     * Both ticket loaders request the same age ticket for payload and differ only in the
     * subscriber, which gets this presenter and payload.
     */
    fun loadTicketAtThirdReg(payload: String) {
        val disposable = model.ageLoadTicket(payload)
            .subscribe(LoadTicketAtThirdRegSubscription(this, payload))
        compositeSubscription.add(disposable)
    }

    fun loadTicket(payload: String) {
        val disposable = model.ageLoadTicket(payload)
            .subscribe(LoadTicketSubscription(this, payload))

        compositeSubscription.add(disposable)
    }

    /**
     * Shows the age-verification prompt with tips built from time, and sets
     * LoginManager.isShowAgeGateDialog. Cancel clears the flag and the dialog and tracks (2, 4);
     * only on an AutoLoginNoticePresenter does it also close the loading view and show the account
     * list login. Next loads the ticket and tracks (2, 3), leaving the dialog open until a ticket
     * callback dismisses it.
     */
    fun showAgeGateDialog(payload: String, time: String) {
        LoginManager.getInstance().isShowAgeGateDialog = true
        ageGateDialog = TwoButtonCustomDialog(ComboApplication.getCurrentActivity(), object :
            TwoButtonCustomDialogLayout.OnClickListener {
            override fun onLeftButtonClick() {
                LoginManager.getInstance().isShowAgeGateDialog = false
                if (ageGateDialog != null) {
                    ageGateDialog!!.dismiss()
                }
                ageGateDialog = null
                MDKOSTracker.traceAgeGate(2, 4)
                if (this@FlexibleLoginPresenter is AutoLoginNoticePresenter) {
                    ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                        .showUI()
                }
            }

            override fun onRightButtonClick() {
                loadTicket(payload)
                MDKOSTracker.traceAgeGate(2, 3)
            }
        },
            OSTools.getString("account_age_verify_title"),
            AgeValidator.getValidationTips(time),
            OSTools.getString("combo_platform_cancel"),
            OSTools.getString("next"))
        // Outside taps are ignored, but back cancels the dialog through an empty listener, which
        // runs none of the button cleanup.
        ageGateDialog!!.setCanceledOnTouchOutside(false)
        if (ageGateDialog != null) {
            ageGateDialog!!.setCancelable(true)
        }
        if (ageGateDialog != null) {
            ageGateDialog!!.setOnCancelListener { }
        }
        if (ageGateDialog != null) {
            ageGateDialog!!.show()
        }
        MDKOSTracker.traceAgeGate(2, 2)
    }

    /**
     * Both the button and the close handler run the same steps: dismiss, track (0, 2), and, only
     * on an AutoLoginNoticePresenter, close the loading view, show the list login, clear the login
     * state, then show the list login again or the plain account login.
     */
    fun showMaPendingDialog() {
        // dialog is declared before construction as a var so that both lambdas can refer to it.
        var dialog: OneButtonDialog? = null
        val presenter: Any = this
        dialog = OneButtonDialog(ComboApplication.getCurrentActivity(), {
            if (dialog != null) {
                dialog?.dismiss()
            }
            MDKOSTracker.traceAgeGateBan(0, 2)

            if (presenter is AutoLoginNoticePresenter) {
                ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                    .showUI()

                //清理登录状态
                PassportOSHelper.clearLoginStatus()

                //展示登入界面
                if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
                    // countByTypes(2, 3) counts saved accounts of those two types; one or more
                    // shows the list login, none shows the plain account login.
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                        .showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                }
            }
        }, { _, _ ->
            if (dialog != null) {
                dialog?.dismiss()
            }
            MDKOSTracker.traceAgeGateBan(0, 2)

            if (presenter is AutoLoginNoticePresenter) {
                ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                    .showUI()

                //清理登录状态
                PassportOSHelper.clearLoginStatus()

                //展示登入界面
                if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                        .showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                }
            }
        }, "", Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm"))
        // Once shown, the dialog can't be closed by back or by outside taps, only by its two
        // handlers.
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        MDKOSTracker.traceAgeGateBan(0, 1)
    }

    /**
     * 根据年龄验证ticket的状态继续登录流程
     */
    @JvmSynthetic
    internal fun onLoadTicketContinue(payload: String, t: BaseResponse<AgeTicketEntity>) {
        // Routes on the ticket status. 3, 4, 10 or 11 open the age-gate page and report the block;
        // 2 finishes login with tempAccountEntity, true as the fourth flag and no ageEntity; 1
        // opens the date picker. Any other status, or 1 without a ticket id, shows a JSON error
        // toast and a login screen. For example, status 1 with a ticket id and two stored
        // non-third-party accounts opens the picker with SelectUiActivity as its target.
        val data = t.data!!
        // The ticket id is stored first, so every trace in the branches carries it.
        LoginTrackerHelper.setAgeTicketId(data.ticketId)
        when (data.status) {
            3, 4, 11, 10 -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            }
            2 -> {
                LoginManager.getInstance().afterLogin(
                    false, false, false,
                    true,
                    SdkConfig.getInstance().tempAccountEntity,
                    null,
                    "Login.OverseaAccountLogin",
                    AccountLoginActivity::class.java.name)
                MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
            }
            1 -> {
                if (data.ticketId != null) {
                    MDKOSRouter.goToAgeGateDatePicker(
                        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0)
                            SelectUiActivity::class.java.name
                        else
                            AccountLoginActivity::class.java.name,
                        country = payload,
                        ticket = data.ticketId!!
                    )
                } else {
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                    // The list login is shown when saved accounts of types 2 or 3 exist, the plain
                    // account login otherwise.
                    val accountCount = AccountEntityDaoImpl().countByTypes(2, 3)
                    if (accountCount > 0) {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                            .showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                            .showUI()
                    }
                    MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
                }
            }
            else -> {
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                val accountCount = AccountEntityDaoImpl().countByTypes(2, 3)
                if (accountCount > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                        .showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                }
                MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
            }
        }
        // Runs after every branch, including those that move to another screen, so no stale dialog
        // or flag stays behind.
        if (ageGateDialog != null) {
            ageGateDialog!!.dismiss()
        }
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    /**
     * 第三方注册流程中根据年龄验证ticket的状态继续登录流程
     */
    @JvmSynthetic
    internal fun onLoadTicketAtThirdRegContinue(payload: String, t: BaseResponse<AgeTicketEntity>) {
        // Same routing as onLoadTicketContinue with two differences: the date picker opens with
        // fromAgeGate = true, and the error cases always show the plain account login without
        // counting saved accounts.
        val data = t.data!!
        LoginTrackerHelper.setAgeTicketId(data.ticketId)
        when (data.status) {
            3, 4, 11, 10 -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(2, 12, LoginTrackerHelper.ageTicketId)
            }
            2 -> {
                LoginManager.getInstance().afterLogin(
                    false, false, false,
                    true,
                    SdkConfig.getInstance().tempAccountEntity,
                    null,
                    "Login.OverseaAccountLogin",
                    AccountLoginActivity::class.java.name)
                MDKOSTracker.traceAgeGate(2, 11, LoginTrackerHelper.ageTicketId)
            }
            1 -> {
                if (data.ticketId != null) {
                    MDKOSRouter.goToAgeGateDatePicker(
                        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0)
                            SelectUiActivity::class.java.name
                        else
                            AccountLoginActivity::class.java.name,
                        country = payload,
                        ticket = data.ticketId!!,
                        fromAgeGate = true
                    )
                } else {
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                    MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
                }
            }
            else -> {
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                    .showUI()
                MDKOSTracker.traceAgeGate(2, 13, LoginTrackerHelper.ageTicketId)
            }
        }
        if (ageGateDialog != null) {
            ageGateDialog!!.dismiss()
        }
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    /**
     * Shows the age-gate page built from payload, with an empty second argument to showWeb.
     */
    private fun openUrl(payload: String) {
        LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
    }

}
