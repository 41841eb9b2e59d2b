/*
 * Wires the handlers behind an account-login screen registered as "Login.OverseaAccountLogin" and
 * supplies the presenter those handlers drive. prepareUI looks up the interface event registered
 * under that key and takes its element manager. It then registers close, input, forget-password,
 * register, login and per-platform buttons, whose callbacks call LoginManager or the presenter.
 * Every method first asks its RuntimeDirector whether its index is redirected, and if so returns
 * the dispatched result instead of running its own body. pendingBundle holds a Bundle between
 * setPendingBundle and getPendingBundle calls.
 */
package com.dalvivex.sdk.platform.coordinator

import android.os.Bundle
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.LoginManager
import org.json.JSONObject

/**
 * Concrete subclasses are what the presenter getter looks for when it checks the registered
 * interface event; the key passed to the base constructor matches the one prepareUI and the getter
 * look up.
 */
abstract class AccountLoginComboUIEvent :
    AbstractComboUIEvent<AccountLoginPresenter>("Login.OverseaAccountLogin") {
    companion object {
        // Hotfix redirect for the outer class's methods.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        // Hotfix redirect for the companion's methods.
        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null

        /**
         * Shared across all instances because it lives in the companion; it is written only by
         * setPendingBundle and read back unchanged by getPendingBundle, unless either call is
         * redirected.
         */
        @JvmField
        public var pendingBundle: Bundle? = null

        /**
         * Reuses the registered event's lazily built presenter when that event is an
         * AccountLoginComboUIEvent. Otherwise every read builds and onCreate()s a brand-new
         * presenter, so two reads can yield different objects.
         */
        val presenter: AccountLoginPresenter
            get() {
                val director = companionRuntimeDirector
                // Companion indices are fixed per member: 0 for this getter, 1 for prepareUI, 2
                // for getPendingBundle, 3 for setPendingBundle.
                if (director != null && director.isRedirect(0))
                    return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as AccountLoginPresenter
                val iUserInterfaceEvent =
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                return if (iUserInterfaceEvent is AccountLoginComboUIEvent)
                    iUserInterfaceEvent.getLifecyclePresenter() else AccountLoginPresenter().apply { onCreate() }
            }

        public fun prepareUI() {
            val director = companionRuntimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
            val generateELSymbol = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").elementsManager()
            // Read once and captured by every callback below, so all buttons act on one presenter
            // even when the getter falls back to building a fresh one on each read.
            val refAccountLoginPresenter = presenter
            val registerElement = ComboElementFactory.baseElement(
                "Login.OverseaAccountLogin.CloseButton",
                fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                    // Closes the screen before reporting the cancel to LoginManager.
                    ReplaceableUIManager.closeUserInterface("Login.OverseaAccountLogin")
                    LoginManager.getInstance().loginCancel()
                }, "", true, null
            )
            generateELSymbol.registerElement(registerElement)
            // Input fields take no action on their own.
            generateELSymbol.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaAccountLogin.AccountInput",
                    fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                    }, "", true, OSTools.getString("oversea_input_account")
                )
            )
            // Like the account field, this registers a placeholder text through OSTools and a
            // callback that does nothing.
            generateELSymbol.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaAccountLogin.PasswordInput",
                    fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                    },
                    "", true, OSTools.getString("input_password")
                )
            )
            generateELSymbol.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaAccountLogin.ForgetPasswordButton",
                    fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                        // Opens a web page with the forget URL from MDKOverSeaDomain, using the
                        // same localized string as the button label for the page title.
                        LoginManager.getInstance()
                            .showWeb(MDKOverSeaDomain.getForgetUrl(false), OSTools.getString("forget_pwd"))
                    }, OSTools.getString("forget_pwd"), true, null
                )
            )
            generateELSymbol.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaAccountLogin.RegisterButton",
                    fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                        LoginManager.getInstance()
                            .showWeb(MDKOverSeaDomain.getRegisterUrl(false), OSTools.getString("register_now"))
                    }, OSTools.getString("register_now"), true, null
                )
            )
            generateELSymbol.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaAccountLogin.LoginButton",
                    fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                        // A missing key, a null payload or a non-String value each become null
                        // through the safe cast, so check receives nulls rather than the call
                        // throwing.
                        refAccountLoginPresenter.check(
                            jsonObject?.opt("account") as? String,
                            jsonObject?.opt("password") as? String
                        )
                    },
                    OSTools.getString("enter_game"), true, null, 2000L
                )
            )
            // Each platform button below is registered only when its code appears in this list;
            // codes not tested here add nothing, and an empty list leaves just the fixed buttons.
            val list: List<String> = CoordinatorUtils.calculateLoginPlatforms()
            if (list.contains("ts"))
                generateELSymbol.registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaAccountLogin.GuestLoginButton",
                        fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                            refAccountLoginPresenter.guestLogin()
                        }, OSTools.getString("guest"), true, null
                    )
                )
            if (list.contains("gl"))
                generateELSymbol.registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaAccountLogin.GoogleLoginButton",
                        fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                            // The Google, Facebook and Twitter buttons share handleOnClick and
                            // differ only in the number passed: 4, 5 and 6 respectively.
                            refAccountLoginPresenter.handleOnClick(AccountEntity.TYPE_GOOGLE)
                        }, OSTools.getString("Google"), true, null
                    )
                )
            if (list.contains("fb"))
                generateELSymbol.registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaAccountLogin.FacebookLoginButton",
                        fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                            refAccountLoginPresenter.handleOnClick(AccountEntity.TYPE_FACEBOOK)
                        }, OSTools.getString("facebook"), true, null
                    )
                )
            if (list.contains("tw"))
                generateELSymbol.registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaAccountLogin.TwitterLoginButton",
                        fun(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
                            refAccountLoginPresenter.handleOnClick(AccountEntity.TYPE_TWITTER)
                        }, OSTools.getString("twitter"), true, null
                    )
                )
        }

        /**
         * Replaces any earlier bundle; passing null clears it.
         */
        fun setPendingBundle(bundle: Bundle?) {
            val director = companionRuntimeDirector
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, bundle)
                return
            }
            pendingBundle = bundle
        }

        fun getPendingBundle(): Bundle? {
            val director = companionRuntimeDirector
            if (director != null && director.isRedirect(2))
                return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Bundle?
            return pendingBundle
        }
    }

    /**
     * Built on first access and then reused for the life of this event, so onCreate runs at most
     * once per instance.
     */
    private val lifecyclePresenterLazy: Lazy<AccountLoginPresenter> =
        lazy(fun(): AccountLoginPresenter {
            return AccountLoginPresenter().apply { onCreate() }
        })

    /**
     * Instance methods use runtimeDirector, not the companion's director, so index 0 here is
     * separate from the presenter getter's index 0.
     */
    override fun getLifecyclePresenter(): AccountLoginPresenter {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0))
            return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as AccountLoginPresenter
        return lifecyclePresenterLazy.value
    }
}
