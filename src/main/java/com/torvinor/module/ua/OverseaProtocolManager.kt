/*
 * Builds and shows the overseas user-agreement screen through ReplaceableUIManager under the
 * interface id "Combo.OverseaProtocol". showAgreement stores the country code in the shared
 * countryCode field and creates one presenter. It installs default toast and protocol
 * implementations, attaches back-press and destroy handling, and registers every element before
 * the interface is shown. Checkbox, tip and link elements route clicks to element callbacks, while
 * the accept and refuse buttons drive presenter.accept or the confirm dialog. Because countryCode
 * is object-wide, the latest showAgreement call decides whether the Korean privacy summary is
 * visible.
 */
package com.torvinor.module.ua

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.utils.UPTools
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import java.util.Locale

object OverseaProtocolManager {

    private const val INTERFACE_ID = "Combo.OverseaProtocol"

    /**
     * Written by showAgreement and read by shouldShowKoreanPrivacySummary; it keeps the value from
     * the most recent call.
     */
    var countryCode: String = ""

    /**
     * The country code must be stored before registerKoreanPrivacySummaryContent runs, since that
     * step reads the field to set the summary's visibility. The single presenter created here is
     * shared by the default protocol implementation, the listener, both hyperlinks and both
     * buttons.
     */
    fun showAgreement(uid: String?, token: String?, isUserAgreementUpdated: Boolean, countryCode: String) {
        OverseaProtocolManager.countryCode = countryCode
        val presenter = OverseaProtocolPresenter(INTERFACE_ID, uid)

        // 注册默认的 Toast 等组件
        registerDefaultToast()
        registerDefaultOverseaProtocol(presenter)

        // 获取当前 UI 事件
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(INTERFACE_ID)

        // BackPressed Listener
        interfaceEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            // Back press does not close the screen directly; it asks for confirmation through
            // ConfirmManager, the same path the refuse button takes.
            override fun onBackPressed() {
                ConfirmManager.showConfirmUI(presenter, INTERFACE_ID)
            }

            // Tearing down the screen goes to the presenter's refuseAndDestroy, not to the confirm
            // prompt used on back press.
            override fun onDestroyed() {
                presenter.refuseAndDestroy()
            }
        })

        // 注册 Elements 到 elementsManager 中
        val elementsManager = interfaceEvent.elementsManager()
        registerTitle(elementsManager, isUserAgreementUpdated)
        registerNotice(elementsManager, isUserAgreementUpdated)
        registerAllSelector(elementsManager)
        registerUserAgreementSelector(elementsManager, presenter)
        registerUserPrivacySelector(elementsManager, presenter)
        // The Korean summary element is registered for every country, but its visible flag comes
        // from countryCode.
        registerKoreanPrivacySummaryContent(elementsManager)
        registerAcceptButton(uid, token, elementsManager, presenter)
        registerRefuseButton(elementsManager, presenter)

        // Show
        ReplaceableUIManager.showUserInterface(INTERFACE_ID)
    }

    /**
     * 是否展示韩国用户隐私政策
     */
    fun shouldShowKoreanPrivacySummary(): Boolean {
        ComboLog.d("country: ${countryCode.lowercase(Locale.ROOT)}")

        // Both sides are lowercased with Locale.ROOT, so "KR" and "kr" both return true while
        // "KOR" returns false, whatever the device's default locale.
        return countryCode.lowercase(Locale.ROOT) == "kr"
    }

    private fun registerDefaultToast() {
        ReplaceableUIManager.registerDefaultInterfaceImpl(OverseaProtocolDefaultToast())
        // The agree-tips text goes to the separate "Common.Toast" interface's element manager, not
        // to this screen's manager.
        registerSimpleElement(ReplaceableUIManager.getInterfaceEvent("Common.Toast").elementsManager(), "Common.Toast.Notice", UPTools.getString("user_agreement_agree_tips"))
    }

    private fun registerDefaultOverseaProtocol(presenter: BasePresenter) {
        ReplaceableUIManager.registerDefaultInterfaceImpl(OverseaProtocolDefaultProtocol(presenter))
    }

    private fun registerTitle(elementsManager: IElementsManager, isUserAgreementUpdated: Boolean) {
        // For example, true selects "user_agreement_update_title" and false selects
        // "user_agreement_title"; registerNotice applies the same rule to the content strings.
        val resId = if (isUserAgreementUpdated) "user_agreement_update_title" else "user_agreement_title"
        elementsManager.registerElement(ComboElementFactory.baseElement(id = "$INTERFACE_ID.Title", callback = OverseaProtocolTitleElement, text = UPTools.getString(resId), visible = true, hintText = null))
    }

    private fun registerNotice(elementsManager: IElementsManager, isUserAgreementUpdated: Boolean) {
        val resId = if (isUserAgreementUpdated) "user_agreement_update_content" else "user_agreement_content"
        elementsManager.registerElement(ComboElementFactory.baseElement(id = "$INTERFACE_ID.Notice", callback = OverseaProtocolNoticeElement, text = UPTools.getString(resId), visible = true, hintText = null))
    }

    private fun registerAllSelector(elementsManager: IElementsManager) {
        // The checkbox is registered with no text and visible; only its companion tip carries a
        // string.
        registerSimpleElement(elementsManager, "$INTERFACE_ID.AgreeAllCheckBox")
        registerSimpleElement(elementsManager, "$INTERFACE_ID.AgreeAllTip", UPTools.getString("user_agreement_all_agree"))
    }

    private fun registerUserAgreementSelector(elementsManager: IElementsManager, presenter: OverseaProtocolPresenter) {
        registerSimpleElement(elementsManager, "$INTERFACE_ID.AgreeUserAgreementCheckBox")
        registerSimpleElement(elementsManager, "$INTERFACE_ID.AgreeUserAgreementTip", UPTools.getString("agree"))
        registerUserAgreementHyperLink(elementsManager, presenter)
        // The "agree" label and the required tip use the same strings as the privacy row built by
        // registerUserPrivacySelector.
        registerSimpleElement(elementsManager, "$INTERFACE_ID.UserAgreementOptionalTip", UPTools.getString("user_agreement_required"))
    }

    private fun registerUserPrivacySelector(elementsManager: IElementsManager, presenter: OverseaProtocolPresenter) {
        registerSimpleElement(elementsManager, "$INTERFACE_ID.AgreeUserPrivacyCheckBox")
        registerSimpleElement(elementsManager, "$INTERFACE_ID.AgreeUserPrivacyTip", UPTools.getString("agree"))
        registerUserPrivacyHyperLink(elementsManager, presenter)
        registerSimpleElement(elementsManager, "$INTERFACE_ID.UserPrivacyOptionalTip", UPTools.getString("user_agreement_required"))
    }

    private fun registerKoreanPrivacySummaryContent(elementsManager: IElementsManager) {
        registerSimpleElement(elementsManager, "$INTERFACE_ID.KoreanPrivacySummaryContent", UPTools.getString("korean_privacy_summary_1"), shouldShowKoreanPrivacySummary())
    }

    private fun registerUserAgreementHyperLink(elementsManager: IElementsManager, presenter: OverseaProtocolPresenter) {
        elementsManager.registerElement(ComboElementFactory.baseElement(id = "$INTERFACE_ID.UserAgreementHyperLink", callback = OverseaProtocolUserAgreementHyperLinkElement(presenter), text = UPTools.getString("user_agreement_notice_ua"), visible = true, hintText = null))
    }

    private fun registerAcceptButton(uid: String?, token: String?, elementsManager: IElementsManager, presenter: BasePresenter) {
        // Acceptance is reported to the presenter before this interface is closed; uid and token
        // are captured as passed to showAgreement, nulls included.
        elementsManager.registerElement(ComboElementFactory.baseElement(id = "$INTERFACE_ID.AcceptButton", callback = { _, _ ->
            presenter.accept(uid, token)
            ReplaceableUIManager.closeUserInterface(INTERFACE_ID)
        }, text = UPTools.getString("accept"), visible = true, hintText = null))
    }

    private fun registerRefuseButton(elementsManager: IElementsManager, presenter: BasePresenter) {
        // Refusing only opens the confirm dialog and does not close the interface itself.
        elementsManager.registerElement(ComboElementFactory.baseElement(id = "$INTERFACE_ID.RefuseButton", callback = { _, _ ->
            ConfirmManager.showConfirmUI(presenter, INTERFACE_ID)
        }, text = UPTools.getString("cancel"), visible = true, hintText = null))
    }

    private fun registerUserPrivacyHyperLink(elementsManager: IElementsManager, presenter: OverseaProtocolPresenter) {
        elementsManager.registerElement(ComboElementFactory.baseElement(id = "$INTERFACE_ID.UserPrivacyHyperLink", callback = OverseaProtocolUserPrivacyHyperLinkElement(presenter), text = UPTools.getString("user_agreement_notice_privacy"), visible = true, hintText = null))
    }

    /**
     * By default there is no text and the element is visible. Every element registered here shares
     * the OverseaProtocolSimpleElement callback.
     */
    private fun registerSimpleElement(elementsManager: IElementsManager, id: String, text: String = "", visibility: Boolean = true) {
        elementsManager.registerElement(ComboElementFactory.baseElement(id = id, callback = OverseaProtocolSimpleElement, text = text, visible = visibility, hintText = null))
    }
}
