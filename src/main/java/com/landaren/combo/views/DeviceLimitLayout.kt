/*
 * Builds a centered device-limit login dialog card with a title, up to three tip paragraphs inside
 * a height-capped scroll area, and a reject/confirm button row. Every string and click action
 * comes from the element manager registered under "Login.DeviceLimit". The texts are read once, at
 * construction, and passed into init. The actions are looked up again on every click. After the
 * view tree is assembled, a custom font is applied to the whole hierarchy when a font path is
 * available. All sizes are design units scaled to screen pixels through getPx.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class DeviceLimitLayout : RelativeLayout {
    constructor(context: Context) : super(context) {
        // The six texts are fetched before init builds anything, so later changes to these element
        // texts do not reach an already-built layout.
        init(
            title = getText("Login.DeviceLimit.Title"),
            tipsPart1 = getText("Login.DeviceLimit.TipsPart1"),
            tipsPart2 = getText("Login.DeviceLimit.TipsPart2"),
            tipsPart3 = getText("Login.DeviceLimit.TipsPart3"),
            rejectBtnTxt = getText("Login.DeviceLimit.RejectButton"),
            confirmBtnTxt = getText("Login.DeviceLimit.ConfirmButton")
        )
    }

    private fun init(
            title: String?,
            tipsPart1: String?,
            tipsPart2: String?,
            tipsPart3: String?,
            rejectBtnTxt: String?,
            confirmBtnTxt: String?
    ) {
        // 主界面容器
        val rootView = LinearLayout(context)
        // 设置子界面垂直摆放
        rootView.orientation = LinearLayout.VERTICAL
        // Example: the card is 580 design units wide with 40 padding on each side, leaving 500 for
        // the title, tips and buttons.
        rootView.setPadding(getPx(40), getPx(40), getPx(40), getPx(40))
        // 设置主界面属性
        val layoutParams = LayoutParams(
                getPx(580),
                LayoutParams.WRAP_CONTENT
        )
        // LayoutParams here resolves to RelativeLayout's, so this rule centers the card inside
        // this layout once it is added below.
        layoutParams.addRule(CENTER_IN_PARENT)
        // 设置背景
        rootView.background = DrawableUtils.createNinePatch(
                context,
                "sdk/img/m_alert_bg_secondary_default.png"
        )
        rootView.layoutParams = layoutParams

        // 标题视图
        rootView.addView(TextView(context).apply {
            gravity = Gravity.START
            text = title
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_36).toFloat())
        })

        // 滚动视图
        val scrollView = MaxHeightScrollView(
                context,
                getPx(246)
        ).apply {
            // The 246 passed above caps the tips area, so long tips scroll inside the card instead
            // of pushing the buttons down or off screen.
            isVerticalScrollBarEnabled = false
            this.layoutParams = LayoutParams(
                    getPx(490),
                    LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_IN_PARENT)
            }
        }
        // 设置滚动视图内的元素
        val contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            this.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_IN_PARENT)
            }
        }
        // Null or empty parts produce no view. Only the first part gets a 24 top margin, which
        // separates the tips block from the title.
        if (!tipsPart1.isNullOrEmpty()) {
            createTipsView(contentView, tipsPart1, getPx(24))
        }
        if (!tipsPart2.isNullOrEmpty()) {
            createTipsView(contentView, tipsPart2)
        }
        if (!tipsPart3.isNullOrEmpty()) {
            createTipsView(contentView, tipsPart3)
        }
        // 内容滚动视图添加完毕
        scrollView.addView(contentView)
        // 主容器添加内容滚动视图
        rootView.addView(scrollView)

        // 添加底部的两个按钮
        rootView.addView(createBottomView(rejectBtnTxt, confirmBtnTxt))
        // 添加rootView到主容器
        addView(rootView)
        // The font runs last so the complete tree built above exists when this root is handed to
        // applyFont. Any exception is only logged, and the default typeface stays.
        val fontPath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * 添加提示文案视图到内容滚动视图中
     */
    private fun createTipsView(parent: LinearLayout, tips: String, topMargin: Int? = null) {
        // Multi-line text with a small horizontal padding, so wrapped tips keep a 2-unit inset
        // from the scroll area's edges.
        val textView = TextView(context).apply {
            gravity = Gravity.START
            text = tips
            isSingleLine = false
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            setPadding(getPx(2), 0, getPx(2), 0)
        }
        parent.addView(textView, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT).apply {
            // A null topMargin leaves the default zero margins, which is how the second and third
            // parts sit directly under the previous one.
            topMargin?.let {
                setMargins(0, it, 0, 0)
            }
        })
    }

    /**
     * 拒绝登陆&同意继续登陆按钮区域
     */
    private fun createBottomView(
            rejectBtnTxt: String?,
            confirmBtnTxt: String?
    ): LinearLayout {
        // The container keeps LinearLayout's default horizontal orientation, so the two weighted
        // buttons sit side by side in an 80-high row placed 48 below the tips.
        val buttonContainer = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getPx(80)
            ).apply {
                topMargin = getPx(48)
            }
        }

        val rejectButton = Button(context).apply {
            // Weight 1 on both buttons splits the row width evenly. The 16 right margin here plus
            // the confirm button's 16 left margin makes a 32 gap between them.
            layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1f
            ).apply {
                rightMargin = getPx(16)
            }
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
            gravity = Gravity.CENTER
            text = rejectBtnTxt
            // A selector built from the default and pressed nine-patches, both scaled to the 80
            // button height.
            background = DrawableUtils.newSelector(
                    StretchableDrawableUtils.createNinePatch(
                            context,
                            "sdk/img/m_btn_secondary_default.png",
                            getPx(80)
                    ),
                    StretchableDrawableUtils.createNinePatch(
                            context,
                            "sdk/img/m_btn_secondary_pressed.png",
                            getPx(80)
                    )
            )
            // Clearing the animator removes Button's default press elevation animation, so only
            // the pressed drawable signals a touch.
            stateListAnimator = null
            setPadding(0,0,0,0)
        }
        buttonContainer.addView(rejectButton)
        rejectButton.setOnClickListener {
            // The invocation is resolved at click time and called with an empty JSON object and no
            // callback.
            getInvocation("Login.DeviceLimit.RejectButton")(JSONObject(), null)
        }

        val confirmButton = MainStyleButton(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1f
            ).apply {
                leftMargin = getPx(16)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
            setPadding(0,0,0,0)
            text = confirmBtnTxt
        }
        buttonContainer.addView(confirmButton)
        confirmButton.setOnClickListener {
            getInvocation("Login.DeviceLimit.ConfirmButton")(JSONObject(), null)
        }
        confirmButton.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)

        return buttonContainer
    }

    /**
     * Converts a design-unit size to pixels for the current screen through ScreenUtils.
     */
    private fun getPx(size: Int) = ScreenUtils.getDesignPx(context, size)

    /**
     * A getter with no backing field, so the manager is fetched from ReplaceableUIManager again on
     * every access.
     */
    val elementsManager: IElementsManager
        get() = ReplaceableUIManager.getInterfaceEvent("Login.DeviceLimit").elementsManager()

    /**
     * May return null, and the TextView or button then shows empty text.
     */
    fun getText(elementID: String): String? = elementsManager.getElement(elementID).text

    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit = elementsManager.getElement(elementID).invocation


}
