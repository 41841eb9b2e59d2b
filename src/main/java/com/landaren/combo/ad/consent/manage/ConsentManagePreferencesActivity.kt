/*
 * Builds a fixed-size consent preferences dialog in code, on top of an inflated layout, and hands
 * the user's choices to a presenter. onCreateSafe applies the theme and layout and looks up the
 * presenter. It then calls initViews, which sizes the container and calls initButtons and
 * initItemViews for each of the three preference items. initItemViews stores the analytics and ad
 * switches in fields, and the save button's click listener reads them at click time. Every method,
 * and every click listener, first offers its call to the RuntimeDirector held in the companion
 * field and returns early if that director redirects it.
 */
package com.landaren.combo.ad.consent.manage

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.updateLayoutParams

import com.torvinor.support.base.BaseUIEventActivity
import com.dalvivex.sdk.platform.constants.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaren.analytics.access.R
import com.landaren.combo.ad.consent.ConsentModel
import com.landaren.combo.ad.consent.nativeui.SwitchButton
import com.landaren.combo.ad.consent.nativeui.UIHelper
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Screen with three consent items (necessary, analytical, advertising), a "save and accept" button
 * and an "accept essential" button.
 */
class ConsentManagePreferencesActivity : BaseUIEventActivity() {

    /**
     * UI event registered under the "ConsentBanner.ManagePreferences" key; it is only used to
     * reach its lifecycle presenter.
     */
    private var interfaceEvent: AbstractComboUIEvent<out IUILifecycle>? = null
    /**
     * Stays null when the event is missing or its presenter is another type, and then both buttons
     * do nothing when clicked.
     */
    private var presenter: ConsentManagePreferencesPresenter? = null
    /**
     * Assigned only in initItemViews for the analytical item; the save listener reads it and
     * treats null as unchecked.
     */
    private var switchAnalytics: SwitchButton? = null
    private var switchAd: SwitchButton? = null

