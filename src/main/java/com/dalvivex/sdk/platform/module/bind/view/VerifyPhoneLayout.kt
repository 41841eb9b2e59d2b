/*
 * Builds the body of a phone-verification dialog: a hint, the current account's phone number, a
 * six-character code field with a send-code countdown, and a "next" button. getContentView creates
 * the code field and the button and stores them in fields. setMainStyleListener and startTiming
 * act on those fields, so before getContentView runs they do nothing or only hide the keyboard.
 * Taps on the send-code text and finished input go to the action field, and nothing is sent while
 * it is null.
 */
package com.dalvivex.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.Tools
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

/**
 * Gets its title text from the "security_verification_title" key and passes skipEnabled unchanged
 * to SimpleLayout.
 */
class VerifyPhoneLayout constructor(context: Context, skipEnabled: Boolean) :
    SimpleLayout(
        context,
        OSTools.getString("security_verification_title"),
        true,
        -2,
        skipEnabled,
        true
    ) {


    /**
     * Receives send-code and input-finished events from the code field, and is typed as
     * BindEmailLayout.Action rather than the nested Action below.
     */
    var action: BindEmailLayout.Action? = null
    /**
     * Assigned in getContentView, and stays null until then.
     */
    var sendCaptchaInput: InputLayout? = null

    var btMainStyle: MainStyleButton? = null

    /**
     * If this is called before getContentView, the button is still null and the listener is
     * silently dropped.
     */
    fun setMainStyleListener(listener: View.OnClickListener) {
        if (btMainStyle != null) {
            btMainStyle!!.setOnClickListener(listener)
        }
    }

    /**
     * Focuses the code field, starts its countdown using the default and interactive text colours,
     * then hides the keyboard. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    fun startTiming() {
        sendCaptchaInput?.requestFocus()
        val textColor = UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT
        val clickTextColor = UIConfigCenter.Colors.TEXT_INTERACT
        sendCaptchaInput?.startTiming(textColor, clickTextColor)
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * The nine-patch background is set on the parent only when it can be created, so a missing
     * image leaves the parent's background as it was. Children stack vertically in a fixed order:
     * hint, phone number, code field, button. The code field and button are also kept in fields
     * for later calls.
     */
    override fun getContentView(vararg exts: Any): View {

        val id = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        if (id != null) {
            parent.background = id
        }

        val llRootContainer = LinearLayout(context)
        llRootContainer.orientation = LinearLayout.VERTICAL
        val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.leftMargin = getPx(40)
        layoutParams.rightMargin = getPx(40)
        layoutParams.topMargin = getPx(10)
        layoutParams.bottomMargin = getPx(40)
        llRootContainer.layoutParams = layoutParams
        llRootContainer.addView(createTips())
        llRootContainer.addView(createPhoneNumView())
        sendCaptchaInput = createSendCaptchaInput()
        llRootContainer.addView(sendCaptchaInput)

        btMainStyle = createVerifyButton()
        llRootContainer.addView(btMainStyle)

        return llRootContainer as View
    }

    private fun createTips(): TextView? {

        // A word-wrapping text view holding the explanatory hint, sized in pixels from the design
        // text size.
        val txTiep = WordWrapTextView(context)
        val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        txTiep.layoutParams = layoutParams
        txTiep.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        txTiep.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        txTiep.text = OSTools.getString("suggest_verify_phone")
        return txTiep
    }

    private fun createTipsPhoneNumView(): TextView? {

        val txTiep = WordWrapTextView(context)
        val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = getPx(25)
        txTiep.layoutParams = layoutParams
        txTiep.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
        txTiep.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        txTiep.text = OSTools.getString("tips_prefix_verify_mobile")
        return txTiep
    }

    /**
     * Shows the number on a rounded grey box. With area code 86 and mobile "5551234", the text is
     * "(+86)  5551234", with two spaces after the bracket. With no current account, the box stays
     * empty.
     */
    private fun createPhoneNumView(): TextView? {

        val txTiep = WordWrapTextView(context)
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        drawable.setCornerRadius(getPx(15).toFloat())
        drawable.setColor(UIConfigCenter.Colors.LIST_STROKE)
        txTiep.setBackgroundDrawable(drawable)

        val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = getPx(25)
        txTiep.setLayoutParams(layoutParams)
        txTiep.setPadding(getPx(22), getPx(20), 0, getPx(20))
        txTiep.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        txTiep.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        val currentAccountEntity = SdkConfig.getInstance().currentAccountEntity
        if (currentAccountEntity != null) {
            txTiep.text =
                "(+" + currentAccountEntity.getAreaCode().toString() + ")  " + currentAccountEntity.getMobile()
        }
        return txTiep
    }

    /**
     * Limits input to 6 characters. The layout-params cast assumes InputLayout already carries
     * LinearLayout.LayoutParams.
     */
    private fun createSendCaptchaInput(): InputLayout? {

        val sendCaptchaInput = InputLayout(context, 2, OSTools.getString("input_mail_capture"))
        sendCaptchaInput.setMaxLength(6)
        val layoutParams = sendCaptchaInput.layoutParams as LinearLayout.LayoutParams
        // The margin is changed on the existing params object, not reassigned, so requestLayout
        // below is what applies it.
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 15.0F)
        // Makes the code label clickable so that a tap can reach the send-code listener.
        sendCaptchaInput.tvCode.isClickable = true
        sendCaptchaInput.setCodeClickListener { v: View? ->
            if (action != null) {
                action!!.sendCode()
            }
        }
        sendCaptchaInput.setIntervalViewColor(UIConfigCenter.Colors.VERTICAL_LINE)
        setInputGameRes(sendCaptchaInput)
        sendCaptchaInput.requestLayout()
        // Hands the entered code to the action; the event is never consumed.
        sendCaptchaInput.setFinishInputListener { v, actionId, event ->
            if (action != null) action!!.inputFinish(
                sendCaptchaInput.text
            )
            false
        }
        return sendCaptchaInput
    }

    /**
     * Applies the stretchable input background, built with getPx(80), when it can be created, plus
     * hint and text colours, a text size from the 28 design size, and a clear icon.
     */
    private fun setInputGameRes(inputLayout: InputLayout) {
        val id = StretchableDrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_input_bg_default.png"),
            getPx(80)
        )
        if (id != null) {
            inputLayout.background = id
        }
        inputLayout.setHintColor(UIConfigCenter.Colors.CIPHER_TEXT)
        inputLayout.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        inputLayout.setTextSize(com.landaRen.support.utils.ScreenUtils.getDesignPx(context, Text.SIZE_28.toFloat()))
        inputLayout.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
    }

    /**
     * Builds a full-width button 80 design pixels tall, 45 below the code field, labelled from the
     * "next" key. It gets its click handler later, through setMainStyleListener.
     */
    private fun createVerifyButton(): MainStyleButton? {
        val btnRegister = MainStyleButton(context) as MainStyleButton
        val registerLayoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                com.landaRen.support.utils.ScreenUtils.getDesignPx(context, 80.0F)
            )
        registerLayoutParams.topMargin = getPx(45)
        btnRegister.layoutParams = registerLayoutParams
        btnRegister.text = OSTools.getString("next")
        return btnRegister
    }

    /**
     * A callback pair: inputFinish receives the typed code, and sendCode asks for a new code to be
     * sent.
     */
    interface Action {
        fun inputFinish(text: String)

        fun sendCode()
    }
}
