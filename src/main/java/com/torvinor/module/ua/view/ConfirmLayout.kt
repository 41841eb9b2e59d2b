/*
 * Builds a centered confirmation dialog view in code. The dialog is a vertical panel holding an
 * optional notice text and an optional row of two equal-width buttons. Their texts and click
 * actions come from the elements manager of the "Common.Confirm" interface. The init block creates
 * the panel first and adds each part only when the visibility check passes for its element keys.
 * It then attaches the panel and applies the font from this view. Each private method and each
 * click handler first asks the shared static runtime director and, if that index is redirected,
 * uses the dispatched result instead of its own body.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

class ConfirmLayout(context: Context) : RelativeLayout(context) {

    companion object {
        /**
         * This field is static and shared by every instance. Indices 0 to 3 cover createParent,
         * createTitle, createTwoButton and setFont, and indices 4 and 5 cover the left and right
         * click handlers.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The order here matters. The elements manager must exist before the children are built, and
     * setFont runs last so the notice and buttons are already in the tree when the font is applied
     * from this view.
     */
    init {

        //最外层容器
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        //内部布局
        val parent = createParent()


        // 获取接口，弹窗
        val elementsManager = ReplaceableUIManager.getInterfaceEvent(
            "Common.Confirm"
        ).elementsManager()

        //提示文本
        if (UPTools.checkElementVisibility(
                elementsManager,
                "Common.Confirm.Notice"
            )
        ) {
            // The notice is added only when "Common.Confirm.Notice" passes the visibility check.
            // Otherwise the panel holds only its padding and possibly the buttons.
            parent.addView(createTitle(elementsManager))
        }

        // Both button keys go into one check, so the whole row is added or skipped together. How
        // two keys are combined is decided in UPTools.
        if (UPTools.checkElementVisibility(
                elementsManager,
                "Common.Confirm.LeftButton",
                "Common.Confirm.RightButton"
            )
        ) {
            parent.addView(createTwoButton(elementsManager))
        }


        // The panel's CENTER_IN_PARENT rule takes effect only because the panel is added to this
        // RelativeLayout.
        addView(parent)
        setFont()
    }

    /**
     * 弹窗布局
     */
    private fun createParent(): ViewGroup {
        val redTor = m__m
        if (redTor != null && redTor.isRedirect(0)) {
            // The redirected result is cast to ViewGroup, so a dispatch that returns any other
            // type throws ClassCastException here.
            return redTor.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ViewGroup
        }

        val parent = LinearLayout(context)
        parent.orientation = LinearLayout.VERTICAL

        // The width is fixed at 560 design units, scaled by getRealPx, and the height follows the
        // content.
        val layoutParams = LayoutParams(
            ScreenUtils.getRealPx(context, 560),
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(CENTER_IN_PARENT)
        parent.layoutParams = layoutParams


        val bg = DrawableUtils.createNinePatch(
            parent.context,
            "sdk/img/m_alert_bg_secondary_default.png"
        )

        // The background is applied only when the nine-patch loads, because bg is nullable. If it
        // is null, the panel is left without a background instead of failing.
        bg?.let {
            parent.background = it
        }

        // The sides get 30 units, the top 70 and the bottom 0, because the button row adds its own
        // 44-unit bottom margin. When the row is hidden, nothing pads the bottom.
        val spacing = ScreenUtils.getRealPx(context, 30)
        parent.setPadding(
            spacing,
            ScreenUtils.getRealPx(context, 70),
            spacing,
            0
        )

        return parent
    }

    /**
     * 提示文本
     */
    private fun createTitle(elementsManager: IElementsManager): TextView {
        val redTor = m__m
        if (redTor != null && redTor.isRedirect(1)) {
            return redTor.invocationDispatch(1, this, elementsManager) as TextView
        }

        // The text size is 28 units set with COMPLEX_UNIT_PX, because getRealPx has already
        // converted the value to screen pixels.
        val textView = WordWrapTextView(context)
        val element = elementsManager.getElement("Common.Confirm.Notice")
        textView.text = element.text
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenUtils.getRealPx(context, 28).toFloat()
        )
        val layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // The layout gravity centers the view inside the panel, while the text gravity centers
        // wrapped lines within the view.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        textView.layoutParams = layoutParams
        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        return textView
    }

    /**
     * 两个按钮
     */
    private fun createTwoButton(elementsManager: IElementsManager): LinearLayout {
        val redTor = m__m
        if (redTor != null && redTor.isRedirect(2)) {
            return redTor.invocationDispatch(2, this, elementsManager) as LinearLayout
        }
        val parent = LinearLayout(context)
        // The row fills the panel width at 80 units high, with 60 units above it and 44 below.
        val layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            ScreenUtils.getRealPx(context, 80)
        )
        layoutParams.topMargin = ScreenUtils.getRealPx(context, 60)
        layoutParams.bottomMargin = ScreenUtils.getRealPx(context, 44)
        parent.layoutParams = layoutParams

        //左按钮
        val leftButton = Button(context)
        // Clearing the state list animator removes the Button's default press elevation animation.
        leftButton.stateListAnimator = null
        // Both buttons use weight 1 with MATCH_PARENT, so they split the row evenly. The 9-unit
        // margin on each button leaves an 18-unit gap between them.
        val leftButtonLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            1f
        )
        leftButtonLayoutParams.rightMargin = ScreenUtils.getRealPx(context, 9)
        leftButton.layoutParams = leftButtonLayoutParams
        leftButton.text =
            elementsManager.getElement("Common.Confirm.LeftButton").text
        leftButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        leftButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenUtils.getRealPx(context, 28).toFloat()
        )
        leftButton.gravity = Gravity.CENTER
        leftButton.setPadding(0, 0, 0, 0)
        // The left button uses the secondary images. The default and pressed images are stretched
        // to the 80-unit row height and combined into a pressed-state selector.
        val hk4eBtnPrimaryDefaultDrawable =
            StretchableDrawableUtils.createNinePatch(
                context, "sdk/img/m_btn_secondary_default.png",
                ScreenUtils.getRealPx(context, 80)
            )
        val hk4eBtnPrimaryPressedDrawable =
            StretchableDrawableUtils.createNinePatch(
                context, "sdk/img/m_btn_secondary_pressed.png",
                ScreenUtils.getRealPx(context, 80)
            )
        val hk4eLeftBtnSelector = DrawableUtils.newSelector(
            hk4eBtnPrimaryDefaultDrawable,
            hk4eBtnPrimaryPressedDrawable
        )
        leftButton.background = hk4eLeftBtnSelector
        // The director is checked when the button is clicked, not when it is built. A redirect
        // passes a null receiver along with the elements manager and the clicked view.
        leftButton.setOnClickListener {
            val redTor1 = m__m
            if (redTor1 != null && redTor1.isRedirect(4)) {
                redTor1.invocationDispatch(4, null, elementsManager, it)
            } else {
                // The element is looked up again on every click. Its invocation receives an empty
                // JSONObject and null.
                val element = elementsManager.getElement("Common.Confirm.LeftButton")
                element.invocation.invoke(JSONObject(), null)
            }
        }

        parent.addView(leftButton)

        //右按钮
        val rightButton = Button(context)
        rightButton.stateListAnimator = null
        val rightButtonLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            1f
        )
        rightButtonLayoutParams.leftMargin = ScreenUtils.getRealPx(context, 9)
        rightButton.layoutParams = rightButtonLayoutParams
        rightButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        rightButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenUtils.getRealPx(context, 28).toFloat()
        )
        rightButton.gravity = Gravity.CENTER
        rightButton.setPadding(0, 0, 0, 0)
        // The right button uses the primary images, which match its BTN_TEXT_PRIMARY text color.
        val hk4eBtnSecondaryDefaultDrawable =
            StretchableDrawableUtils.createNinePatch(
            context, "sdk/img/m_btn_primary_default.png",
                ScreenUtils.getRealPx(context, 80)
        )
        val hk4eBtnSecondaryPressedDrawable =
            StretchableDrawableUtils.createNinePatch(
            context, "sdk/img/m_btn_primary_pressed.png",
                ScreenUtils.getRealPx(context, 80)
        )
        val hk4eRightBtnSelector = DrawableUtils.newSelector(
            hk4eBtnSecondaryDefaultDrawable, hk4eBtnSecondaryPressedDrawable
        )
        rightButton.background = hk4eRightBtnSelector
        rightButton.setOnClickListener {
            val redTor = m__m
            if (redTor != null && redTor.isRedirect(5)) {
                redTor.invocationDispatch(5, null, elementsManager, it)
            }else{
                val element = elementsManager.getElement("Common.Confirm.RightButton")
                element.invocation.invoke(JSONObject(), null)
            }
        }
        rightButton.text =
            elementsManager.getElement("Common.Confirm.RightButton").text
        parent.addView(rightButton)
        return parent
    }

    /**
     * The font path is looked up for UAContext.language, and a typeface that may be null is passed
     * on unchanged to applyFont.
     */
    private fun setFont() {
        val redTor = m__m
        if (redTor != null && redTor.isRedirect(3)) {
            redTor.invocationDispatch(3, this, *ArrayHelper.EMPTY)
        }else{
            // Any exception during lookup or application is caught and only its message is logged
            // at debug level. The dialog still shows, keeping whatever font it already had.
            try {
                val language = UAContext.language
                val fontEntirePath = ComboFontManager.getFontEntirePath(context, language)
                val typeface: Typeface? = ComboFontManager.createTypeface(context)
                ComboFontManager.applyFont(this, fontEntirePath, typeface)
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }
}
