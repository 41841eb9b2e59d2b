/*
 * Builds the content of a two-button confirmation card in code: a centered vertical panel with the
 * notice text above a row holding a framed left button and a MainStyleButton on the right. Sizes
 * are design units converted through ScreenUtils.getDesignPx. Optional colours for the notice and
 * both buttons come from config_combo.json. Clicks go to leftCallback and rightCallback, which the
 * owner replaces. All views are built once, from the init block during construction.
 */
package com.torvinor.module.platform.view

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Text
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.Tools
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

class EnsureTwoBtnLayout(
    context: Context?,
    private val notice: String,
    private val leftBtn: String,
    private val rightBtn: String
) : RelativeLayout(context) {

    /**
     * The default callbacks do nothing. The click listeners read this property on every click, so
     * a later reassignment is honoured.
     */
    var leftCallback: () -> Unit = {}

    var rightCallback: () -> Unit = {}

    private fun createBottomView(leftText: String, rightText: String): RelativeLayout {
        val bottomView = RelativeLayout(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams
            .MATCH_PARENT, getPx(70))
        params.topMargin = getPx(74)
        bottomView.layoutParams = params

        val leftBtn = TextView(context)
        leftBtn.layoutParams = RelativeLayout.LayoutParams(getPx(230), getPx(70))
        leftBtn.setTextColor(0xFF00C3FF.toInt())
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
        leftBtn.gravity = Gravity.CENTER
        leftBtn.text = leftText

        // If the pressed image cannot be loaded, the button gets only the plain frame. Otherwise a
        // selector switches to the pressed frame.
        if (DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_frame_pressed.9.png") == null) {
            leftBtn.setBackgroundDrawable(DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_frame.9.png"))
        } else {
            leftBtn.setBackgroundDrawable(DrawableUtils.newSelector(
                DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_frame.9.png"),
                DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_frame_pressed.9.png")
            ))
        }

        // stateListAnimator exists only from API 21, so it is cleared only on those versions,
        // which removes any press animation.
        if (Build.VERSION.SDK_INT >= 21) {
            leftBtn.stateListAnimator = null
        }
        bottomView.addView(leftBtn)
        leftBtn.setOnClickListener { leftCallback() }

        val rightBtn = MainStyleButton(context)
        val rightBtnParams = RelativeLayout.LayoutParams(getPx(230), getPx(70))
        // This button is pinned to the right edge, while the left button stays at the top-left,
        // leaving a gap between them.
        rightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rightBtn.layoutParams = rightBtnParams
        rightBtn.text = rightText
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
        bottomView.addView(rightBtn)

        rightBtn.setOnClickListener { rightCallback() }

        // This is the default left colour, replaced below only when the config defines
        // cancel_color.
        leftBtn.setTextColor(0xFF00C3FF.toInt())

        val confg = Tools.getConfigMapJson(context, "config_combo.json")

        // Colour strings from the config pass through StringUtils.str2Hex and are applied as ARGB
        // ints. Missing keys keep the default colours.
        if (confg.containsKey("cancel_color")) {
            leftBtn.setTextColor(StringUtils.str2Hex(confg["cancel_color"]).toInt())
        }
        if (confg.containsKey("ensure_color")) {
            rightBtn.setTextColor(StringUtils.str2Hex(confg["ensure_color"]).toInt())
        }
        return bottomView
    }

    private fun getPx(pxValue: Int): Int = ScreenUtils.getDesignPx(context, pxValue)

    private fun init(notice: String, leftBtn: String, rightBtn: String) {
        val baseLayout = LinearLayout(context)
        baseLayout.orientation = LinearLayout.VERTICAL
        baseLayout.setPadding(getPx(40), getPx(70), getPx(40), getPx(52))

        val baseLayoutParams = RelativeLayout.LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT)
        baseLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The panel background depends on the app id from SDKInfo: id 1 uses bg.9.png, and any
        // other id uses bg_two.9.png.
        if (SDKInfo.getEnvInfo().appId == 1) {
            baseLayout.setBackgroundDrawable(DrawableUtils.getNineDrawable(context, "sdk/image/common/bg.9.png"))
        } else {
            baseLayout.setBackgroundDrawable(DrawableUtils.getNineDrawable(context, "sdk/image/common/bg_two.9.png"))
        }
        baseLayout.layoutParams = baseLayoutParams

        //内容
        val tvNotice = TextView(context)
        tvNotice.gravity = Gravity.CENTER
        tvNotice.text = notice
        tvNotice.setTextColor(0xFF333333.toInt())
        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_30).toFloat())
        baseLayout.addView(tvNotice)

        val confg = Tools.getConfigMapJson(context, "config_combo.json")
        if (confg.containsKey("notice_color")) {
            tvNotice.setTextColor(StringUtils.str2Hex(confg["notice_color"]).toInt())
        }

        //底部选择按钮
        val bottomView = createBottomView(leftBtn, rightBtn)
        baseLayout.addView(bottomView)
        // CENTER_IN_PARENT centers the panel, 580 design units wide, inside this RelativeLayout.
        this.addView(baseLayout)
        // This runs after every child has been added, because the font is applied starting from
        // this view.
        setFont()
    }

    private fun setFont() {
        try {
            com.landaRen.support.utils.Tools.applyFont(this, ComboFontManager.getFontEntirePath(this.context), ComboFontManager.createTypeface(this.context))
        } catch (e: Exception) {
            // A font failure is only logged, and the layout is still shown.
            ComboLog.w("platform set font error", e)
        }
    }

    /**
     * Because this block is declared after the properties, the constructor values and the default
     * callbacks are already set when the views are built.
     */
    init {
        init(notice, leftBtn, rightBtn)
    }
}
