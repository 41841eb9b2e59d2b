/*
 * Builds the age-gate dialog body that asks for an email address: a short description in a scroll
 * area, an email field, a confirm button and a clickable detail link, stacked in one vertical
 * container. getContentView assembles these pieces and stores the button and link in fields, so
 * setMainStyleListener and setViewDetailListener only take effect after it has run. It also reads
 * gameResource before it builds the input, and setInputGameRes depends on that. getInputEmail
 * reads the field back by its view id. Every method first checks m__m and, when redirected,
 * returns the dispatched result instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.landaren.combo.views.MaxHeightScrollView
import com.dalvivex.sdk.platform.trace.MDKOSTracker

/**
 * The title string, the three flags and the layout size go straight to SimpleLayout, together with
 * the prefill text and the ticket id.
 */
class AgeEmailInputLayout(
    activity: Activity,
    inputData: String,
    ticketId: String
) : SimpleLayout(
    activity, OSTools.getString("payment_age_gate_email_input_title"), false, ViewGroup.LayoutParams.WRAP_CONTENT, true, false,inputData,ticketId
)
{
    /**
     * Each method checks m__m with its own fixed index (0 to 11); the focus listener uses 11 and
     * passes null as the target.
     */
    companion object {
        // Set by the hotfix runtime to redirect method calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Stays null until createButton runs, so setMainStyleListener before then has no effect.
     */
    @JvmField
    var btMainStyle: MainStyleButton? = null
    /**
     * Holds this class's entry from SdkConfig's gameResource, or null when there is none; a
     * non-null value turns on the styled input background.
     */
    @JvmField
    var gameResource: Map<String, String>? = null
    /**
     * Set only by createViewDetail; setViewDetailListener needs it to be non-null.
     */
    @JvmField
    var tvDetailView: TextView? = null

    /**
     * Fills gameResource first, then builds the children in a fixed top-to-bottom order:
     * description, email input, button, link.
     */
    override fun getContentView(vararg exts: Any): View {

        val runtimeDirector = m__m
        // When redirected, exts is wrapped in a new array and passed on as a single argument.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, *arrayOf<Any>(exts)) as View

        }
        // Expects the prefill text at index 0 and the ticket id at index 1; a shorter array or a
        // non-String element throws here.
        val inputData = exts[0] as String
        val ticketId = exts[1] as String
        // 设置框体背景
        @Suppress("UNCHECKED_CAST")
        gameResource = SdkConfig.getInstance().gameResource[this.javaClass.name] as Map<String, String>?
        val background = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        // When the nine-patch cannot be created, the parent keeps its existing background.
        if (background != null) {
            parent.background = background
        }
        // 最外层容器，设置id
        parent.id = R.id.layout_oversea_age_gate_email_input

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Every size goes through getDesignPx, so margins scale with the screen's short side and
        // not with density.
        lp.leftMargin = getDesignPx(40)
        lp.rightMargin = getDesignPx(40)
        lp.topMargin = getDesignPx(10)
        lp.bottomMargin = getDesignPx(40)
        container.layoutParams = lp
        // The scroll view gets getDesignPx(180) as its limit; on a 1080-pixel short side that is
        // 180 / 750 × 1080 = 259.2, so 259 px.
        val scrollView = MaxHeightScrollView(context, getDesignPx(180))
        scrollView.isVerticalScrollBarEnabled = false
        val scrollLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scrollLayoutParams.topMargin = getDesignPx(10)
        scrollLayoutParams.bottomMargin = getDesignPx(30)
        scrollLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        scrollView.layoutParams = scrollLayoutParams
        scrollView.addView(createDateTips())
        container.addView(scrollView)


        // This must run after gameResource is set above, because createEmailInput calls
        // setInputGameRes, which reads it.
        container.addView(createEmailInput(inputData, ticketId))

        container.addView(createButton())

        container.addView(createViewDetail())
        return container
    }

    fun getInputEmail(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        }

        // Any failure, such as the view not being found or the layout not being built yet, yields
        // an empty string rather than an exception.
        return try {
            val inputEmail = parent.findViewById<InputLayout>(
                R.id.input_oversea_age_gate_email_input_email
            ).text
            inputEmail
        } catch (err: Throwable) {
            ""
        }
    }

    /**
     * 创建输入邮箱提示
     */
    private fun createDateTips(): TextView {

        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as TextView
        }

        // Carries a fixed id and left-aligned text in the subtitle colour at the scaled size
        // Text.SIZE_26.
        val textView = WordWrapTextView(context)
        textView.id = R.id.text_oversea_age_gate_email_input_description
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = lp
        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
        textView.text = OSTools.getString("payment_age_gate_email_input_description")
        textView.gravity = Gravity.LEFT
        return textView
    }

    /**
     * 创建输入邮箱框
     */
    private fun createEmailInput(inputData: String, ticketId: String): InputLayout {

        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                inputData,
                ticketId
            ) as InputLayout
        }

        // The 0 and the placeholder string are passed to InputLayout as they stand.
        val editInput = InputLayout(
            context, 0,
            OSTools.getString("payment_age_gate_email_input_placeholder")
        )

        editInput.id = R.id.input_oversea_age_gate_email_input_email
        // Caps the text at 50 characters, including any prefilled text.
        editInput.setMaxLength(50)
        editInput.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

        // Runs before the prefill, so the styling does not depend on whether text is supplied.
        setInputGameRes(editInput)

        // An empty inputData leaves the field showing its placeholder.
        if (inputData.isNotEmpty()) {
            editInput.setText(inputData)
        }

        // The listener captures ticketId, so each focus event reports the ticket this layout was
        // built with.
        editInput.input.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                val listenerDirector = m__m
                if (null != listenerDirector && listenerDirector.isRedirect(11)) {
                    listenerDirector.invocationDispatch(11, null, ticketId, v, hasFocus)
                    return@OnFocusChangeListener
                }
                // Only gaining focus is traced; losing focus does nothing.
                if (hasFocus) {
                    MDKOSTracker.traceParentConsent(
                        3,
                        2,
                        ticketId
                    )
                }
            }
        return editInput
    }


    /**
     * 添加InputLayout底图
     */
    private fun setInputGameRes(editInput: InputLayout) {

        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, editInput)
            return
        }
        // With no game resource entry, the input keeps its default background and clear icon.
        if (gameResource != null) {
            val background: Drawable? = StretchableDrawableUtils.createNinePatch(
                context, Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)
            )
            // The clear image is still set even when the background cannot be created.
            if (background != null) {
                editInput.background = background
            }
            editInput.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
        }
    }


    /**
     * 创建提交按钮
     */
    private fun createButton(): LinearLayout {

        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY) as LinearLayout
        }
        val linearLayout = LinearLayout(context)
        // The row height comes from getPx(80), not getDesignPx, while its top margin is scaled by
        // design width.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getPx(80)
        )
        lp.topMargin = getDesignPx(40)
        linearLayout.layoutParams = lp

        // Stores the button so that listeners can be attached to it later.
        btMainStyle = createNextButton()
        btMainStyle?.id = R.id.button_oversea_age_gate_email_input_confirm
        linearLayout.addView(btMainStyle)
        return linearLayout
    }

    /**
     * 创建next按钮
     */
    private fun createNextButton(): MainStyleButton {

        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as MainStyleButton
        }

        val button = MainStyleButton(context)
        // Width 0 with weight 1 makes the button take the full width of its row.
        val lp = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT, 1F
        )
        button.layoutParams = lp
        button.text = OSTools.getString("payment_age_gate_email_input_next_btn")
        return button
    }

    fun setMainStyleListener(listener: View.OnClickListener) {

        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, listener)
            return
        }

        // Does nothing when called before getContentView has created the button.
        if (null != btMainStyle) {
            btMainStyle!!.setOnClickListener(listener)
        }
    }

    fun setViewDetailListener(listener: View.OnClickListener) {

        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, listener)
            return
        }
        // Does nothing before createViewDetail has run.
        if (tvDetailView != null) {
            tvDetailView!!.setOnClickListener(listener)
        }
    }

    /**
     * 创建详情信息
     */
    private fun createViewDetail(): TextView {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return runtimeDirector.invocationDispatch(9, this, *ArrayHelper.EMPTY) as TextView
        }

        val textView = WordWrapTextView(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = getDesignPx(20)
        textView.layoutParams = lp
        textView.id = R.id.button_oversea_age_gate_email_input_view_detail
        textView.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
        // Marked clickable so that it can act as a link once setViewDetailListener attaches a
        // handler.
        textView.isClickable = true
        textView.text = OSTools.getString("payment_age_gate_email_input_link")
        textView.gravity = Gravity.CENTER_HORIZONTAL
        // Keeps a reference to the link for setViewDetailListener.
        tvDetailView = textView
        return textView
    }

    /**
     * Converts a size from a 750-unit design width into pixels, based on the physical screen's
     * shorter side.
     */
    fun getDesignPx(designNum: Int): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(
                10,
                this,
                designNum
            ) as Int
        }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val dm = DisplayMetrics()
        // getRealMetrics covers the full display, system bars included, so the result does not
        // change as those bars show or hide.
        display.getRealMetrics(dm)
        val layoutWidth: Float = 750f
        // Using the shorter side keeps sizes the same in portrait and landscape; a 1080×2340
        // screen uses 1080 either way.
        val minLen = Math.min(dm.widthPixels, dm.heightPixels).toFloat()
        // Division is done in float and truncated only at the end: 40 gives 40 / 750 × 1080 =
        // 57.6, so 57 px.
        return (designNum / layoutWidth * minLen).toInt()
    }
}
