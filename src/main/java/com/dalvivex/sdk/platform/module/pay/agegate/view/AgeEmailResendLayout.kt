/*
 * Builds the age-gate screen that shows the parent's email and lets the user resend a message to
 * it, with a one-second countdown that keeps the resend button disabled until the cool-down runs
 * out. getContentView assembles a vertical column from a scrollable description, an email row, the
 * button row and a bottom hint, each made by its own helper. createButton stores the button in
 * btMainStyle, which setMainStyleListener and the countdown handler later act on. The countdown
 * value travels in arg1 of message 0, which mTimeHandler posts to itself on the main looper, so
 * every instance keeps its own count. Every method first checks m__m and, when
 * isRedirect returns true for that method's index, returns whatever invocationDispatch gives
 * instead of running its own body.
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
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.landaren.combo.views.MaxHeightScrollView
import kotlin.math.min

/**
 * <pre>
 *  @description
 *  重发邮件布局
 * </pre>
 */
class AgeEmailResendLayout(activity: Activity, coolDown: Int, parentEmail: String) :
    SimpleLayout(
        activity,
        OSTools.getString("payment_age_gate_email_resend_title"),
        false, ViewGroup.LayoutParams.WRAP_CONTENT, true, false, coolDown, parentEmail
    ) {
    /**
     * Holds the resend button built by createButton and is null until getContentView has run;
     * every use goes through ?., so calls made before then do nothing.
     */
    @JvmField
    var btMainStyle: MainStyleButton? = null
    /**
     * Created by the first startTiming and cleared in onDetachedFromWindow, so a later startTiming
     * builds a fresh handler.
     */
    @JvmField
    var mTimeHandler: Handler? = null
    /**
     * Set in getContentView from SdkConfig's gameResource entry keyed by this class's full name;
     * it is null when that entry is absent.
     */
    @JvmField
    var gameResource: Map<String, String>? = null
    /**
     * Redirect index 0. exts must hold an Int cool-down at index 0 and a String email at index 1;
     * other types throw ClassCastException, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun getContentView(vararg exts: Any?): View {
        val rd = m__m
        if (rd != null && rd.isRedirect(0)) {
            return rd.invocationDispatch(0, this, exts) as View
        }
        val coolDown = exts[0] as Int
        val parentEmail = exts[1] as String
        gameResource = SdkConfig.getInstance().gameResource[javaClass.name] as Map<String, String>?
        DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )?.let {
            // The background is replaced only when the nine-patch could be built; otherwise parent
            // keeps whatever background it already had.
            parent.background = it
        }
        parent.id = R.id.layout_oversea_age_gate_email_input
        // Margins are design pixels. On a 1080x2340 screen, getDesignPx(40) gives 40 / 750 * 1080
        // = 57.6, truncated to 57.
        val emailResendContainerLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                leftMargin = getDesignPx(40)
                rightMargin = getDesignPx(40)
                topMargin = getDesignPx(10)
                bottomMargin = getDesignPx(40)
            }
        }
        val dateTipsScrollView =
            MaxHeightScrollView(context, getDesignPx(180)).apply {
                isVerticalScrollBarEnabled = false
                layoutParams = RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = getDesignPx(10)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }
        // The order of the addView calls fixes the top-to-bottom order on screen: description,
        // email row, button row, bottom hint.
        dateTipsScrollView.addView(createDateTips())
        emailResendContainerLayout.addView(dateTipsScrollView)
        emailResendContainerLayout.addView(createEmailLayout(parentEmail))
        emailResendContainerLayout.addView(createButton(coolDown))
        emailResendContainerLayout.addView(createBottomTips())
        return emailResendContainerLayout
    }

    /**
     * Redirect index 1. The text is sized at Text.SIZE_26 design pixels, so it scales with the
     * screen in the same way as the margins.
     */
    private fun createDateTips(): TextView {
        val rd = m__m
        if (rd != null && rd.isRedirect(1)) {
            return rd.invocationDispatch(1, this, ArrayHelper.EMPTY) as TextView
        }
        return WordWrapTextView(context).apply {
            id = R.id.text_oversea_age_gate_email_input_description
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
            text = OSTools.getString("payment_age_gate_email_resend_description")
            gravity = Gravity.START
        }
    }

    /**
     * Redirect index 2. The row is horizontal on a nine-patch background: a 50x50 design-pixel
     * email icon, then a text view with weight 1 that takes all the remaining width.
     */
    private fun createEmailLayout(parentEmail: String): LinearLayout {
        val rd = m__m
        if (rd != null && rd.isRedirect(2)) {
            return rd.invocationDispatch(2, this, parentEmail) as LinearLayout
        }
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                topMargin = getDesignPx(30)
            }
            id = R.id.input_oversea_age_gate_email_input_email
            background = DrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_info_bg_default.png")
            )
            orientation = LinearLayout.HORIZONTAL
            val emailIcon = ImageView(context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = getDesignPx(20)
                    }
                setImageDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/login_method_email_default.png"),
                        getDesignPx(50),
                        getDesignPx(50)
                    )
                )
            }
            addView(emailIcon)


            val regionNumberTextView = WordWrapTextView(context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = getDesignPx(20)
                        rightMargin = getDesignPx(20)
                    }
                // Up to three lines are shown, so a long address wraps instead of being held to
                // one line.
                maxLines = 3
                gravity = Gravity.START
                // An empty email leaves the view without text. The 20-unit vertical padding set
                // below still applies, so the row keeps a visible height.
                if (parentEmail.isNotEmpty()){
                    text = parentEmail
                }
                setPadding(0, getDesignPx(20), 0, getDesignPx(20))
                setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
                // With no key listener the address cannot be typed into; the view only displays
                // it.
                keyListener = null
            }
            addView(regionNumberTextView)

        }
    }

    /**
     * Redirect index 3. The row height comes from getPx(80), the same value passed as the height
     * of every button nine-patch, and the button fills the row through MATCH_PARENT and weight 1.
     */
    private fun createButton(coolDown: Int): LinearLayout {
        val rd = m__m
        if (rd != null && rd.isRedirect(3)) {
            return rd.invocationDispatch(3, this, coolDown) as LinearLayout
        }
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getPx(80)
            ).apply {
                topMargin = getDesignPx(40)
            }
            // btMainStyle is assigned only after createResendButton returns. When the layout is
            // built on the main thread, the countdown's first message is handled on a later looper
            // turn, by which time the field is already set.
            btMainStyle = createResendButton(coolDown)
            btMainStyle?.id = R.id.button_oversea_age_gate_email_input_confirm
            addView(btMainStyle)
        }
    }

    /**
     * Redirect index 4. A zero cool-down starts the button enabled with the send label. Any other
     * value hands control to startTiming, which sets the label, state, colour and background
     * itself.
     */
    private fun createResendButton(coolDown: Int): MainStyleButton {
        val rd = m__m
        if (rd != null && rd.isRedirect(4)) {
            return rd.invocationDispatch(4, this, coolDown) as MainStyleButton
        }
        return MainStyleButton(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )
            if (coolDown == 0) {
                text = OSTools.getString("payment_age_gate_send_btn")
                isEnabled = true
                setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                background = StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_primary_default.png",
                    getPx(80)
                )
            } else {
                startTiming(coolDown)
            }
        }
    }

    /**
     * Redirect index 5. The count travels in each tick's message, so every instance keeps its
     * own; a repeated call drops the queued tick and restarts the count.
     */
    fun startTiming(coolDown: Int) {
        val rd = m__m
        if (rd != null && rd.isRedirect(5)) {
            rd.invocationDispatch(5, this, coolDown)
            return
        }
        if (mTimeHandler == null) {
            // Counts down once per second, then restores the resend button
            mTimeHandler = Handler(Looper.getMainLooper()) { msg ->
                val rd = m__m
                if (rd != null && rd.isRedirect(10)) {
                    return@Handler rd.invocationDispatch(10, null, this, msg) as Boolean
                }
                val time = msg.arg1
                // Each message shows the current count and then decrements it. For coolDown 3 the
                // label reads 3, 2 and 1 a second apart, and the next message sees 0 and restores
                // the button. A negative start such as -5 goes straight to the else branch and
                // shows the resend label at once.
                if (time > 0) {
                    btMainStyle?.text = StringUtils.safeFormat(
                        OSTools.getString("payment_age_gate_resend_btn_countdown"), time
                    )
                    btMainStyle?.isEnabled = false
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
                    btMainStyle?.background = StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_primary_disable.png",
                        getPx(80)
                    )
                    // The next tick is scheduled only while time is above zero, so the loop ends
                    // by itself once the else branch runs.
                    mTimeHandler?.let { it.sendMessageDelayed(it.obtainMessage(0, time - 1, 0), 1000) }
                } else {
                    btMainStyle?.text = OSTools.getString("payment_age_gate_resend_btn")
                    btMainStyle?.isEnabled = true
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                    btMainStyle?.background = StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_primary_default.png",
                        getPx(80)
                    )
                }
                // Returning false lets Handler also call its own handleMessage. That method does
                // nothing here because Handler is not subclassed.
                false
            }
        }
        // Posts the first tick with no delay, so the label changes on the next main-looper turn
        // rather than a second later.
        mTimeHandler?.removeMessages(0)
        mTimeHandler?.let { it.sendMessage(it.obtainMessage(0, coolDown, 0)) }

    }


    /**
     * Redirect index 6. The listener only reaches the button if getContentView has already built
     * it; before that btMainStyle is null and the call has no effect.
     */
    fun setMainStyleListener(listener: View.OnClickListener) {
        val rd = m__m
        if (rd != null && rd.isRedirect(6)) {
            rd.invocationDispatch(6, this, listener)
        } else {
            btMainStyle?.setOnClickListener(listener)
        }
    }

    /**
     * Redirect index 7. The view is marked clickable, but no listener is attached here; it can be
     * found by the id button_oversea_age_gate_email_input_view_detail.
     */
    private fun createBottomTips(): TextView {
        val rd = m__m
        if (rd != null && rd.isRedirect(7)) {
            return rd.invocationDispatch(7, this, ArrayHelper.EMPTY) as TextView
        }
        return WordWrapTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getDesignPx(10)
            }
            id = R.id.button_oversea_age_gate_email_input_view_detail
            setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getDesignPx(Text.SIZE_22).toFloat()
            )
            isClickable = true
            text = OSTools.getString("payment_age_gate_email_resend_instruct")
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    // Scales a value from the 750px design width to the shorter side of the real screen
    fun getDesignPx(designPx: Int): Int {
        val rd = m__m
        if (rd != null && rd.isRedirect(8)) {
            return rd.invocationDispatch(8, this, designPx) as Int
        }
        // getRealMetrics reports the full physical screen, system bars included. Taking the
        // smaller of width and height gives the same result in portrait and landscape: on a
        // 1440x3200 screen, getDesignPx(750) returns 1440 and getDesignPx(26) returns 49 (from
        // 49.92).
        val display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getRealMetrics(displayMetrics)
        return (designPx / 750.0f * min(displayMetrics.widthPixels, displayMetrics.heightPixels)).toInt()
    }

    /**
     * Redirect index 9. Removing pending message 0 stops the countdown loop, so the handler no
     * longer updates a detached button.
     */
    override fun onDetachedFromWindow() {
        val rd = m__m
        if (rd != null && rd.isRedirect(9)) {
            rd.invocationDispatch(9, this, ArrayHelper.EMPTY)
            return
        }
        super.onDetachedFromWindow()
        if (mTimeHandler != null) {
            mTimeHandler?.removeMessages(0)
            mTimeHandler = null
        }
    }

    /**
     * m__m is read at the start of every method, and when it is null each method runs its own
     * body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