    override fun onCreateSafe(savedInstanceState: Bundle?) {
        // When a director is installed and reports index 0 as redirected, the whole body is
        // replaced by its dispatch; the other methods use indices 1 to 6 the same way.
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, savedInstanceState)
            return
        }
        // The theme is set before super.onCreateSafe and setContentView so the inflated views pick
        // it up.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        super.onCreateSafe(savedInstanceState)
        setContentView(R.layout.activity_manage_preferences)
        
        interfaceEvent = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.ManagePreferences")
        // The safe cast yields null instead of throwing when the presenter has another type.
        presenter = (interfaceEvent?.getLifecyclePresenter() as? ConsentManagePreferencesPresenter)
        
        initViews()
    }

    private fun initViews() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, *ArrayHelper.EMPTY)
            return
        }
        val context: Context = this
        val container = findViewById<RelativeLayout>(R.id.container)
        // The cast assumes the container's parent is a FrameLayout; any other parent throws
        // ClassCastException here.
        val lp = container.layoutParams as FrameLayout.LayoutParams
        lp.width = UIHelper.getConsentDesignPx(context, 484)
        lp.height = UIHelper.getConsentDesignPx(context, 374)
        container.layoutParams = lp

        val padding = UIHelper.getConsentDesignPx(context, 24)
        container.setPadding(padding, padding, padding, padding)
        // A nine-patch background lets the rounded frame stretch to the container size set above.
        val bg = DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_alert_bg_primary_default.png"))
        container.background = bg

        findViewById<TextView>(R.id.tvTitle).apply {
            text = MultiLangManager.getString("consent_preferences_title")
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the helper's result is used as raw pixels;
            // the other setTextSize calls work the same way.
            setTextSize(0, UIHelper.getDesignTextSizePx(context, Text.SIZE_24))
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        }

        initButtons(container)

        // Necessary item
        val itemNecessary = findViewById<View>(R.id.itemNecessary)
        initItemViews(itemNecessary)

        // Analytical item
        val itemAnalytical = findViewById<View>(R.id.itemAnalytical)
        initItemViews(itemAnalytical)

        // Ad item
        val itemAd = findViewById<View>(R.id.itemAd)
        initItemViews(itemAd)
        // Runs last, after every text view inside the container has had its text and size set.
        UIHelper.setFont(context, container)
    }

    private fun initButtons(container: RelativeLayout) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, container)
            return
        }
        val context: Context = this
        val btnSaveAndAccept = MainStyleButton(context).apply {
            // Clearing the state list animator removes the default elevation and press animation
            // of the button.
            stateListAnimator = null
        }
        val saveBtnLp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.getConsentDesignPx(context, 40)).apply {
            // The save button sits directly above the XML-defined accept-essential button, which
            // stays at the bottom.
            addRule(RelativeLayout.ABOVE, R.id.btnAcceptNecessary)
            topMargin = UIHelper.getConsentDesignPx(context, 16)
        }
        btnSaveAndAccept.layoutParams = saveBtnLp
        // A generated id is required because the scroll view's ABOVE rule below refers to this
        // button by id.
        btnSaveAndAccept.id = View.generateViewId()
        btnSaveAndAccept.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        btnSaveAndAccept.setTextSize(0, UIHelper.getDesignTextSizePx(context, Text.SIZE_16))
        btnSaveAndAccept.gravity = Gravity.CENTER
        btnSaveAndAccept.setPadding(0, 0, 0, 0)
        btnSaveAndAccept.text = MultiLangManager.getString("consent_preferences_save_and_accept")
        // The switches are read when the button is clicked, not when it is built. On a first visit
        // with untouched switches this sends (true, true).
        btnSaveAndAccept.setOnClickListener {
            val clickDirector = m__m
            if (clickDirector != null && clickDirector.isRedirect(4)) {
                clickDirector.invocationDispatch(4, null, this, it)
                return@setOnClickListener
            }
            presenter?.onSaveClicked(
                switchAnalytics?.getChecked() ?: false,
                switchAd?.getChecked() ?: false
            )
        }
        container.addView(btnSaveAndAccept)

        // Place the scroll view between the title and the save button
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        val slp = scrollView.layoutParams as RelativeLayout.LayoutParams
        slp.addRule(RelativeLayout.ABOVE, btnSaveAndAccept.id)
        slp.addRule(RelativeLayout.BELOW, R.id.tvTitle)
        slp.topMargin = UIHelper.getConsentDesignPx(context, 12)
        scrollView.layoutParams = slp

        val btnAcceptNecessary = findViewById<Button>(R.id.btnAcceptNecessary)
        val buttonHeight = UIHelper.getConsentDesignPx(context, 40)
        btnAcceptNecessary.updateLayoutParams<RelativeLayout.LayoutParams> {
            topMargin = UIHelper.getConsentDesignPx(context, 12)
            height = buttonHeight
        }
        btnAcceptNecessary.stateListAnimator = null
        btnAcceptNecessary.text = MultiLangManager.getString("consent_preferences_accept_essential")
        btnAcceptNecessary.gravity = Gravity.CENTER
        btnAcceptNecessary.setPadding(0, 0, 0, 0)
        btnAcceptNecessary.setTextSize(0, UIHelper.getDesignTextSizePx(context, Text.SIZE_16))
        btnAcceptNecessary.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)

        // Both nine-patches are built for the same button height, so the pressed and default
        // states match in size inside the selector.
        val clickBg = StretchableDrawableUtils.createNinePatch(btnAcceptNecessary.context, "sdk/img/m_btn_secondary_pressed.png", buttonHeight)
        val defaultBg = StretchableDrawableUtils.createNinePatch(btnAcceptNecessary.context, "sdk/img/m_btn_secondary_default.png", buttonHeight)
        btnAcceptNecessary.background = DrawableUtils.newSelector(defaultBg, clickBg)
        btnAcceptNecessary.setOnClickListener {
            val clickDirector = m__m
            if (clickDirector != null && clickDirector.isRedirect(5)) {
                clickDirector.invocationDispatch(5, null, this, it)
                return@setOnClickListener
            }
            presenter?.onAcceptNecessaryClicked()
        }
    }

    private fun initItemViews(itemView: View) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, itemView)
            return
        }
        val context: Context = this
        val tvTitle = itemView.findViewById<TextView> (R.id.tvItemTitle)
        // Each item view is expected to contain the four children looked up here: title,
        // description, switch and show-details link.
        tvTitle.setTextSize(0, UIHelper.getDesignTextSizePx(context, Text.SIZE_16))
        tvTitle.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)

        val tvDesc = itemView.findViewById<TextView>(R.id.tvItemDesc)
        tvDesc.updateLayoutParams<RelativeLayout.LayoutParams> {
            topMargin = UIHelper.getConsentDesignPx(context, 8)
        }
        tvDesc.setTextSize(0, UIHelper.getDesignTextSizePx(context, Text.SIZE_14))
        tvDesc.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        tvDesc.setLineSpacing(UIHelper.getConsentDesignPx(context, 3).toFloat(), 1f)
        // Descriptions start hidden, matching the "show details" link text set in the when block
        // below.
        tvDesc.visibility = View.GONE

        val tvItemSwitch = itemView.findViewById<SwitchButton>(R.id.switchItem)
        tvItemSwitch.updateLayoutParams<RelativeLayout.LayoutParams> {
            marginStart = UIHelper.getConsentDesignPx(context, 4)
            width = UIHelper.getConsentDesignPx(context, 40)
        }

        val tvShowDetail = itemView.findViewById<TextView>(R.id.tvItemShowDesc)
        tvShowDetail.apply {
            updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = UIHelper.getConsentDesignPx(context, 4)
            }
            setTextSize(0, UIHelper.getDesignTextSizePx(context, Text.SIZE_14))
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
            // Flips the description between GONE and VISIBLE and swaps the link text. The first
            // tap shows the description and changes the link to "hide details".
            setOnClickListener {
                val clickDirector = m__m
                if (clickDirector != null && clickDirector.isRedirect(6)) {
                    clickDirector.invocationDispatch(6, null, tvDesc, tvShowDetail, it)
                    return@setOnClickListener
                }
                if (tvDesc.visibility == View.GONE) {
                    tvDesc.visibility = View.VISIBLE
                    text = MultiLangManager.getString("consent_preferences_hide_details")
                } else {
                    tvDesc.visibility = View.GONE
                    text = MultiLangManager.getString("consent_preferences_show_details")
                }
            }
        }

        // Each item gets its own rounded fill drawable, so no drawable state is shared between
        // items.
        val itemBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = UIHelper.getConsentDesignPx(context, 5).toFloat()
            setColor(UIConfigCenter.Colors.MODULE_FILL)
        }
        itemView.background = itemBg
        val verticalPadding = UIHelper.getConsentDesignPx(context, 8)
        val horizontalPadding = UIHelper.getConsentDesignPx(context, 12)
        itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        // An item with any other id keeps its title, description and link text empty and its
        // switch untouched.
        when(itemView.id) {
            R.id.itemNecessary -> {
                tvTitle.text = MultiLangManager.getString("consent_preferences_essential_text")
                tvDesc.text = MultiLangManager.getString("consent_preferences_essential_description")
                tvShowDetail.text = MultiLangManager.getString("consent_preferences_show_details")
                // The necessary switch is forced on and disabled and is not stored in a field, so
                // saving never reads it.
                tvItemSwitch.setChecked(true)
                tvItemSwitch.setDisable(true)
            }
            R.id.itemAnalytical -> {
                tvTitle.text  = MultiLangManager.getString("consent_preferences_analytical_text")
                tvDesc.text = MultiLangManager.getString("consent_preferences_analytical_description")
                tvShowDetail.text = MultiLangManager.getString("consent_preferences_show_details")
                // The stored choice is used only if the user has already set consent; otherwise
                // the switch defaults to on. For example, if a saved analytics status of false
                // exists, the switch starts off.
                tvItemSwitch.setChecked(if (ConsentModel.getUserAlreadySet()) ConsentModel.getAnalyticsCookiesStatus() else true)
                switchAnalytics = tvItemSwitch

                // The cast assumes the item's parent is a LinearLayout. Only the second and third
                // items get this top margin, so the first item sits flush at the top.
                val llp = itemView.layoutParams as LinearLayout.LayoutParams
                llp.topMargin = UIHelper.getConsentDesignPx(context, 8)
                itemView.layoutParams = llp
            }
            R.id.itemAd -> {
                tvTitle.setText(MultiLangManager.getString("consent_preferences_advertising_text"))
                tvDesc.text = MultiLangManager.getString("consent_preferences_advertising_description")
                tvShowDetail.text = MultiLangManager.getString("consent_preferences_show_details")
                // Same rule as for analytics: the stored ad status is used if consent was already
                // set, otherwise the switch starts on.
                tvItemSwitch.setChecked(if (ConsentModel.getUserAlreadySet()) ConsentModel.getAdCookiesStatus() else true)
                switchAd = tvItemSwitch

                val llp = itemView.layoutParams as LinearLayout.LayoutParams
                llp.topMargin = UIHelper.getConsentDesignPx(context, 8)
                itemView.layoutParams = llp
            }
        }
    }

    companion object {

        /**
         * Exposed as a plain static field so it can be set from outside; while it is null, every
         * method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
