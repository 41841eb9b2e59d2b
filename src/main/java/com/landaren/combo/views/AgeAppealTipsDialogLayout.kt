/*
 * Builds a dialog-style view in code: a centered card holding an optional title, a scroll area
 * with two tip texts, and two stacked buttons whose clicks go to an OnClickListener. The
 * constructor does all the building through createTitle, createTip and createBottomView, then
 * tries to apply a custom font to the finished tree. Every size passes through getPx, so the
 * figures here are design pixels. Each method, and each button callback, first checks the
 * RuntimeDirector in m__m for its own index and returns the dispatched result instead when that
 * index is redirected.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalvivex.sdk.platform.constants.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Locale

/**
 * The text arguments fill the title, the first and second tips, and the lower and upper buttons,
 * in that order; an empty titleText drops the title view entirely.
 */
class AgeAppealTipsDialogLayout(
    context: Context,
    titleText: String,
    tipText1: String,
    tipText2: String,
    underBtnText: String,
    upBtnText: String
) : RelativeLayout(context) {

    /**
     * Shared by all instances; indexes 0 to 5 cover the methods, 6 and 7 the two click handlers
     * and 8 the touch handler.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Both buttons read this at click time, so it may be set before or after construction; while
     * it is null, clicks do nothing.
     */
    @JvmField
    var listener: OnClickListener? = null

    init {
        // Both 246 and the 490 width below are converted through getPx; the scroll view holds only
        // the tips, so the title and buttons sit outside it in the card.
        val scrollView = MaxHeightScrollView(context, getPx(246))
        scrollView.isVerticalScrollBarEnabled = false
        val scrollLp = LayoutParams(getPx(490), ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollLp.addRule(CENTER_IN_PARENT)
        scrollView.layoutParams = scrollLp
        val contentContainer = LinearLayout(context)
        contentContainer.id = R.id.layout_oversea_two_bt_title_dialog
        contentContainer.orientation = LinearLayout.VERTICAL
        contentContainer.setPadding(
            getPx(40),
            getPx(40),
            getPx(40),
            getPx(40)
        )
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(CENTER_IN_PARENT)
        contentContainer.layoutParams = layoutParams
        contentContainer.background = DrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
        )

        // The title is added, and given its id, only when the text is non-empty; otherwise the
        // scroll area sits directly at the top of the card.
        if (titleText.isNotEmpty()) {
            val titleView = createTitle(context, titleText)
            titleView.id = R.id.text_oversea_two_bt_title
            contentContainer.addView(titleView)
        }

        val textContainer = LinearLayout(context)
        textContainer.orientation = LinearLayout.VERTICAL
        textContainer.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the first tip gets a top margin (20 design pixels), which separates the tips from
        // the title above; the second tip sits directly under the first.
        textContainer.addView(createTip(context, tipText1, getPx(20)))
        textContainer.addView(createTip(context, tipText2))
        scrollView.addView(textContainer)

        contentContainer.addView(scrollView)
        // Added after the scroll view, so the buttons appear below the tips in the vertical card.
        contentContainer.addView(createBottomView(context, underBtnText, upBtnText))

        addView(contentContainer)

        // Runs last, once every child is attached, so applyFont receives the complete tree; it is
        // skipped when no font path is set, and an exception only logs its message and leaves the
        // default font.
        val customFontPath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(customFontPath)) {
            try {
                ComboFontManager.applyFont(
                    this,
                    customFontPath,
                    ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    private fun createTitle(context: Context?, titleText: String): TextView {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                context,
                titleText
            ) as TextView
        } else {
            val titleView = TextView(context)
            titleView.text = titleText
            // Width is capped at 520 design pixels and height at two lines, and longer titles end
            // in an ellipsis.
            titleView.maxWidth = getPx(520)
            titleView.maxLines = 2
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
            val titleLp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleLp.gravity = Gravity.START
            titleView.layoutParams = titleLp
            return titleView
        }
    }

    private fun createTip(context: Context?, tipText: CharSequence?, topMargin: Int? = null): TextView {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                context,
                tipText,
                topMargin
            ) as TextView
        } else {
            val tipView = TextView(context)
            tipView.text = tipText
            // Adds no fixed extra spacing; the line height is multiplied by 1.3 when needMoreSpace
            // holds and by 1.2 otherwise.
            tipView.setLineSpacing(0F, if (needMoreSpace()) 1.3f else 1.2f)
            tipView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            tipView.gravity = Gravity.START
            tipView.isSingleLine = false
            val titleLp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A null topMargin keeps the layout params' default top margin of zero.
            if (topMargin != null) titleLp.topMargin = topMargin
            tipView.layoutParams = titleLp
            return tipView
        }
    }

    /**
     * Korean text in Nap gets more line spacing
     */
    private fun needMoreSpace(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Boolean
        } else {
            var moreSpace = false
            try {
                // Lowercases with Locale.ROOT so the result does not depend on the device locale,
                // then accepts exactly "ko" or "ko-kr"; for example, "KO-KR" becomes "ko-kr" and
                // matches.
                val isKo = TextUtils.equals(SDKInfo.getCallerInfo().language.lowercase(Locale.ROOT), "ko") || TextUtils.equals(SDKInfo.getCallerInfo().language.lowercase(Locale.ROOT), "ko-kr")
                // Needs both the Nap check and a Korean language; any Throwable while reading
                // caller info leaves the result false.
                moreSpace = SDKInfo.isNap() && isKo
            } catch (e: Throwable) {
            }
            return moreSpace
        }
    }

    /**
     * Bottom buttons
     */
    private fun createBottomView(context: Context, underBtnText: String, upBtnText: String): RelativeLayout {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                context,
                underBtnText,
                upBtnText
            ) as RelativeLayout
        } else {
            val buttonContainer = RelativeLayout(context)
            // The 172-high container holds two 76-high buttons, one pinned to its top and one to
            // its bottom, leaving 172 - 2 × 76 = 20 design pixels between them; the 40 top margin
            // separates the buttons from the tips.
            val bLp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPx(172)
            )
            bLp.topMargin = getPx(40)
            buttonContainer.layoutParams = bLp


            // Lower button; its click reaches onCancelButtonClick.
            val cancelView = Button(context)
            cancelView.id = R.id.button_oversea_two_bt_cancel
            val cancelViewLp = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPx(76)
            )
            cancelViewLp.addRule(ALIGN_PARENT_BOTTOM)
            cancelView.layoutParams = cancelViewLp
            cancelView.text = underBtnText
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            cancelView.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            cancelView.setPadding(0, 0, 0, 0)
            cancelView.setOnClickListener {
                val runtimeDirector2 = m__m
                // Dispatch index 6 passes null as the target and this layout plus the clicked view
                // as arguments.
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(6)) {
                    runtimeDirector2.invocationDispatch(
                        6,
                        null,
                        this,
                        it
                    )
                } else {
                    if (listener != null) {
                        listener!!.onCancelButtonClick()
                    }
                }
            }
            buttonContainer.addView(cancelView)
            // The selector swaps the default nine-patch for the pressed one while touched;
            // clearing stateListAnimator removes any state-driven animation the button would
            // otherwise run, so only the drawable change shows.
            cancelView.setBackgroundDrawable(
                DrawableUtils.newSelector(
                    DrawableUtils.createNinePatch(
                        this.context,
                        Icon.getIcon("sdk/img/m_btn_secondary_default.png")
                    ),
                    DrawableUtils.createNinePatch(
                        this.context,
                        Icon.getIcon("sdk/img/m_btn_secondary_pressed.png")
                    )
                )
            )
            cancelView.stateListAnimator = null


            // Upper button; its click reaches onConfirmButtonClick.
            val acceptView: Button = MainStyleButton(context)
            acceptView.id = R.id.button_oversea_two_bt_confirm
            val acceptViewLp = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPx(76)
            )
            acceptViewLp.addRule(ALIGN_PARENT_TOP)
            acceptView.layoutParams = acceptViewLp
            acceptView.text = upBtnText
            acceptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            acceptView.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
            acceptView.setOnClickListener {
                val runtimeDirector2 = m__m
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(7)) {
                    runtimeDirector2.invocationDispatch(
                        7,
                        null,
                        this,
                        it
                    )
                } else {
                    if (listener != null) {
                        listener!!.onConfirmButtonClick()
                    }
                }
            }

            if (SDKInfo.isNap()) {
                // Only for Nap, the text turns dark on press and white on release; returning false
                // leaves the event unconsumed, so the normal pressed state and the click still
                // happen.
                acceptView.setOnTouchListener { view, event ->
                    val runtimeDirector2 = m__m
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(8)) {
                        return@setOnTouchListener (runtimeDirector2.invocationDispatch(
                            8,
                            null,
                            acceptView,
                            view,
                            event
                        ) as Boolean)
                    } else {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            acceptView.setTextColor(0xFF333333.toInt())
                        } else if (event.action == MotionEvent.ACTION_UP) {
                            acceptView.setTextColor(0xFFFFFFFF.toInt())
                        }
                        return@setOnTouchListener false
                    }
                }
            }

            buttonContainer.addView(acceptView)
            return buttonContainer
        }
    }

    /**
     * Every dimension in this class passes through here; ScreenUtils.getDesignPx does the
     * conversion using this view's context.
     */
    private fun getPx(designPx: Int): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (runtimeDirector.invocationDispatch(
                4,
                this,
                designPx
            ) as Int)
        } else {
            return ScreenUtils.getDesignPx(context, designPx)
        }
    }

    /**
     * Writes the same listener field that the button handlers read, so it replaces any listener
     * assigned directly to that field.
     */
    fun setOnClickListener(listener: OnClickListener?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(
                5,
                this,
                listener
            )
        } else {
            this.listener = listener
        }
    }

    /**
     * onCancelButtonClick fires from the lower button and onConfirmButtonClick from the upper one.
     */
    interface OnClickListener {
        fun onCancelButtonClick()
        fun onConfirmButtonClick()
    }

}
