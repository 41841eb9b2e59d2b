/*
 * Registers the default implementations of the SDK's shared and login UI events with
 * ReplaceableUIManager. Each event is an anonymous subclass whose show and close either draw
 * something (progress dialog, one- or two-button dialog, toast) or hand off to LoginManager,
 * LoginSuccessTipsManager and CoordinatorUtils. Button texts and click actions come from elements
 * looked up by id at show time, so each dialog reflects whatever was prepared just before it
 * opens. Every method first checks a nullable RuntimeDirector from the companion and, when
 * isRedirect(n) is true, passes the call to invocationDispatch with that index and skips its own
 * body.
 */
package com.dalvivex.sdk.platform

import com.torvinor.module.platform.view.EnsureTipsDialog
import com.torvinor.module.platform.view.EnsureTwoBtnDialog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingToastUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent
import com.dalvivex.sdk.platform.coordinator.ConfirmComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.coordinator.LoginSuccessUIEvent
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager
import com.dalvivex.sdk.platform.pluginui.bindaccount.BindSelectComboUIEvent
import android.content.Intent
import android.view.View
import org.json.JSONObject

/**
 * Holds no state of its own; every hook is in the companion, so all instances share the same
 * redirect behaviour.
 */
class UIEventCoordinator {

    /**
     * Uses index 0 of m__m. Registering the four implementations, then preparing, then attaching
     * listeners is needed because the final lookups use the same ids the events were registered
     * under.
     */
    fun registerGeneralUIFlow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        // Loading toast: keeps at most one ProgressDialog in dismissDialog, which show replaces
        // and close releases.
        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Common.LoadingToast start
                object : CommonLoadingToastUIEvent() {
                    // Reads and writes go through indices 0 and 1 of loadingToastDirector, so
                    // every this.dismissDialog access in show and close, even the repeated null
                    // checks, can be redirected.
                    var dismissDialog: ProgressDialog? = null
                        get() {
                            val runtimeDirector = loadingToastDirector
                            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ProgressDialog?
                            } else {
                                field
                            }
                        }
                        set(dismissDialog) {
                            val runtimeDirector = loadingToastDirector
                            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                runtimeDirector.invocationDispatch(1, this, dismissDialog)
                            } else {
                                field = dismissDialog
                            }
                        }

                    // Index 2. Dismisses any dialog left from an earlier show before making a new
                    // one, so repeated shows do not stack progress dialogs.
                    override fun show() {
                        val runtimeDirector = loadingToastDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                            return
                        }
                        // A dismiss on a dialog whose window is gone can throw; the exception is
                        // only logged so a fresh dialog can still be shown.
                        try {
                            if (this.dismissDialog != null) {
                                this.dismissDialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                            LogUtils.e(e.toString())
                        }
                        // With no current activity no new dialog is created, and the dismissed
                        // earlier dialog stays referenced until close runs.
                        val activity = ComboApplication.getCurrentActivity()
                        if (activity != null) {
                            this.dismissDialog = ProgressDialog(activity)
                            val element = findElementById("Common.LoadingToast.Notice")
                            if (this.dismissDialog != null) {
                                // A null element text falls back to the localized "loading"
                                // string, so the dialog never shows an empty label.
                                this.dismissDialog!!.setLoadingText(element?.text ?: OSTools.getString("loading"))
                            }
                            if (this.dismissDialog != null) {
                                this.dismissDialog!!.show()
                            }
                        }
                    }

                    // Index 3.
                    override fun close() {
                        val runtimeDirector = loadingToastDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                            runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY)
                            return
                        }
                        // Dismisses only a dialog that is actually showing and whose owner
                        // activity is absent or not finishing, avoiding a dismiss on a window
                        // being torn down.
                        if (this.dismissDialog != null && this.dismissDialog != null && this.dismissDialog!!.isShowing) {
                            if (this.dismissDialog?.ownerActivity == null || !this.dismissDialog?.ownerActivity!!.isFinishing) {
                                this.dismissDialog!!.dismiss()
                            }
                        }
                        // Cleared in every case, so a later close is a no-op and the next show
                        // starts from null.
                        this.dismissDialog = null
                    }
                }
        )//Common.LoadingToast end

        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Common.Alert start
                object : AlertComboUIEvent() {

                    // Index 0 of alertDirector. Builds a one-button dialog from the Common.Alert
                    // elements read at this moment.
                    override fun show() {
                        val runtimeDirector = alertDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                            return
                        }
                        // The element objects are captured by the listeners below, so a click runs
                        // the invocation attached when the dialog opened.
                        val close = CoordinatorUtils.getElementById("Common.Alert.CloseButton")
                        val ensure = CoordinatorUtils.getElementById("Common.Alert.ConfirmButton")
                        val notice = CoordinatorUtils.getElementById("Common.Alert.Notice")
                        val dialog: EnsureTipsDialog
                        // Uses the current activity at call time; the notice text is the message
                        // and the confirm element's text labels the button.
                        dialog = EnsureTipsDialog(ComboApplication.getCurrentActivity(),
                                notice.text, ensure.text)
                        // Within this object, this is the OnClickListener, so alertConfirmDirector
                        // receives the listener and the clicked view.
                        dialog.setEnsureListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val runtimeDirector = alertConfirmDirector
                                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                    runtimeDirector.invocationDispatch(0, this, view)
                                    return
                                }
                                // The dialog is dismissed before the invocation runs, so a
                                // callback that opens another alert does not find this one still
                                // on screen.
                                dialog.dismiss()
                                // Callbacks receive an empty JSONObject and a null second
                                // argument.
                                ensure.invocation.invoke(JSONObject(), null)
                            }
                        })
                        dialog.setCloseListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                val runtimeDirector = alertCloseDirector
                                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                    runtimeDirector.invocationDispatch(0, this, view)
                                    return
                                }
                                dialog.dismiss()
                                close.invocation.invoke(JSONObject(), null)
                            }
                        })
                        // Back press and outside touches cannot dismiss it; only the two buttons
                        // close it.
                        dialog.setCancelable(false)
                        // The close button's visible flag decides whether the dialog offers
                        // closing at all.
                        dialog.setCloseable(close.visible)
                        dialog.show()
                    }

                    // Index 1. Otherwise does nothing; the dialog closes only through its own
                    // buttons.
                    override fun close() {
                        val runtimeDirector = alertDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                            return
                        }
                    }
                }
        )//Common.Alert end

        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Common.Confirm start
                object : ConfirmComboUIEvent() {
                    // Index 0 of confirmDirector. Builds a two-button dialog from the
                    // Common.Confirm elements.
                    override fun show() {
                        val runtimeDirector = confirmDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                            return
                        }
                        val left = CoordinatorUtils.getElementById("Common.Confirm.LeftButton")
                        val right = CoordinatorUtils.getElementById("Common.Confirm.RightButton")
                        val notice = CoordinatorUtils.getElementById("Common.Confirm.Notice")
                        val dialog: EnsureTwoBtnDialog
                        // Null texts become empty strings, so the dialog always gets non-null
                        // notice and button labels.
                        dialog = EnsureTwoBtnDialog(ComboApplication.getCurrentActivity(), notice.text ?: "", left.text ?: "", right.text ?: "")
                        dialog.leftCallback = setLeftCallback@{
                            // In this lambda this is the enclosing ConfirmComboUIEvent, not the
                            // dialog, so that is what confirmLeftDirector receives.
                            val runtimeDirector = confirmLeftDirector
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                                return@setLeftCallback
                            }
                            dialog.dismiss()
                            // As with the alert, dismissal comes before the left invocation, which
                            // gets an empty JSONObject and null.
                            left.invocation.invoke(JSONObject(), null)
                        }
                        dialog.rightCallback = setRightCallback@{
                            // Same pattern for the right button, again passing the enclosing event
                            // as this.
                            val runtimeDirector = confirmRightDirector
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                                return@setRightCallback
                            }
                            dialog.dismiss()
                            right.invocation.invoke(JSONObject(), null)
                        }
                        // Not cancelable, so one of the two buttons must be pressed to leave the
                        // dialog.
                        dialog.setCancelable(false)
                        dialog.show()
                    }

                    // Index 1; no default behaviour beyond the redirect check.
                    override fun close() {
                        val runtimeDirector = confirmDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                            return
                        }
                    }
                }
        )//Common.Confirm end

        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Common.Toast start
                object : AbstractComboUIEvent<IUILifecycle>("Common.Toast", DefaultElementsManager("Common.Toast")) {

                    override fun show() {
                        val runtimeDirector = toastDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                            return
                        }
                        // A toast cannot be dismissed early, so close below has nothing to undo.
                        ToastUtils.show(findElementById("Common.Toast.Notice")?.text)
                    }

                    override fun close() {
                        val runtimeDirector = toastDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                            return
                        }
                    }

                    // Index 2. IUILifecycle.NONE is the default presenter, tying the toast to no
                    // lifecycle.
                    override fun getLifecyclePresenter(): IUILifecycle {
                        val runtimeDirector = toastDirector
                        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as IUILifecycle
                        } else {
                            IUILifecycle.NONE
                        }
                    }
                }
        )//Common.Toast end
        // Runs after registration; the alert and confirm calls pass empty texts and null for the
        // last argument.
        CommonLoadingToastUIEvent.prepareUI()
        AlertComboUIEvent.prepareUI("", "", false, null)
        ConfirmComboUIEvent.prepare("", "", "", null)

        // Attaches a DefaultActivityLikeListener with no overrides to the loading toast and the
        // toast, found by the ids they were registered under.
        ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast")
                .registerActivityLikeListener(object : DefaultActivityLikeListener() {})
        ReplaceableUIManager.getInterfaceEvent("Common.Toast")
                .registerActivityLikeListener(object : DefaultActivityLikeListener() {})
    }

    /**
     * Uses index 1 of m__m. Registers account login, auto-login loading and login success tip,
     * then prepares two of them and attaches default listeners.
     */
    fun registerLoginUIFlow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }

        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Login.Account start
                object : AccountLoginComboUIEvent() {
                    // The back-press listener is attached in the constructor, so it is in place
                    // before the first show.
                    init {
                        registerActivityLikeListener(
                                object : DefaultActivityLikeListener() {
                                    // Closes the account screen, then opens account selection only
                                    // if stored accounts of type 2 or 3 exist. With one type-2
                                    // account the count is 1 and selection shows; with zero the
                                    // user is left with no login screen open.
                                    override fun onBackPressed() {
                                        val runtimeDirector = accountLoginListenerDirector
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                                            return
                                        }
                                        closeUI()
                                        if (AccountEntityDaoImpl().countByTypes(2, 3) > 0L) {
                                            LoginManager.getInstance().selectUi()
                                        }
                                    }
                                })
                    }

                    // Index 0 of accountLoginDirector. Starts the account login flow with a null
                    // first argument.
                    override fun show() {
                        val runtimeDirector = accountLoginDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                            return
                        }
                        // A pending bundle, when present, goes through the two-argument overload.
                        if (pendingBundle == null) {
                            LoginManager.getInstance().accountLogin(null)
                        } else {
                            LoginManager.getInstance().accountLogin(null, pendingBundle)
                        }
                        // Cleared after every show, so a bundle is used at most once and a later
                        // show without new data takes the plain path.
                        pendingBundle = null
                    }

                    // Index 1; closing finishes the SDK activity instead of dismissing a dialog.
                    override fun close() {
                        val runtimeDirector = accountLoginDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                            return
                        }
                        CoordinatorUtils.finishSDKActivity()
                    }
                }
        )//Login.Account end

        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Common.Loading start
                object : CommonLoadingUIEvent() {
                    init {
                        registerActivityLikeListener(
                                object : DefaultActivityLikeListener() {
                                    // Back only closes the loading UI; unlike account login it
                                    // opens nothing else.
                                    override fun onBackPressed() {
                                        val runtimeDirector = commonLoadingListenerDirector
                                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                                            return
                                        }
                                        closeUI()
                                    }
                                })
                    }

                    // Index 0 of commonLoadingDirector. Showing the loading event is what starts
                    // auto-login.
                    override fun show() {
                        val runtimeDirector = commonLoadingDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                            return
                        }
                        LoginManager.getInstance().autoLogin()
                    }

                    // Index 1; finishes the SDK activity, like the account event.
                    override fun close() {
                        val runtimeDirector = commonLoadingDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                            return
                        }
                        CoordinatorUtils.finishSDKActivity()
                    }
                }
        )//Common.Loading end

        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Login.SuccessTip start
                object : LoginSuccessUIEvent() {
                    // Index 0 of loginSuccessDirector; display is delegated to the
                    // LoginSuccessTipsManager singleton.
                    override fun show() {
                        val runtimeDirector = loginSuccessDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY)
                            return
                        }
                        LoginSuccessTipsManager.getInstance().show()
                    }

                    // Index 1; no default behaviour, so the tip ends through its manager.
                    override fun close() {
                        val runtimeDirector = loginSuccessDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                            return
                        }
                    }
                }
        )//Login.SuccessTip end
        // Prepared after registration; Common.Loading has no prepare call here.
        AccountLoginComboUIEvent.prepareUI()
        LoginSuccessUIEvent.prepareUI()

        // Empty listeners for loading and success tip; account login and loading already got
        // back-press listeners in their constructors.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading")
                .registerActivityLikeListener(object : DefaultActivityLikeListener() {})
        ReplaceableUIManager.getInterfaceEvent("Login.SuccessTip")
                .registerActivityLikeListener(object : DefaultActivityLikeListener() {})
    }

    /**
     * Index 2 of m__m. Registers the default bind popup, the SDK's own bind selection screen.
     */
    fun registerBindUIFlow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }

        ReplaceableUIManager.registerDefaultInterfaceImpl(
                //Login.OverseaBindAccountPopup start
                object : BindSelectComboUIEvent() {
                    // Opens the bind selection screen, as the guest bind does.
                    override fun show() {
                        val activity = ComboApplication.getCurrentActivity() ?: return
                        val intent = Intent(activity, SdkActivity::class.java)
                        intent.putExtra(SdkActivity.MODEL_NAME, "com.dalvivex.sdk.platform.module.bind.BindSelectActivity")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    }

                    // Closing finishes the SDK activity, as the account login's close does.
                    override fun close() {
                        CoordinatorUtils.finishSDKActivity()
                    }
                }
        )//Login.OverseaBindAccountPopup end
    }

    /**
     * Index 3 of m__m; likewise does nothing unless redirected.
     */
    /**
     * Like the bind and payment flows, a hook: the reactivation page is a plain SDK page with no
     * replaceable UI of its own.
     */
    fun registerReactivationUIFlow() {
    }

    fun registerPaymentUIFlow() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
    }

    companion object {
        @JvmName("instanceOf")
        fun getInstance() = instance

        // Hotfix redirect hooks for the coordinator and its UI events
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Covers the instance getter (index 0) and setter (index 1).
         */
        @JvmField
        var companionDirector: RuntimeDirector? = null
        /**
         * One director per event object, indexed per method; for the loading toast 0 and 1 are the
         * dismissDialog accessors, 2 is show, 3 is close.
         */
        @JvmField
        var loadingToastDirector: RuntimeDirector? = null
        @JvmField
        var alertDirector: RuntimeDirector? = null
        /**
         * The alert's button listeners and the confirm's button lambdas each have their own
         * director, all using index 0.
         */
        @JvmField
        var alertConfirmDirector: RuntimeDirector? = null
        @JvmField
        var alertCloseDirector: RuntimeDirector? = null
        @JvmField
        var confirmDirector: RuntimeDirector? = null
        @JvmField
        var confirmLeftDirector: RuntimeDirector? = null
        @JvmField
        var confirmRightDirector: RuntimeDirector? = null
        @JvmField
        var toastDirector: RuntimeDirector? = null
        /**
         * The account and loading events keep their back-press listeners on separate directors
         * from their show and close.
         */
        @JvmField
        var accountLoginDirector: RuntimeDirector? = null
        @JvmField
        var accountLoginListenerDirector: RuntimeDirector? = null
        @JvmField
        var commonLoadingDirector: RuntimeDirector? = null
        @JvmField
        var commonLoadingListenerDirector: RuntimeDirector? = null
        @JvmField
        var loginSuccessDirector: RuntimeDirector? = null

        /**
         * Created eagerly with the companion; reads and writes can be redirected, so the value
         * returned need not be the stored field.
         */
        var instance: UIEventCoordinator = UIEventCoordinator()
            get() {
                val runtimeDirector = companionDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as UIEventCoordinator
                } else field
            }
            set(uIEventCoordinator) {
                val runtimeDirector = companionDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, uIEventCoordinator)
                } else {
                    field = uIEventCoordinator
                }
            }
    }

}
