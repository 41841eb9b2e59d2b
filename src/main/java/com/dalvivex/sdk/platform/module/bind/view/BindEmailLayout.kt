/*
 * Builds the form that asks the user to attach an email address. It stacks a hint line, an email
 * field, a verification-code field with its own send-code trigger, and a full-width bind button in
 * a vertical LinearLayout. The host gets this view through getContentView, which is also where
 * every view field is created, so those fields stay null until it runs. User events reach the host
 * through the Action callback, and the bind button's click goes to the listener set through
 * setMainStyleListener. After a code is sent, the host calls startTiming to move focus to the code
 * field and start its countdown.
 */
package com.dalvivex.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon

class BindEmailLayout(context: Context, skipEnabled: Boolean) :
    SimpleLayout(
        context,
        OSTools.getString("bind_email_oversea"),
        true,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        skipEnabled,
        true
    ) {

    /**
     * Each view field is assigned only inside getContentView and is null before it runs.
     */
    var sendCaptchaInput: InputLayout? = null
    var emailInput: InputLayout? = null
    var btMainStyle: MainStyleButton? = null
    var tvBind: TextView? = null

    /**
     * Read when each event fires, not when the inputs are built, so the host may assign it after
     * the content view exists. While it is null, send-code and input-finish events are dropped.
     */
    var action: Action? = null

    interface Action {
        fun sendCode()
        fun inputFinish(text: String?)
    }

    /**
     * Has no effect if called before getContentView, because btMainStyle is still null and the
     * safe call skips the listener.
     */
    fun setMainStyleListener(listener: View.OnClickListener) {
        btMainStyle?.setOnClickListener(listener)
    }


    /**
     * The order of the addView calls sets the on-screen order: tips, email, code, then the button.
     */
    override fun getContentView(vararg exts: Any?): View {
        val bgDrawable: Drawable? = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )

        // The background is replaced only when the nine-patch loads; otherwise the parent keeps
        // the background it already has.
        if (bgDrawable != null) {
            parent.background = bgDrawable
        }

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.leftMargin = getPx(40)
        layoutParams.rightMargin = getPx(40)
        layoutParams.topMargin = getPx(10)
        layoutParams.bottomMargin = getPx(40)

        layout.layoutParams = layoutParams
        layout.addView(createTips())
        emailInput = createEmailInput()
        layout.addView(emailInput)
        sendCaptchaInput = createSendCaptchaInput()
        layout.addView(sendCaptchaInput)
        btMainStyle = createBindButton()
        layout.addView(btMainStyle)
        return layout
    }


    private fun createBindButton(): MainStyleButton {
        val button = MainStyleButton(context)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(
                context,
                80.0f
            )
        )
        params.topMargin = getPx(40)
        button.layoutParams = params
        button.text = OSTools.getString("bind_email_oversea")

        return button
    }

    private fun createSendCaptchaInput(): InputLayout {
        val captchaInput =
            InputLayout(context, 2, OSTools.getString("input_mail_capture"))
        captchaInput.setMaxLength(6)

        // The cast assumes InputLayout already carries LinearLayout.LayoutParams. The margin is
        // edited in place, and the requestLayout call below applies it.
        val params = captchaInput.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenUtils.getDesignPx(context, 20.0f)

        captchaInput.tvCode.isClickable = true
        // A click on the code text only forwards to Action.sendCode. The countdown is left to the
        // host, which starts it through startTiming.
        captchaInput.setCodeClickListener { view -> if (action != null) action!!.sendCode() }

        captchaInput.setIntervalViewColor(UIConfigCenter.Colors.VERTICAL_LINE)
        setInputGameRes(captchaInput)
        captchaInput.requestLayout()
        return captchaInput
    }

    private fun createEmailInput(): InputLayout {
        val mailLayout = InputLayout(context, 0, OSTools.getString("input_email"))
        mailLayout.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        mailLayout.setMaxLength(50)

        val params = mailLayout.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenUtils.getDesignPx(context, 40.0f)

        // Passes the field's current text to Action.inputFinish and then returns false.
        mailLayout.setFinishInputListener { view, actionId, event ->
            if (action != null) action!!.inputFinish(mailLayout.text)
            false
        }
        setInputGameRes(mailLayout)
        mailLayout.requestLayout()
        return mailLayout
    }

    private fun createTips(): TextView {
        val tips = WordWrapTextView(context)
        tips.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        tips.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        tips.text = OSTools.getString("suggest_bind_email")
        return tips
    }

    /**
     * Gives both inputs the same styling. The nine-patch background is built with getPx(80) and is
     * skipped if it fails to load.
     */
    private fun setInputGameRes(inputLayout: InputLayout) {
        val drawable: Drawable? = StretchableDrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)
        )

        if (drawable != null) {
            inputLayout.background = drawable
        }

        inputLayout.setHintColor(UIConfigCenter.Colors.CIPHER_TEXT)
        inputLayout.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        inputLayout.setTextSize(ScreenUtils.getDesignPx(context, Text.SIZE_28))
        inputLayout.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))

    }

    /**
     * Requires the context to be an Activity, because it is cast before the keyboard is hidden.
     * The code input takes focus first, then receives the two colors for its countdown.
     */
    fun startTiming() {
        sendCaptchaInput?.requestFocus()
        sendCaptchaInput?.startTiming(
            UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT,
            UIConfigCenter.Colors.TEXT_INTERACT
        )
        Tools.hideKeyboard(context as Activity)
    }
}
