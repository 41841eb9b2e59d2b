/*
 * Builds a dialog as a 560-design-px vertical column centred in this layout: a title, a scroll
 * view holding the content text, then one button that forwards its click to the caller's
 * OnClickListener. All children are added inside the constructor. Only then is styling applied to
 * the whole tree: a custom font when the font manager reports a non-empty path, or italic button
 * text on Nap when it does not. Sizes go through getPx, so every number is in design px and not
 * raw pixels.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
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
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

/**
 * Dialog with a title, scrollable content and one button; the view IDs let callers find each part.
 */
class OneButtonTitleDialogLayout : RelativeLayout {
    /**
     * Every part is built and added here, so the texts and listener are fixed once the view
     * exists; changing them later means finding the children by their IDs.
     */
    constructor(
            context: Context,
            title: String,
            content: String,
            buttonText: String,
            clickListener: OnClickListener
    ) : super(context) {
        // The width is fixed at 560 design px while the height wraps its content, so long content
        // grows the dialog only as far as the scroll view allows.
        val dialogLayout = LinearLayout(context).apply {
            id = R.id.layout_oversea_one_bt_title_dialog
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT)
                    .apply { addRule(CENTER_IN_PARENT) }
            setBackgroundDrawable(
                    DrawableUtils.createNinePatch(context, Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png"))
            )
        }

        // 标题
        dialogLayout.addView(
                createTitle(context, title).apply { id = R.id.text_oversea_one_bt_title }
        )

        // Only vertical padding is set here; the horizontal insets come from each child's own
        // 30-design-px margins.
        dialogLayout.setPadding(0, getPx(40), 0, getPx(40))
        // 提示文案
        dialogLayout.addView(MaxHeightScrollView(context, getPx(246))
                .apply {
                    isVerticalScrollBarEnabled = false
                    // A weight of 1 gives the scroll view whatever height is left in the column.
                    // The scroll view also receives 246 design px as its second constructor
                    // argument.
                    val lp = LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT).apply { weight = 1.0f }
                    layoutParams = lp
                    addView(createTips(context, content).apply { id = R.id.text_oversea_one_bt_content })
                })

        // 底部按钮
        dialogLayout.addView(
                createBottomButton(context, clickListener, buttonText)
                        .apply { id = R.id.button_oversea_one_bt_confirm }
        )
        // The dialog is attached before the font is applied, so applyFont can reach the title,
        // content and button through this root view.
        addView(dialogLayout)
        val fontPath: String = ComboFontManager.getFontEntirePath(context)
        // The branches are exclusive: on Nap with a non-empty font path, only the font is applied
        // and the button text is not made italic. If applyFont throws, the error is logged and
        // neither style is applied.
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(
                        this,
                        fontPath,
                        ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        } else if (SDKInfo.isNap()) {
            Tools.changeButtonTextItalic(this)
        }
    }

    @SuppressLint("RtlHardcoded")
    private fun createTitle(context: Context, title: String): ViewGroup {
        val llTitle = RelativeLayout(context)
        llTitle.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = getPx(10)
            leftMargin = getPx(30)
        }
        val tvTitle = WordWrapTextView(context)

        tvTitle.text = title
        tvTitle.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        tvTitle.gravity = Gravity.START
        tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getPx(Text.SIZE_32).toFloat()
        )
        llTitle.addView(tvTitle)
        return llTitle
    }

    @SuppressLint("RtlHardcoded")
    private fun createTips(context: Context, tips: String): TextView {
        return WordWrapTextView(context).apply {
            text = tips
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            gravity = Gravity.START
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                leftMargin = getPx(30)
                rightMargin = getPx(30)
            }
        }
    }

    /**
     * The listener may be null. In that case the click is a no-op, because onClick is only called
     * through a null-checked call.
     */
    private fun createBottomButton(
            context: Context,
            listener: OnClickListener?,
            buttonText: String
    ): Button {
        return MainStyleButton(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getPx(80)
            ).apply {
                // The 60-design-px top margin separates the 80-design-px-high button from the
                // content above it.
                topMargin = getPx(60)
                leftMargin = getPx(30)
                rightMargin = getPx(30)
            }
            text = buttonText
            setOnClickListener {
                listener?.onClick()
            }
        }.also {
            // The touch listener is attached only on Nap, so other platforms keep the button
            // style's own text colours.
            if (SDKInfo.isNap()) {
                // On Nap the text colour flips on press and release; returning false leaves the
                // click handling to the button.
                it.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // This packed ARGB int is opaque 0xFF333333, a dark grey; -0x1 on release
                        // is opaque white.
                        it.setTextColor(-0xcccccd)
                    } else if (event.action == MotionEvent.ACTION_UP) {
                        it.setTextColor(-0x1)
                    }
                    false
                }
            }
        }
    }

    /**
     * Every size in this class goes through this helper, so changing the design-to-screen scaling
     * here affects the whole dialog.
     */
    private fun getPx(size: Int): Int {
        return ScreenUtils.getDesignPx(context, size)
    }

    /**
     * As a fun interface, callers can pass a Kotlin lambda where the constructor expects a click
     * listener.
     */
    fun interface OnClickListener {
        fun onClick()
    }
}
