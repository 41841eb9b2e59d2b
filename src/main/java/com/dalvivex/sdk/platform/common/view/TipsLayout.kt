/*
 * Builds a white, rounded card, centred in this layout, that stacks a row of title icons, a
 * centred message and one full-width button for each label. The constructor calls init once. init
 * fills a vertical body from createTitleView, createTipsTextView and createButtons, in that order,
 * then applies the configured font. All sizes are design units converted through getPx. Icon
 * clicks go by position to TitleClickListener, and button clicks go to
 * MultipleButtonClickListener. Either listener may be null, in which case clicks do nothing.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig

class TipsLayout(
    context: Context,
    leftIconPath: String,
    midIconPath: String,
    rightIconPath: String,
    tipsText: String,
    private val titleClickListener: TitleClickListener?,
    private val multipleButtonClickListener: MultipleButtonClickListener?,
    btnsText: Array<String>?
) :
    RelativeLayout(context) {

    /**
     * Design units used twice: to enlarge each icon's touch box by 4 × EXT_AREA, and to move 2 ×
     * EXT_AREA of the body's right padding into the children's right margins.
     */
    private val EXT_AREA: Int = 10

    interface TitleClickListener {
        fun onLeft()
        fun onMid()
        fun onRight()
    }

    interface MultipleButtonClickListener {
        fun onClick(button: MainStyleButton)
    }

    init {
        init(leftIconPath, midIconPath, rightIconPath, tipsText, btnsText)
    }

    /**
     * A null or empty array gives an empty list, so no buttons are added. Each button gets a
     * height of 78 units and a top margin of 40 units.
     */
    private fun createButtons(btnsText: Array<String>?): List<MainStyleButton> {
        val list = ArrayList<MainStyleButton>()
        if (btnsText != null && btnsText.isNotEmpty()) {
            for (btnText in btnsText) {
                val button = MainStyleButton(context)
                var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 78f))
                params.topMargin = ScreenUtils.getDesignPx(context, 40f)
                // The body's right padding is 10, and this margin adds 20. The total of 30 matches
                // the left padding, so buttons sit centred.
                params.rightMargin = getPx(EXT_AREA * 2)

                button.layoutParams = params
                button.text = btnText
                // Passes the button itself, so one listener can tell the buttons apart, for
                // example by their text.
                button.setOnClickListener {
                    multipleButtonClickListener?.onClick(button)
                }
                list.add(button)
            }
        }

        return list
    }

    /**
     * The margins are 45 on the left and 65 on the right. With the body padding of 30 and 10, that
     * gives 75 on each side, so the centred text is balanced.
     */
    private fun createTipsTextView(tipsText: String): TextView {
        val textView = WordWrapTextView(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = getPx(45)
        params.rightMargin = getPx(EXT_AREA * 2 + 45)
        textView.gravity = Gravity.CENTER
        textView.layoutParams = params
        // Uses raw pixels from getPx, so the 28-unit size follows the design scale and not the
        // system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        textView.setTextColor(0xFF333333.toInt())
        textView.text = tipsText

        return textView
    }

    /**
     * Slots with an empty path get no image and no click target. The position in the list sets
     * both the alignment and the callback that fires.
     */
    private fun createTitleView(leftIconPath: String, midIconPath: String, rightIconPath: String): RelativeLayout {
        val relativeLayout = RelativeLayout(context)
        var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        relativeLayout.layoutParams = params

        for ((index, icon) in mutableListOf(leftIconPath, midIconPath, rightIconPath).withIndex()) {
            if (icon.isNotEmpty()) {
                val img = ImageView(context)
                img.setImageDrawable(DrawableUtils.getDrawable(context, icon, getPx(24), getPx(24)))
                var imgParams = RelativeLayout.LayoutParams(getPx(24), getPx(24))
                imgParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                img.scaleType = ImageView.ScaleType.CENTER_INSIDE
                img.layoutParams = imgParams

                // transparent container that enlarges the icon's touch area
                val click = RelativeLayout(context)
                click.setBackgroundColor(0x00FFFFFF)
                // The touch box is 24 + 40 = 64 units square, with the 24-unit icon centred inside
                // it.
                var clickParams = RelativeLayout.LayoutParams(getPx(24 + 4 * EXT_AREA), getPx(24 + 4 * EXT_AREA))

                if (index == 0) {
                    clickParams.addRule(ALIGN_PARENT_LEFT)
                } else if (index == 1) {
                    clickParams.addRule(CENTER_HORIZONTAL)

                } else if (index == 2) {
                    clickParams.addRule(ALIGN_PARENT_RIGHT)
                }

                // index is fixed for each iteration, so every box keeps the slot it was built for.
                click.setOnClickListener {
                    if (index == 0) {
                        titleClickListener?.onLeft()
                    } else if (index == 1) {
                        titleClickListener?.onMid()
                    } else if (index == 2) {
                        titleClickListener?.onRight()
                    }
                }

                click.layoutParams = clickParams

                click.addView(img)

                relativeLayout.addView(click)
            }
        }

        return relativeLayout
    }

    /**
     * Converts design units to pixels for the current screen through ScreenUtils.
     */
    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * Each call appends another body and removes nothing, so it runs only once, from the
     * constructor.
     */
    fun init(
        leftIconPath: String,
        midIconPath: String,
        rightIconPath: String,
        tipsText: String,
        btnsText: Array<String>?
    ) {
        val body = LinearLayout(context)
        body.orientation = LinearLayout.VERTICAL
        // With EXT_AREA set to 10, the right padding is 10, not 30. The children's 20-unit right
        // margins bring the right edge back to 30.
        body.setPadding(getPx(30), 0, getPx(30 - 2 * EXT_AREA), getPx(40))
        // The card is a fixed 560 units wide, its height follows its content, and it is centred in
        // this layout.
        val params = LayoutParams(getPx(560), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        body.background = RoundCorner(Color.WHITE, ScreenUtils.getDesignPx(context, 4f))
        body.layoutParams = params

        // The order of these addView calls sets the vertical order: title row, then message, then
        // buttons.
        body.addView(createTitleView(leftIconPath, midIconPath, rightIconPath))
        body.addView(createTipsTextView(tipsText))
        val buttons = createButtons(btnsText)
        if (buttons.isNotEmpty()) {
            for (button in buttons) {
                body.addView(button)
            }
        }

        addView(body)

        // The font is applied only when fontsPath is not empty. Any exception is printed, and the
        // card still shows with the default font.
        if (!TextUtils.isEmpty(SdkConfig.getInstance().fontsPath)) {
            try {
                Tools.applyFont(this, SdkConfig.getInstance().fontsPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
