/*
 * Builds in code a card centred in this RelativeLayout, holding a title, an optional warning line
 * and a row of two equal-width buttons. Clicks on the buttons call leftCallback and rightCallback
 * through their getters at click time, so an owner such as QRConfirmDialog can replace them after
 * construction. Construction runs init once, which adds the card and then calls setFont over the
 * finished tree. Every size goes through getPx as a design unit rather than raw pixels. As in the
 * dialog, each member first checks m__m for a redirect under its own index.
 */
package com.torvinor.module.platform.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.MainStyleButton
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class QRConfirmLayout(context: Context?, notice: String, riskMsg: String?, leftBtn: String, rightBtn: String) : RelativeLayout (context)
{
    companion object {
        // Hotfix redirector; when set, calls are dispatched through it instead of running the body
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Starts as a no-op. The click listener in createBottomView reads the current value on each
     * click, so reassigning this property later changes what the button does.
     */
    var leftCallback: () -> Unit = {}
        get() { if (m__m != null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(0, this, *ArrayHelper.EMPTY) as () -> Unit
        }
            return field
        }
        set(value) { if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, value)
            return
        }
            field = value
        }

    var rightCallback: () -> Unit = {}
        get() { if (m__m != null && m__m!!.isRedirect(2)) {
            return m__m!!.invocationDispatch(2, this, *ArrayHelper.EMPTY) as () -> Unit
        }
            return field
        }
        set(value) { if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, value)
            return
        }
            field = value
        }

    init {
        // The property initializers above run before this block, so both callbacks already hold
        // their no-op defaults when the listeners are attached.
        this.init(notice, riskMsg, leftBtn, rightBtn)
    }

    @SuppressLint("NewApi")
    private fun init(notice: String, riskMsg: String?, leftText: String, rightText: String) {
        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this, notice, riskMsg, leftText, rightText)
        } else {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(getPx(48), getPx(48), getPx(48), getPx(48))
            val llp = LayoutParams(getPx(580), LayoutParams.WRAP_CONTENT)
            llp.addRule(RelativeLayout.CENTER_IN_PARENT)
            layout.setBackgroundDrawable(DrawableUtils.createNinePatch(context, "sdk/img/m_alert_bg_secondary_default.png"))
            layout.layoutParams = llp
            val titleTextView = TextView(context)
            titleTextView.gravity = Gravity.CENTER
            titleTextView.text = notice
            titleTextView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
            layout.addView(titleTextView)

            // A null or empty riskMsg skips the view entirely, so no 32-unit top margin is left
            // between the title and the buttons.
            if (!riskMsg.isNullOrEmpty()) {
                val msgTextView = TextView(context)
                msgTextView.gravity = Gravity.CENTER
                msgTextView.text = riskMsg
                msgTextView.setTextColor(UIConfigCenter.Colors.WARNING_TEXT)
                msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
                val msgTextViewParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT)
                msgTextViewParams.topMargin = getPx(32)
                layout.addView(msgTextView, msgTextViewParams)
            }
            // Added last so the button row sits below the title and any warning; the row carries
            // its own 32-unit top margin.
            layout.addView(createBottomView(leftText, rightText))
            addView(layout)
            // Called only after every child exists, so it operates on the complete hierarchy.
            setFont()
        }
    }

    @SuppressLint("NewApi")
    private fun createBottomView(leftText: String, rightText: String): LinearLayout {
        if (m__m != null && m__m!!.isRedirect(5)) {
            return m__m!!.invocationDispatch(5, this, leftText, rightText) as LinearLayout
        } else {
            // The row keeps LinearLayout's default horizontal orientation and is 80 design units
            // high.
            val layout = LinearLayout(context)
            val llp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80))
            llp.topMargin = getPx(32)
            layout.layoutParams = llp

            val leftButton = TextView(context)
            // Both buttons use MATCH_PARENT width with weight 1, which splits the row evenly. For
            // a row W wide, each button gets W/2, less its 16-unit inner margin, leaving a 32-unit
            // gap between them.
            val leftbtnlp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1f)
            leftbtnlp.rightMargin = getPx(16)
            leftButton.layoutParams = leftbtnlp
            leftButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            leftButton.gravity = Gravity.CENTER
            leftButton.text = leftText

            // The half-circle variant passes the same 80-unit height as the row, so the drawables
            // are sized for the button height. The other branch uses the plain nine-patches.
            if (DrawableUtils.isHalfCircleMainButton(context)) {
                leftButton.setBackgroundDrawable(DrawableUtils.newSelector(
                        DrawableUtils.createHalfCircleNinePatch(context, "sdk/img/m_btn_secondary_default.png", getPx(80)),
                        DrawableUtils.createHalfCircleNinePatch(context, "sdk/img/m_btn_secondary_pressed.png", getPx(80))))
            } else {
                leftButton.setBackgroundDrawable(DrawableUtils.newSelector(
                        DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_default.png"),
                        DrawableUtils.createNinePatch(context, "sdk/img/m_btn_secondary_pressed.png")))
            }
            // stateListAnimator exists only from Lollipop on, hence the version check. Setting it
            // to null removes any state-driven animation from the button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                leftButton.stateListAnimator = null
            }

            layout.addView(leftButton)
            // Goes through the leftCallback getter on every click, so a redirect or a later
            // reassignment applies here too.
            leftButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    leftCallback.invoke()
                }
            })

            val rightButton = MainStyleButton(context)
            val rightbtnlp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1f)
            rightbtnlp.leftMargin = getPx(16)
            rightButton.layoutParams = rightbtnlp
            rightButton.text = rightText
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            layout.addView(rightButton)

            rightButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    rightCallback.invoke()
                }
            })
            leftButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
            return layout
        }
    }

    /**
     * Converts a design-unit value to pixels for the current screen through
     * ScreenUtils.getDesignPx. Every dimension in this class passes through it.
     */
    private fun getPx(width: Int): Int {
        return if (m__m != null && m__m!!.isRedirect(6)) {
            m__m!!.invocationDispatch(6, this, width) as Int
        } else {
            ScreenUtils.getDesignPx(context, width)
        }
    }

    private fun setFont() {
        if (m__m != null && m__m!!.isRedirect(7)) {
            m__m!!.invocationDispatch(7, this, *ArrayHelper.EMPTY)
        } else {
            // A font failure only logs a warning and the layout keeps its default typeface. Only
            // Exception is caught, so Errors still propagate.
            try {
                Tools.applyFont(this,
                        ComboFontManager.getFontEntirePath(context), ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                ComboLog.w("platform set font error", e)
            }
        }
    }

}
