/*
 * Builds and shows the user-agreement screen under the interface key "Combo.Protocol".
 * showAgreement is the only public entry point. It creates one ProtocolPresenter, registers a
 * default activity-backed implementation for that key, and then registers each text, link and
 * button element on the event's elements manager. Only after all of that does it ask
 * ReplaceableUIManager to show the interface. Every method first checks m__m: when m__m is set and
 * isRedirect returns true for the method's index, the arguments go to invocationDispatch and the
 * local body is skipped.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal object ProtocolManager {
    /**
     * When null, every method runs its own body; when set, it is asked by a fixed per-method index
     * (0 to 9) whether to dispatch instead.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    // Show agree to user agreement.
    fun showAgreement(
        uid: String?,
        token: String?,
        isUserAgreementUpdated: Boolean
    ) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        // The same index is passed to both isRedirect and invocationDispatch, along with this and
        // the method's arguments in order.
        if (m__m?.isRedirect(0) == true) {
            m__m.invocationDispatch(0, this, uid, token, isUserAgreementUpdated)
        } else {
            // The same presenter instance goes to the default implementation, the activity-like
            // listener and every clickable element, so all of them act on one uid-bound state.
            val presenter = ProtocolPresenter("Combo.Protocol", uid)
            // Registered under the same key that getInterfaceEvent is queried with on the next
            // line.
            registerDefaultProtocol(presenter = presenter)
            val uiEvent = ReplaceableUIManager.getInterfaceEvent("Combo.Protocol")
            uiEvent.registerActivityLikeListener(ProtocolManagerShowAgreementListener(presenter))
            // Every element below is registered on this manager before the interface is shown.
            val elementManager = uiEvent.elementsManager()

            registerTitle(elementManager, isUserAgreementUpdated)
            registerNotice(elementManager)
            registerUserAgreementHyperlink(elementManager, presenter)
            registerUserPrivacyHyperlink(elementManager, presenter)
            registerMinorsHyperlink(elementManager, presenter)
            registerThirdSDKHyperlink(elementManager, presenter)
            registerAcceptButton(uid, token, elementManager, presenter)
            registerRefuseButton(elementManager, presenter)

            // Called last, after the default implementation and every element are registered for
            // this key.
            ReplaceableUIManager.showUserInterface("Combo.Protocol")
        }
    }

    /**
     * title
     */
    private fun registerTitle(elementsManager: IElementsManager, isUserAgreementUpdated: Boolean) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(2) == true) {
            m__m.invocationDispatch(2, this, elementsManager, isUserAgreementUpdated)
        } else {

            // config key.
            val key = if (isUserAgreementUpdated) {
                "user_agreement_update_title"
            } else {
                "user_agreement_title"
            }
            // The title is static text, so its click callback does nothing.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.Title",
                    { _, _ -> },
                    UPTools.getString(key),
                    true,
                    null
                )
            )
        }
    }

    /**
     * notice
     */
    private fun registerNotice(elementsManager: IElementsManager) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(3) == true) {
            m__m.invocationDispatch(3, this, elementsManager)
        } else {

            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.Notice",
                    { _, _ -> },
                    UPTools.getString("user_agreement_notice_content_with_third_privacy"),
                    true,
                    null
                )
            )
        }
    }

    /**
     * 显示默认的用户协议UI
     * 此时并不会显示UI，需要调用[showUserInterface]
     */
    private fun registerDefaultProtocol(presenter: BasePresenter) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(1) == true) {
            m__m.invocationDispatch(1, this, presenter)
        } else {

            //注册
            ReplaceableUIManager.registerDefaultInterfaceImpl(object :
                BaseActivityComboUIEvent<IUILifecycle>("Combo.Protocol") {

                // Captured once at registration, so getLifecyclePresenter returns the presenter of
                // the showAgreement call that registered this implementation.
                private val uiLifecyclePresenter = presenter

                override fun getLifecyclePresenter(): IUILifecycle {
                    return uiLifecyclePresenter
                }

                override fun closeActivity(activity: Activity) {
                    // Finishing the activity given by the caller is the only cleanup done here.
                    activity.finish()
                }

                override fun show() {
                    // If there is no current activity, show does nothing and no screen appears.
                    val context = ComboApplication.getCurrentActivity()
                    context?.let {
                        val intent = Intent(it, ProtocolActivity::class.java)
                        // FLAG_ACTIVITY_NEW_TASK allows the launch to start a new task, and
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ProtocolActivity in the task
                        // by finishing the activities above it instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(it, intent)
                    }
                }

            })
        }
    }

    /**
     * 游戏内用户协议
     */
    private fun registerUserAgreementHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(4) == true) {
            m__m.invocationDispatch(4, this, elementsManager, presenter)
        } else {
            // The link opens the user agreement through the shared presenter and leaves the
            // protocol screen open.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.UserAgreementHyperLink",
                    { _, _ -> presenter.showUserAgreement() },
                    UPTools.getString("user_agreement_notice_ua"),
                    true,
                    null
                )
            )
        }
    }

    /**
     * 游戏内用户隐私政策
     */
    private fun registerUserPrivacyHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(5) == true) {
            m__m.invocationDispatch(5, this, elementsManager, presenter)
        } else {
            // Same pattern as the agreement link, but it routes to showUserPrivacy.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.UserPrivacyHyperLink",
                    { _, _ -> presenter.showUserPrivacy() },
                    UPTools.getString("user_agreement_notice_privacy"),
                    true,
                    null
                )
            )
        }
    }

    /**
     * 游戏内未成年人协议。
     */
    private fun registerMinorsHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(6) == true) {
            m__m.invocationDispatch(6, this, elementsManager, presenter)
        } else {
            // Same pattern as the agreement link, but it routes to showMinorAgreement.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.MinorsHyperLink",
                    { _, _ -> presenter.showMinorAgreement() },
                    UPTools.getString("user_agreement_notice_minors"),
                    true,
                    null
                )
            )
        }
    }

    /**
     * 游戏内三方隐私清单
     */
    private fun registerThirdSDKHyperlink(
        elementsManager: IElementsManager,
        presenter: ProtocolPresenter
    ) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(7) == true) {
            m__m.invocationDispatch(7, this, elementsManager, presenter)
        } else {
            // Same pattern as the agreement link, but it routes to showThirdPrivacy.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.ThirdPrivacyHyperLink",
                    { _, _ -> presenter.showThirdPrivacy() },
                    UPTools.getString("user_agreement_notice_third_privacy"),
                    true,
                    null
                )
            )
        }
    }

    /**
     * 确定
     */
    private fun registerAcceptButton(
        uid: String?,
        token: String?,
        elementsManager: IElementsManager,
        presenter: BasePresenter
    ) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(8) == true) {
            m__m.invocationDispatch(8, this, uid, token, elementsManager, presenter)
        } else {
            // uid and token are captured from showAgreement and passed to presenter.accept when
            // the button is clicked.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.AcceptButton",
                    { _, _ ->
                        presenter.accept(uid, token)
                        // The interface closes only after accept has returned.
                        ReplaceableUIManager.closeUserInterface("Combo.Protocol")
                    },
                    UPTools.getString("accept"),
                    true,
                    null
                )
            )
        }
    }

    /**
     * 不同意在统一后续处理
     */
    private fun registerRefuseButton(elementsManager: IElementsManager, presenter: BasePresenter) {
        val m__m: RuntimeDirector? = ProtocolManager.m__m
        if (m__m?.isRedirect(9) == true) {
            m__m.invocationDispatch(9, this, elementsManager, presenter)
        } else {
            // Refusing does not close the screen here; it hands the presenter and interface key to
            // ConfirmManager, which shows a confirmation step.
            elementsManager.registerElement(
                ComboElementFactory.baseElement(
                    "Combo.Protocol.RefuseButton",
                    { _, _ ->
                        ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
                    },
                    UPTools.getString("refuse"),
                    true,
                    null
                )
            )
        }
    }
}
