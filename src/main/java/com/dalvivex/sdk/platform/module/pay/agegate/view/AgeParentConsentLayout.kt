/*
 * Builds the parent-consent step of a payment age gate: a height-limited scrolling description, a
 * read-only row with the parent's email, a send or resend button with a per-second cooldown, and
 * an instruction line. getContentView reads the cooldown as exts[0] and the email as exts[1], the
 * same order the constructor passes them to SimpleLayout. The button is stored in btMainStyle, and
 * startTiming drives a main-looper Handler that restyles it once a second until the count reaches
 * zero. onDetachedFromWindow drops any pending tick. Most sizes are scaled by getDesignPx against
 * a 750-unit design width.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.landaren.combo.views.MaxHeightScrollView

class AgeParentConsentLayout : SimpleLayout {
    /**
     * Created lazily by startTiming and set back to null on detach, so a later startTiming builds
     * a fresh handler.
     */
    var mTimeHandler: Handler? = null
    /**
     * Null until createButton runs inside getContentView; the safe calls make ticks and
     * setMainStyleListener do nothing before then.
     */
    var btMainStyle: MainStyleButton? = null
    var gameResource: Map<String, String>? = null

    /**
     * The title comes from a string resource, and coolDown and parentEmail are forwarded as the
     * trailing arguments that getContentView later unpacks.
     */
    constructor(
        activity: Activity,
        coolDown: Int,
        parentEmail: String,
    ) : super(
        activity, OSTools.getString("payment_age_gate_consent_title"), false,
        ViewGroup.LayoutParams.WRAP_CONTENT, true, false, coolDown, parentEmail
    )

    override fun getContentView(vararg exts: Any): View {
        // Both casts throw if SimpleLayout supplies the extras in another order or type.
        val time = exts[0] as Int
        val email = exts[1] as String
        gameResource = SdkConfig.getInstance().gameResource[javaClass.name]
        val drawable = DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
        // The existing parent background is kept when the nine-patch cannot be loaded.
        if (drawable != null) {
            parent.background = drawable
        }

        parent.id = R.id.layout_oversea_age_gate_email_input
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.leftMargin = getDesignPx(40)
        lp.rightMargin = getDesignPx(40)
        lp.topMargin = getDesignPx(10)
        lp.bottomMargin = getDesignPx(40)
        layout.layoutParams = lp

        // tips
        val countOfDateSV = MaxHeightScrollView(context, getDesignPx(180))
        // The scroll view is built with a 180-design-unit limit, so a long description scrolls
        // instead of pushing the email row and button further down.
        countOfDateSV.isVerticalScrollBarEnabled = false
        val lpscroll = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lpscroll.topMargin = getDesignPx(10)
        lpscroll.addRule(RelativeLayout.CENTER_HORIZONTAL)
        countOfDateSV.layoutParams = lpscroll
        countOfDateSV.addView(createDateTips())
        layout.addView(countOfDateSV)

        //email layout
        layout.addView(createEmailLayout(email))

        // button
        layout.addView(createButton(time))

        // The order of these addView calls fixes the top-to-bottom order: description, email,
        // button, instruction.
        layout.addView(createViewDetail())

        return layout
    }

    private fun createDateTips(): TextView {
        val description = WordWrapTextView(context)
        description.id = R.id.text_oversea_age_gate_email_input_description
        description.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        description.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
        description.text = OSTools.getString("payment_age_gate_consent_description")
        description.gravity = Gravity.START
        return description
    }

    private fun createEmailLayout(email: String): LinearLayout {
        val emailLayout = LinearLayout(context)
        val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.topMargin = getDesignPx(30)
        emailLayout.id = R.id.input_oversea_age_gate_email_input_email
        emailLayout.layoutParams = lp
        emailLayout.background =  DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_info_bg_default.png"))
        emailLayout.orientation = LinearLayout.HORIZONTAL
        val iconView = ImageView(context)
        val lpIconView = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lpIconView.gravity = Gravity.CENTER_VERTICAL
        lpIconView.leftMargin = getDesignPx(20)
        iconView.layoutParams = lpIconView
        iconView.setImageDrawable(DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/img/login_method_email_default.png"), getDesignPx(50), getDesignPx(50)))
        emailLayout.addView(iconView)

        val emailTV = WordWrapTextView(context)
        // Zero width with weight 1 gives the text whatever width the 50-unit icon and margins
        // leave, and a long address wraps to at most three lines.
        val lpEmailView = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        lpEmailView.gravity = Gravity.CENTER_VERTICAL
        lpEmailView.leftMargin = getDesignPx(20)
        lpEmailView.rightMargin = getDesignPx(20)
        emailTV.layoutParams = lpEmailView
        emailTV.maxLines = 3
        emailTV.gravity = Gravity.START
        // An empty email leaves the row showing only the icon.
        if (email.isNotEmpty()) {
            emailTV.text = email
        }
        emailTV.setPadding(0, getDesignPx(20), 0, getDesignPx(20))
        emailTV.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        emailTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
        // Clearing the key listener keeps the address from being edited.
        emailTV.keyListener = null
        emailLayout.addView(emailTV)

        return emailLayout
    }

    private fun createButton(time: Int): LinearLayout {
        val buttonLayout = LinearLayout(context)
        val rlp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80))
        rlp.topMargin = getDesignPx(40)
        buttonLayout.layoutParams = rlp
        btMainStyle = createResendButton(time)
        btMainStyle?.id = R.id.button_oversea_age_gate_email_input_confirm
        buttonLayout.addView(btMainStyle)
        return buttonLayout
    }

    /**
     * With time 0 the button is styled as an enabled send button at once. With any other value it
     * is left unstyled here, and the first countdown tick styles it. The return value is never
     * null.
     */
    private fun createResendButton(time: Int): MainStyleButton? {
        val btResend = MainStyleButton(context)
        btResend.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        if (time == 0) {
            btResend.text = OSTools.getString("payment_age_gate_send_btn")
            btResend.isEnabled = true
            btResend.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
            btResend.setBackgroundDrawable(StretchableDrawableUtils.createNinePatch(context, "sdk/img/m_btn_primary_default.png", getPx(80)))
        } else {
            // The first tick is posted, not run inline. It is handled only after this call
            // returns, so by then createButton has already stored the returned button in
            // btMainStyle.
            startTiming(time)
        }
        return btResend
    }

    fun startTiming(coolDown: Int) {
        // The countdown value travels in each tick's message, so every layout keeps its own
        // count.
        if (mTimeHandler == null) {
            // The handler is created once per instance and reused, so repeated calls drop the
            // queued tick and restart the count.
            mTimeHandler = Handler(Looper.getMainLooper()) { msg ->
                val time = msg.arg1
                // Trace for coolDown 3: the button shows the countdown text with 3, then 2, then
                // 1, each one second apart, and is disabled. The tick carrying 0 then restores the
                // enabled resend label. A negative count goes straight to that branch.
                if (time > 0) {
                    btMainStyle?.text = StringUtils.safeFormat(
                        OSTools.getString("payment_age_gate_resend_btn_countdown"), time)
                    btMainStyle?.isEnabled = false
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
                    btMainStyle?.setBackgroundDrawable(StretchableDrawableUtils.createNinePatch(context, "sdk/img/m_btn_primary_disable.png", getPx(80)))
                    // Each tick posts the next one with the count lowered by one. This
                    // self-posting chain is what removeMessages(0) cuts.
                    mTimeHandler?.let { it.sendMessageDelayed(it.obtainMessage(0, time - 1, 0), 1000) }
                } else {
                    // The final state uses the resend label, which differs from the send label
                    // shown when the layout starts with no cooldown.
                    btMainStyle?.text = OSTools.getString("payment_age_gate_resend_btn")
                    btMainStyle?.isEnabled = true
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                    btMainStyle?.setBackgroundDrawable(StretchableDrawableUtils.createNinePatch(context, "sdk/img/m_btn_primary_default.png", getPx(80)))
                }
                // Returning false means the callback does not claim the message, so the Handler's
                // own handleMessage still runs afterwards.
                false
            }
        }
        // Dropping queued ticks first keeps two countdown chains from interleaving on the same
        // button.
        mTimeHandler?.removeMessages(0)
        mTimeHandler?.let { it.sendMessage(it.obtainMessage(0, coolDown, 0)) }
    }

    /**
     * Only takes effect after getContentView has created the button; an earlier call is silently
     * ignored.
     */
    fun setMainStyleListener(listener: OnClickListener) {
        btMainStyle?.setOnClickListener(listener)
    }

    private fun createViewDetail(): TextView {
        val buttonViewDetail = WordWrapTextView(context)
        val rlp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        rlp.topMargin = getDesignPx(10)
        buttonViewDetail.layoutParams = rlp
        buttonViewDetail.id = R.id.button_oversea_age_gate_email_input_view_detail
        buttonViewDetail.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        buttonViewDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_22).toFloat())
        buttonViewDetail.isClickable = true
        buttonViewDetail.text = OSTools.getString("payment_age_gate_email_resend_instruct")
        buttonViewDetail.gravity = Gravity.CENTER_HORIZONTAL
        buttonViewDetail.setOnClickListener {

        }

        return buttonViewDetail
    }

    /**
     * Scales a value on a 750-unit design width to the shorter side of the real display. For
     * example, 40 on a 1080x2340 screen gives 40 / 750 × 1080 = 57.6, truncated to 57. The display
     * metrics are queried again on every call.
     */
    fun getDesignPx(px: Int): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getRealMetrics(displayMetrics)
        val realWidth = displayMetrics.widthPixels
        val realHeight = displayMetrics.heightPixels
        val minLen = realWidth.coerceAtMost(realHeight)
        // The float division keeps fractions until the final toInt, which truncates toward zero.
        return px.div(750f).times(minLen).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the queued tick stops the countdown from touching the button after detach.
        // Nulling the handler makes the next startTiming create a new one instead of reusing the
        // old one.
        if (mTimeHandler != null) {
            mTimeHandler?.removeMessages(0)
            mTimeHandler = null
        }
    }
}
