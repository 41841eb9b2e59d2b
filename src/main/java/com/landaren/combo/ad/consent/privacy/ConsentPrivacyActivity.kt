/*
 * Shows a full-screen consent privacy dialog whose widgets mix layout-file views with ones built
 * in code, sizing each through UIHelper design-pixel conversions and filling text from
 * MultiLangManager. The presenter comes from the interface event registered under
 * "ConsentBanner.Privacy". Every click is forwarded to it, passing that event back where the
 * handler takes it. The container stacks its children from the bottom up through RelativeLayout
 * ABOVE rules, so the ids those rules point at must be set before layout runs.
 */
package com.landaren.combo.ad.consent.privacy

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torvinor.support.base.BaseUIEventActivity
import com.dalvivex.sdk.platform.constants.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.MainStyleButton
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.analytics.access.R
import com.landaren.combo.ad.consent.nativeui.UIHelper
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

/**
 * Consent 隐私政策详情Activity
 */
class ConsentPrivacyActivity : BaseUIEventActivity() {
    /**
     * Null when no presenter of this type is registered; every click handler then does nothing
     * because each call uses ?.
     */
    private var presenter: ConsentPrivacyPresenter? = null
    private var interfaceEvent: AbstractComboUIEvent<out IUILifecycle>? = null

