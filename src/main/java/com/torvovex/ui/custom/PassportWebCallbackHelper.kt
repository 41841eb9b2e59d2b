/*
 * Holds one process-wide slot per kind of account web-page flow, each a listener interface or a
 * function taking an action value, so the code that opens a page and the code that handles its
 * results can share the callback. Every getter and setter first reads m__m and, if a
 * RuntimeDirector is set and isRedirect returns true for that accessor's fixed index, hands the
 * access to invocationDispatch instead of using the backing field. Getters use even indices and
 * setters use the odd index after them, from 0 and 1 up to 20 and 21. Assigning a slot replaces
 * any earlier callback of that kind, and null clears it.
 */
package com.torvovex.ui.custom

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeVerifyWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IBindThirdCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IEmailRegisterCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForceBindEmailCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IForgotPasswordCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IRiskVerifyCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInWebCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.IVNRealnameCallback
import com.landaren.platform.account.oversea.sdk.manager.callback.UserCenterWebViewAction
import com.landaren.platform.account.oversea.sdk.manager.callback.VNRealnameWebV4Action

/**
 * <pre>
 * PassportWebCallbackHelper
 *
 * 网页通讯通信 各个回调类的承接类
 *
 * </pre>
 */
object PassportWebCallbackHelper {

    /**
     * Callback for the risk-verify page; accessor indices 0 (get) and 1 (set).
     */
    var riskyVerifyCallback: IRiskVerifyCallback? = null
        get() {
            // m__m is read once into a local, so the null check and the dispatch below use the
            // same instance even if the field changes in between.
            val runtimeDirector = m__m
            // The "== true" comparison treats a null director the same as isRedirect returning
            // false, so the getter falls back to the backing field.
            return if (runtimeDirector?.isRedirect(0) == true) {
                // A null result from the dispatch passes the nullable cast; a non-null object that
                // does not implement IRiskVerifyCallback throws ClassCastException here.
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    *ArrayHelper.EMPTY
                ) as IRiskVerifyCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            // Only the new value is passed as an argument; the director receives this object as
            // the receiver.
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    value
                )
                // Returning here skips the field write, so a redirected setter fully replaces
                // storage, and a later non-redirected getter still sees the old field value.
                return
            }
            // Reached only when no director is set or index 1 is not redirected.
            field = value
        }

    /**
     * Real-name callback, indices 2 and 3, with the same redirect-or-field logic as
     * riskyVerifyCallback.
     */
    var vnRealNameCallback: IVNRealnameCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(2) == true) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    *ArrayHelper.EMPTY
                ) as IVNRealnameCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(3) == true) {
                runtimeDirector.invocationDispatch(
                    3,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Function-typed slot for the V4 real-name page, indices 4 and 5; invoking it means calling
     * the lambda with a VNRealnameWebV4Action.
     */
    var vnRealnameWebV4Callback: ((VNRealnameWebV4Action) -> Unit)? = null
        get() {
            val runtimeDirector = m__m
            // Written with an early return instead of an if-expression, but the behaviour matches
            // the other getters: dispatch result when redirected, otherwise the field.
            if (runtimeDirector?.isRedirect(4) == true) {
                // The cast to a function type is checked at runtime only as a one-argument
                // function, not by its parameter type, so a mismatched lambda fails later when it
                // is invoked.
                return runtimeDirector.invocationDispatch(
                    4,
                    this,
                    *ArrayHelper.EMPTY
                ) as ((VNRealnameWebV4Action) -> Unit)?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(5) == true) {
                runtimeDirector.invocationDispatch(
                    5,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Email-binding callback, indices 6 and 7.
     */
    var bindEmailCallback: IBindEmailCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(6) == true) {
                runtimeDirector.invocationDispatch(
                    6,
                    this,
                    *ArrayHelper.EMPTY
                ) as IBindEmailCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(7) == true) {
                runtimeDirector.invocationDispatch(
                    7,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Third-party binding callback, indices 8 and 9.
     */
    var bindThirdCallback: IBindThirdCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(8) == true) {
                runtimeDirector.invocationDispatch(
                    8,
                    this,
                    *ArrayHelper.EMPTY
                ) as IBindThirdCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(9) == true) {
                runtimeDirector.invocationDispatch(
                    9,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Forced email-binding callback, indices 10 and 11; kept in a separate slot from
     * bindEmailCallback, so setting one does not affect the other.
     */
    var forceBindEmailCallback: IForceBindEmailCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(10) == true) {
                runtimeDirector.invocationDispatch(
                    10,
                    this,
                    *ArrayHelper.EMPTY
                ) as IForceBindEmailCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(11) == true) {
                runtimeDirector.invocationDispatch(
                    11,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Forgot-password callback, indices 12 and 13.
     */
    var forgotPasswordCallback: IForgotPasswordCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(12) == true) {
                runtimeDirector.invocationDispatch(
                    12,
                    this,
                    *ArrayHelper.EMPTY
                ) as IForgotPasswordCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(13) == true) {
                runtimeDirector.invocationDispatch(
                    13,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Twitter web sign-in callback, indices 14 and 15.
     */
    var twitterSignInWebCallback: ITwitterSignInWebCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(14) == true) {
                runtimeDirector.invocationDispatch(
                    14,
                    this,
                    *ArrayHelper.EMPTY
                ) as ITwitterSignInWebCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(15) == true) {
                runtimeDirector.invocationDispatch(
                    15,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Email registration callback, indices 16 and 17.
     */
    var emailRegisterCallback: IEmailRegisterCallback? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(16) == true) {
                runtimeDirector.invocationDispatch(
                    16,
                    this,
                    *ArrayHelper.EMPTY
                ) as IEmailRegisterCallback?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(17) == true) {
                runtimeDirector.invocationDispatch(
                    17,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Function-typed slot for user-center page actions, indices 18 and 19.
     */
    var userCenterWebCallback: ((UserCenterWebViewAction) -> Unit)? = null
        get() {
            val runtimeDirector = m__m
            // As with the V4 real-name getter, this cast checks only that the object is a
            // one-argument function.
            return if (runtimeDirector?.isRedirect(18) == true) {
                runtimeDirector.invocationDispatch(
                    18,
                    this,
                    *ArrayHelper.EMPTY
                ) as ((UserCenterWebViewAction) -> Unit)?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(19) == true) {
                runtimeDirector.invocationDispatch(
                    19,
                    this,
                    value
                )
                return
            }
            field = value
        }

    /**
     * Function-typed slot for age-verification page actions, indices 20 and 21, the last pair used
     * by this object.
     */
    var ageVerifyWebCallback: ((AgeVerifyWebViewAction) -> Unit)? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(20) == true) {
                runtimeDirector.invocationDispatch(
                    20,
                    this,
                    *ArrayHelper.EMPTY
                ) as ((AgeVerifyWebViewAction) -> Unit)?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            // The setter uses index 21, one above its getter's 20, keeping the even/odd pairing
            // used by every property here.
            if (runtimeDirector?.isRedirect(21) == true) {
                runtimeDirector.invocationDispatch(
                    21,
                    this,
                    value
                )
                return
            }
            // Plain store when no redirect applies; a value of null clears the age-verify
            // callback.
            field = value
        }

    // Hotfix hook; when set, calls are redirected to the patch.
    @JvmField
    var m__m: RuntimeDirector? = null
}