    /**
     * The theme is set before super and setContentView so that the window and inflated views pick
     * it up.
     */
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        setContentView(R.layout.activity_consent_privacy)
        interfaceEvent = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.Privacy")
        // The safe cast yields null instead of throwing when the registered lifecycle presenter is
        // some other type.
        presenter =
            ((interfaceEvent?.getLifecyclePresenter()) as? ConsentPrivacyPresenter)
        initViews()
    }

    private fun initViews() {
        val context = this
        val container = findViewById<RelativeLayout>(R.id.container)
        val containerParams = container.layoutParams as FrameLayout.LayoutParams
        // The container is fixed at 464 by 326 design units, converted to pixels for this device.
        containerParams.width = UIHelper.getConsentDesignPx(context, 464)
        containerParams.height = UIHelper.getConsentDesignPx(context, 326)
        container.layoutParams = containerParams

        // All sides but the bottom get 24 units, and the bottom gets 10, leaving room under the
        // last text button.
        val padding = UIHelper.getConsentDesignPx(context, 24)
        container.setPadding(
            padding,
            padding,
            padding,
            UIHelper.getConsentDesignPx(context, 10)
        )
        container.background = DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_alert_bg_primary_default.png"))

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = MultiLangManager.getString("consent_privacy_title")
        tvTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            UIHelper.getDesignTextSizePx(
                context,
                Text.SIZE_24
            )
        )
        tvTitle.setTextColor(Colors.TITLE_TEXT)

        // Views built in code have no id, so one is generated for the RelativeLayout rules of
        // other children to reference.
        val btnId = View.generateViewId()
        val btnAcceptAll = MainStyleButton(context)
        btnAcceptAll.stateListAnimator = null
        val btnAcceptAllParams = RelativeLayout.LayoutParams(-1, UIHelper.getConsentDesignPx(context, 40))
        // Verb 2 is RelativeLayout.ABOVE. This button sits above the layout's accept-necessary
        // button, and width -1 is MATCH_PARENT.
        btnAcceptAllParams.addRule(2, R.id.btnAcceptNecessary)
        btnAcceptAllParams.topMargin = UIHelper.getConsentDesignPx(context, 16)
        btnAcceptAll.layoutParams = btnAcceptAllParams
        btnAcceptAll.id = btnId

        btnAcceptAll.setTextColor(Colors.BTN_TEXT_PRIMARY)
        btnAcceptAll.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            UIHelper.getDesignTextSizePx(
                context,
                Text.SIZE_16
            )
        )
        // 17 is Gravity.CENTER, applied to both axes.
        btnAcceptAll.gravity = 17
        btnAcceptAll.setPadding(0, 0, 0, 0)
        btnAcceptAll.text = MultiLangManager.getString("consent_privacy_accept_all")
        btnAcceptAll.setOnClickListener { presenter?.onAcceptAllClicked(interfaceEvent) }
        container.addView(btnAcceptAll)

        val tvDesc = findViewById<TextView>(R.id.tvDesc)
        val tvDescParams = tvDesc.layoutParams as RelativeLayout.LayoutParams
        tvDescParams.topMargin = UIHelper.getConsentDesignPx(context, 12)
        // The description is pinned above the code-built accept-all button, so it depends on btnId
        // being assigned above.
        tvDescParams.addRule(2, btnId)
        tvDesc.layoutParams = tvDescParams
        tvDesc.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            UIHelper.getDesignTextSizePx(
                context,
                Text.SIZE_14
            )
        )
        tvDesc.setTextColor(Colors.SUBTITLE_TEXT)
        tvDesc.setLineSpacing(UIHelper.getConsentDesignPx(context, 3).toFloat(), 1.0f)
        
        val content = MultiLangManager.getString("consent_privacy_content")
        val linkText = MultiLangManager.getString("consent_privacy_policy")
        // The localized content is formatted with the policy label as its argument, so the label
        // text appears inside the final string for hyperlink to locate.
        val contentText = StringUtils.safeFormat(content, linkText)

        val linkBuilder = SpannableStringBuilder(contentText)
        // Marks the link text inside linkBuilder as a clickable span that calls the presenter.
        // tvDesc.text is set only after this, so the spans are present.
        UIHelper.hyperlink(
            tvDesc.context,
            Text.SIZE_14,
            contentText,
            linkText,
            linkBuilder
        ) {
            presenter?.onPrivacyLinkClicked()
        }
        tvDesc.text = linkBuilder
        // Without LinkMovementMethod the TextView would not deliver touches to the span, and the
        // link would not respond.
        tvDesc.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the coloured background the movement method would
        // otherwise draw over a pressed link.
        tvDesc.highlightColor =
            ContextCompat.getColor(
                tvDesc.getContext(),
                android.R.color.transparent
            )

        val btnId2 = View.generateViewId()
        val btnManagePreferences = WordWrapTextView(context)
        val textPaddingPx = UIHelper.getConsentDesignPx(context, 14)
        btnManagePreferences.setPadding(
            textPaddingPx,
            textPaddingPx,
            textPaddingPx,
            textPaddingPx
        )
        // The width is MATCH_PARENT and the height is WRAP_CONTENT, so the height follows the
        // 14-unit padding plus the text.
        val btnManagePreferencesParams = RelativeLayout.LayoutParams(-1, -2)
        btnManagePreferencesParams.topMargin = UIHelper.getConsentDesignPx(context, 2)
        // 12 is ALIGN_PARENT_BOTTOM and -1 is RelativeLayout.TRUE. This view anchors the bottom of
        // the whole stack.
        btnManagePreferencesParams.addRule(12, -1)
        btnManagePreferences.layoutParams = btnManagePreferencesParams
        btnManagePreferences.id = btnId2
        btnManagePreferences.gravity = 17
        btnManagePreferences.text =
            MultiLangManager.getString("consent_privacy_manage_preferences")
        btnManagePreferences.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            UIHelper.getDesignTextSizePx(
                context,
                Text.SIZE_16
            )
        )
        btnManagePreferences.setTextColor(Colors.TEXT_INTERACT)
        btnManagePreferences.setOnClickListener { presenter?.onManagePreferencesClicked(interfaceEvent) }
        container.addView(btnManagePreferences)

        val btnAcceptNecessary = findViewById<Button>(R.id.btnAcceptNecessary)
        val btnAcceptNecessaryHeightPx = UIHelper.getConsentDesignPx(context, 40)
        val btnAcceptNecessaryParams = btnAcceptNecessary.layoutParams as RelativeLayout.LayoutParams
        btnAcceptNecessaryParams.topMargin = UIHelper.getConsentDesignPx(context, 12)
        btnAcceptNecessaryParams.height = btnAcceptNecessaryHeightPx
        // Completes the chain, from bottom to top: manage preferences, accept necessary, accept
        // all, then the description.
        btnAcceptNecessaryParams.addRule(2, btnId2)
        btnAcceptNecessary.layoutParams = btnAcceptNecessaryParams
        btnAcceptNecessary.stateListAnimator = null
        btnAcceptNecessary.text =
            MultiLangManager.getString("consent_privacy_accept_necessary")
        btnAcceptNecessary.gravity = 17
        btnAcceptNecessary.setPadding(0, 0, 0, 0)
        btnAcceptNecessary.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            UIHelper.getDesignTextSizePx(
                context,
                Text.SIZE_16
            )
        )
        btnAcceptNecessary.setTextColor(Colors.BTN_TEXT_SECONDARY)

        val utils = StretchableDrawableUtils
        // Both nine-patches are built for the button's own 40-unit pixel height so they stretch to
        // match it.
        val selectedBtnSecondaryNinePatch = utils.createNinePatch(btnAcceptNecessary.context, "sdk/img/m_btn_secondary_pressed.png", btnAcceptNecessaryHeightPx)
        val
                btnSecondaryNinePatch =
                utils.createNinePatch(
                    btnAcceptNecessary.getContext(),
                    "sdk/img/m_btn_secondary_default.png",
                    btnAcceptNecessaryHeightPx
                )
        // Combines the default and pressed nine-patches into one state-based background.
        btnAcceptNecessary.background =
            DrawableUtils.newSelector(
                btnSecondaryNinePatch,
                selectedBtnSecondaryNinePatch
            )
        btnAcceptNecessary.setOnClickListener { presenter?.onAcceptNecessaryClicked(interfaceEvent) }
        // Called last so the font reaches every child, including the two views added in code.
        UIHelper.setFont(context, container)
    }
}
