/*
 * Builds a consent dialog entirely in code: a centred, height-capped card with an optional title,
 * a scrolling area holding notice text, an agree-all checkbox, two document rows (checkbox plus
 * tappable link text) and a fixed summary panel, and below that a refuse/accept button row. Texts,
 * visibility and click actions for each element come from the elements manager registered under
 * "Combo.OverseaProtocol". Checkbox taps all go through onClick, which toggles the tapped view and
 * then reconciles the agree-all box, the accept button's look and the label colours through view
 * references stored in fields. After the first layout pass, adjustLayout runs once; if the summary
 * was squeezed, it moves the content into a scroll view and pins the summary height. Every method
 * first offers its call to the companion runtimeDirector and skips its own body when that reports
 * a redirect for the method's index.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import android.widget.ScrollView as NestedScrollView

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.R
import com.torvinor.module.ua.Resources
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.utils.UPTools
import com.dalvivex.sdk.platform.constants.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.FlowLayout
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject

import kotlin.math.min

/**
 * The whole view tree is built during construction (init calls create), so the nullable view
 * fields below are filled before the constructor returns. A field stays null when its element
 * failed the visibility check, and every later handler null-checks them for that reason.
 */
internal class OverseaKoreanProtocolLayout(context: Context) : RelativeLayout(context), View.OnClickListener {
    /**
     * These three ids are set on the checkbox views. onClick and createFormatTextHyperLinkText
     * compare against them to tell the agree-all box from the two document boxes.
     */
    private val allCheckboxId = R.id.checkbox_oversea_protocol_all
    private val noticeUaCheckboxId = R.id.checkbox_oversea_protocol_userAgreement
    private val noticePrivacyCheckboxId = R.id.checkbox_oversea_protocol_userPrivacy
    /**
     * Resolved once, when the instance is created. Every title, tip, link text, button label and
     * click action in the dialog is read from this manager by a dotted element key.
     */
    private val elementsManager: IElementsManager = ReplaceableUIManager.getInterfaceEvent("Combo.OverseaProtocol").elementsManager()
    /**
     * The card returned by createParent. It is the only direct child added to this RelativeLayout,
     * and its view tree observer drives the one-time adjustLayout call.
     */
    private var parentLayout: ViewGroup? = null
    private var summaryTextView: TextView? = null
    private var allCheckBox: ImageView? = null
    private var allAgreeTextView: TextView? = null
    /**
     * The per-document checkbox and its prefix label are assigned inside
     * createFormatTextHyperLinkText according to the checkbox id passed in. They stay null if that
     * row was hidden.
     */
    private var userPrivacyCheckBox: ImageView? = null
    private var userPrivacyLeftTextView: TextView? = null
    private var userAgreementCheckBox: ImageView? = null
    private var userAgreementLeftTextView: TextView? = null
    /**
     * The accept button and its two backgrounds. checkAgreeButtonState swaps between the two
     * drawables, and the accept click handler reads the checkbox fields to decide whether to
     * proceed.
     */
    private var acceptButton: Button? = null
    private var acceptButtonClickableDrawable: Drawable? = null
    private var acceptButtonUnClickableDrawable: Drawable? = null
    /**
     * The summary's own scroll view. It is the only view whose height adjustLayout measures and
     * may pin.
     */
    private var summaryScrollView: FlexibleHeightScrollView? = null
    /**
     * contentContainer is the vertical column of notice, selectors and summary. contentScrollView
     * starts as the plain LinearLayout holding it, and adjustLayout may replace it with a
     * NestedScrollView and update this field.
     */
    private var contentContainer: ViewGroup? = null
    private var contentScrollView: ViewGroup? = null
    /**
     * Assembles the dialog top to bottom. The order of addView calls is the on-screen order:
     * title, scrolling content (notice, agree-all, terms row, privacy row, summary), then buttons.
     * Fonts are applied only after every view exists, and a one-shot layout listener is registered
     * last.
     */
    private fun create() {
        val director = runtimeDirector
        // Redirect check: when the companion director is set and claims index 0, it handles the
        // call and none of the construction below runs, leaving all view fields null.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        // Create the outer parent layout
        this.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Kept in a field as well as locally because the global-layout listener, which fires
        // later, needs the same instance.
        val parentLayout = createParent()
        this.parentLayout = parentLayout
        val elementsManager = elementsManager
        // Create title (optional)
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.Title")) {
            // Each optional block below adds its view only when UPTools reports the listed element
            // keys as visible. A row that is skipped leaves its checkbox field null, and the state
            // methods treat that case specially.
            parentLayout.addView(createTitle(elementsManager))
        }
        // Create container to hold the content
        val contentScrollView = createContentContainer()
        // This weighted wrapper sits between the title and the buttons. Because it is the only
        // weighted child of the height-capped card, it is the part that shrinks when the card runs
        // out of height.
        this.contentScrollView = contentScrollView
        // Create content container for notice, selector, summary
        val contentContainer = LinearLayout(context)
        this.contentContainer = contentContainer
        contentContainer.orientation = LinearLayout.VERTICAL
        val contentLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        contentContainer.layoutParams = contentLayoutParams

        // Create notice text (optional)
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.Notice")) {
            contentContainer.addView(createTips(elementsManager))
        }
        // Create all-agree selector (optional)
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.AgreeAllCheckBox", "Combo.OverseaProtocol.AgreeAllTip")) {
            contentContainer.addView(createAllSelector(elementsManager))
        }
        // Create user agreement notice (optional)
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.AgreeUserAgreementCheckBox", "Combo.OverseaProtocol.AgreeUserAgreementTip", "Combo.OverseaProtocol.UserAgreementHyperLink", "Combo.OverseaProtocol.UserAgreementOptionalTip")) {
            contentContainer.addView(createNoticeUserAgreement(elementsManager))
        }
        // Create user privacy notice (optional)
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox", "Combo.OverseaProtocol.AgreeUserPrivacyTip", "Combo.OverseaProtocol.UserPrivacyHyperLink", "Combo.OverseaProtocol.UserPrivacyOptionalTip")) {
            contentContainer.addView(createNoticePrivacy(elementsManager))
        }
        // Create summary, shown without a visibility check
        val summary = createSummary()
        if (summary != null) {
            contentContainer.addView(summary)
        }
        // Add content container into its outer container
        contentScrollView.addView(contentContainer)
        // Add outer container to parent
        parentLayout.addView(contentScrollView)

        // Create two buttons (optional) - 固定在底部
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.AcceptButton", "Combo.OverseaProtocol.RefuseButton")) {
            // The buttons are added to the card after the content wrapper, not inside it. They
            // therefore stay below the content and never scroll with it.
            parentLayout.addView(createTwoButton(elementsManager))
        }
        // Only now does the card join this layout, so the font pass that follows reaches every
        // child through this view.
        addView(parentLayout)

        // Font is applied after all views are added
        setFont()

        // Listen to global layout for dynamic adjustment
        val treeObserver = parentLayout.viewTreeObserver
        // Registered after the tree is complete so that adjustLayout sees the measured heights
        // from the first real layout pass.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before doing any work. adjustLayout changes the
                // hierarchy and triggers further layout passes, and without this removal each of
                // those passes would call it again.
                parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                adjustLayout()
            }
        }
        treeObserver.addOnGlobalLayoutListener(listener)
    }

    // Create parent layout container
    private fun createParent(): ViewGroup {
        // Sizes the card from the screen and orientation, then caps it. Worked example, assuming
        // the margins resolve to 64 and 480 px in portrait on a 1080×2400 screen: width = 1080 −
        // 2×64 = 952 and height = 2400 − 2×480 = 1440. Each is then limited by the 560dp and 750dp
        // caps, whichever is smaller.
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as ViewGroup
        }
        val actualScreenWidth = ScreenUtils.getScreenWidth(context)
        val actualScreenHeight = ScreenUtils.getScreenHeight(context)
        // Optimize width based on screen dimensions and orientation
        var marginHorizontal: Int
        // Portrait uses a narrow side margin (32) and a tall vertical margin (240). Landscape
        // reverses this (350 side, 32 vertical), so the card stays narrow on wide screens.
        var marginVertical: Int = if (ScreenUtils.isPortrait(context)) {
            marginHorizontal = ScreenUtils.getRealPx(context, 32)
            ScreenUtils.getRealPx(context, 240)
        } else {
            marginHorizontal = ScreenUtils.getRealPx(context, 350)
            ScreenUtils.getRealPx(context, 32)
        }
        // This can be negative when twice the vertical margin exceeds the screen height. min()
        // below does not raise it.
        val suggestHeight = actualScreenHeight - marginVertical * 2
        // Width: 560dp max
        val suggestMaxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 560f, context.resources.displayMetrics).toInt()
        // Height: 750dp max
        val suggestMaxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 750f, context.resources.displayMetrics).toInt()
        // Width adjust
        val suggestScreenWidth = actualScreenWidth - marginHorizontal * 2
        var width = suggestScreenWidth
        var height = suggestHeight
        // Limit to max width
        width = min(width, suggestMaxWidth)
        // Height always capped at maxHeight to prevent overflow
        height = min(height, suggestMaxHeight)
        // The layout height is WRAP_CONTENT, so the computed height is passed to
        // MaxHeightLinearLayout as its upper bound rather than as a fixed size. The card grows
        // with its content up to that bound.
        return MaxHeightLinearLayout(context, height).apply {
            id = R.id.layout_oversea_protocol
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT).apply {
                // Centred within this RelativeLayout, which itself wraps its content.
                addRule(CENTER_IN_PARENT)
            }
            // Background with rounded corners
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ScreenUtils.getRealPx(context, 22).toFloat()
                setColor(Color.WHITE)
            }
            // Padding
            setPadding(
                ScreenUtils.getRealPx(context, 46), ScreenUtils.getRealPx(context, 30),
                ScreenUtils.getRealPx(context, 46), 0
            )
            // 为固定内容容器添加背景
            setBackgroundDrawable(
                DrawableUtils.createNinePatch(
                    context,
                    Icon.getIcon("sdk/img/m_alert_bg_primary_default.png")
                )
            )
        }
    }

    // Create title text (dark)
    private fun createTitle(elementsManager: IElementsManager): TextView {
        // Title text comes straight from the "Combo.OverseaProtocol.Title" element; only size,
        // start alignment and colour are set here.
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, elementsManager) as TextView
        }
        return TextView(context).apply {
            // Attributes
            id = R.id.text_oversea_protocol_title
            text = elementsManager.getElement("Combo.OverseaProtocol.Title").text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 32).toFloat())
            // Layout
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.START
                leftMargin = ScreenUtils.getRealPx(context, 10)
            }
            // Display
            gravity = Gravity.START
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        }
    }

    // Create notice text (gray, normal size)
    private fun createTips(elementsManager: IElementsManager): ViewGroup {
        // Wraps the notice text in a MaxHeightScrollView bounded to realPx 120, so a long notice
        // scrolls inside its own box instead of pushing the selectors and summary down.
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, elementsManager) as ViewGroup
        }
        // Set max height to 120px
        val noticeMaxHeight = ScreenUtils.getRealPx(context, 120)
        return MaxHeightScrollView(context, noticeMaxHeight).apply {
            // Hide scrollbars for cleaner appearance
            isVerticalScrollBarEnabled = false
            // Fixed 24px top margin
            layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                // RelativeLayout.LayoutParams are used even though the parent is the vertical
                // LinearLayout contentContainer; only the top margin and sizes are set here.
                topMargin = ScreenUtils.getRealPx(context, 24)
            }
            // Add TextView to scrollview
            addView(createTipsView(elementsManager).apply { id = R.id.text_oversea_protocol_content })
        }
    }

    /**
     * Builds the notice text view itself. The caller, createTips, assigns the view id after this
     * returns.
     */
    private fun createTipsView(elementsManager: IElementsManager): TextView {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, elementsManager) as TextView
        }
        // A WordWrapTextView rather than a plain TextView, with 14 px side margins so the text
        // lines up inside the scroll box.
        return WordWrapTextView(context).apply {
            // Attributes
            text = elementsManager.getElement("Combo.OverseaProtocol.Notice").text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat())
            // Layout
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = ScreenUtils.getRealPx(context, 14)
                rightMargin = ScreenUtils.getRealPx(context, 14)
            }
            // Display
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        }
    }

    // Create content container that holds all scrollable content
    private fun createContentContainer(): ViewGroup {
        // Vertical wrapper with WRAP_CONTENT height and weight 1. In the capped vertical card,
        // LinearLayout gives the weighted child the leftover height, which can be negative and so
        // shrinks this wrapper while the title and buttons keep their size.
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, *ArrayHelper.EMPTY) as ViewGroup
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
        }
    }

    // Create summary (gray, multiline, scrollable)
    private fun createSummary(): ViewGroup? {
        // Builds a FrameLayout that stacks a rounded, filled background view under the summary
        // scroll view. The fill therefore stays fixed while the text scrolls over it. Returns the
        // container, and stores the scroll view and text view in fields for later adjustment.
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, *ArrayHelper.EMPTY) as ViewGroup?
        }
        // 创建容器FrameLayout来实现统一背景
        val container = FrameLayout(context)
        // The same radius is applied to all four corners through cornerRadii (two floats per
        // corner, eight in total).
        val cornerRadius = ScreenUtils.getRealPx(context, 12).toFloat()

        // 创建背景View，不带滚动条
        val backgroundView = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    cornerRadius, cornerRadius, // 左上角
                    cornerRadius, cornerRadius, // 右上角
                    cornerRadius, cornerRadius, // 右下角
                    cornerRadius, cornerRadius  // 左下角
                )
                setColor(UIConfigCenter.Colors.MODULE_FILL)
            }
        }
        container.addView(backgroundView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // 创建ScrollView，不设置背景
        // Use FlexibleHeightScrollView for dynamic height adjustment
        val scrollView = FlexibleHeightScrollView(context)
        // Stored so adjustLayout can later read its measured height and call setFixedHeight on it.
        summaryScrollView = scrollView
        // Gives the summary an always-visible thin scrollbar on API 29 and later.
        setupScrollView(scrollView)

        // Add ScrollView to container
        container.addView(scrollView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // Create TextView for content
        val textView = TextView(context)
        summaryTextView = textView
        textView.apply {
            // Attributes
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat())

            // Display
            setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            gravity = Gravity.START
            // Adds realPx 4 of extra spacing on top of a 1.2× line height.
            setLineSpacing(ScreenUtils.getRealPx(context, 4).toFloat(), 1.2f)

            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = ScreenUtils.getRealPx(context, 14)
                bottomMargin = ScreenUtils.getRealPx(context, 14)
                leftMargin = ScreenUtils.getRealPx(context, 14)
                rightMargin = ScreenUtils.getRealPx(context, 14)
            }

            // 固定显示隐私摘要
            text = UPTools.getString("korean_privacy_summary_1")
        }
        scrollView.addView(textView)

        // 设置container布局参数，边距设置为：上5，左56，右20
        container.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // 设置外边距
            topMargin = ScreenUtils.getRealPx(context, 5)
            // The 56 left margin equals the checkbox width used in the selector rows. The summary
            // panel therefore lines up with the label text, not with the checkboxes.
            leftMargin = ScreenUtils.getRealPx(context, 56)
            rightMargin = ScreenUtils.getRealPx(context, 20)
        }

        return container
    }

    // Create agree-all selector
    private fun createAllSelector(elementsManager: IElementsManager): LinearLayout {
        // Builds the agree-all row: a checkbox image with this layout as its click listener,
        // followed by the label from "Combo.OverseaProtocol.AgreeAllTip". Both views are stored in
        // fields so onClick and checkAllTextViewState can update them.
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, elementsManager) as LinearLayout
        }
        return LinearLayout(context).apply {
            // Layout
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                rightMargin = ScreenUtils.getRealPx(context, 14)
                topMargin = ScreenUtils.getRealPx(context, 30)
            }
            // Display
            orientation = LinearLayout.HORIZONTAL
            //checkbox
            allCheckBox = ImageView(context).apply {
                // onClick compares the tapped view's id with this value to decide whether to push
                // the agree-all state to both document checkboxes.
                id = allCheckboxId
                // A 56×42 box with padding of 14 horizontally and 7 vertically leaves 56 − 28 = 28
                // by 42 − 14 = 28 for the image, matching the 28×28 checkbox drawables.
                layoutParams = LinearLayout.LayoutParams(ScreenUtils.getRealPx(context, 56), ScreenUtils.getRealPx(context, 42)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                setPadding(
                    ScreenUtils.getRealPx(context, 14),
                    ScreenUtils.getRealPx(context, 7),
                    ScreenUtils.getRealPx(context, 14),
                    ScreenUtils.getRealPx(context, 7)
                )
                // Checkbox image for default and selected state
                setImageDrawable(
                    DrawableUtils.newSelectedDrawable(
                        DrawableUtils.getDrawable(context, "sdk/img/checkbox_default.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28)),
                        DrawableUtils.getDrawable(context, "sdk/img/checkbox_pressed.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28))
                    )
                )
                // click、默认不选中
                setOnClickListener(this@OverseaKoreanProtocolLayout)
                // Starts unchecked. The selected flag is the only checkbox state, and the
                // selected-state drawable switches the image accordingly.
                isSelected = false
                // 确保图片完整显示
                scaleType = ImageView.ScaleType.FIT_CENTER
            }

            addView(allCheckBox)
            allAgreeTextView = TextView(context).apply {
                // Layout
                layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                gravity = Gravity.CENTER_VERTICAL
                this.text = elementsManager.getElement("Combo.OverseaProtocol.AgreeAllTip").text
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 24).toFloat())

                // The box was just set unselected, so the label starts in BODY_TEXT. Later changes
                // come from checkAllTextViewState.
                if (this@OverseaKoreanProtocolLayout.allCheckBox?.isSelected == true) {
                    setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
                } else {
                    setTextColor(UIConfigCenter.Colors.BODY_TEXT)
                }
            }
            addView(allAgreeTextView)
        }
    }

    // Create "Agree to Terms of Use" option
    private fun createNoticeUserAgreement(elementsManager: IElementsManager): View {
        // Builds the terms row from three element texts (prefix, link, suffix). Tapping the link
        // invokes the hyperlink element's action with an empty JSONObject and a null second
        // argument.
        val director = runtimeDirector
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, elementsManager) as View
        }
        return createFormatTextHyperLinkText(
            noticeUaCheckboxId,
            elementsManager.getElement("Combo.OverseaProtocol.AgreeUserAgreementTip").text,
            elementsManager.getElement("Combo.OverseaProtocol.UserAgreementHyperLink").text,
            elementsManager.getElement("Combo.OverseaProtocol.UserAgreementOptionalTip").text,
            {
                elementsManager.getElement("Combo.OverseaProtocol.UserAgreementHyperLink").invocation.invoke(JSONObject(), null)
            }
        )
    }

    // Create "Agree to Privacy Policy" option
    private fun createNoticePrivacy(elementsManager: IElementsManager): View {
        // Same construction as the terms row, but for the privacy row, using the privacy element
        // keys and its checkbox id.
        val director = runtimeDirector
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, elementsManager) as View
        }
        return createFormatTextHyperLinkText(
            noticePrivacyCheckboxId,
            elementsManager.getElement("Combo.OverseaProtocol.AgreeUserPrivacyTip").text,
            elementsManager.getElement("Combo.OverseaProtocol.UserPrivacyHyperLink").text,
            elementsManager.getElement("Combo.OverseaProtocol.UserPrivacyOptionalTip").text,
            {
                elementsManager.getElement("Combo.OverseaProtocol.UserPrivacyHyperLink").invocation.invoke(JSONObject(), null)
            }
        )
    }

    // Create formatted text with hyperlink (checkbox + hyperlink + optional note)
    private fun createFormatTextHyperLinkText(
        checkBoxId: Int,
        leftText: String?,
        middleText: String?,
        rightText: String?,
        callback: () -> Unit
    ): View {
        // Builds one document row: a checkbox on the left and a FlowLayout holding prefix text,
        // the coloured link and a suffix. The FlowLayout lets these three pieces wrap as separate
        // units. The checkbox id decides which field pair (checkbox and prefix label) the row
        // fills.
        val director = runtimeDirector
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, checkBoxId, leftText, middleText, rightText, callback) as View
        }
        // Clickable hyperlink text
        // 根据checkBoxId设置对应的hyperlink ID
        return TextView(context).apply {
            // Only the two known checkbox ids give the link view an id. Any other id leaves the
            // link without one and stores no field references.
            when (checkBoxId) {
                noticeUaCheckboxId -> id = R.id.text_oversea_protocol_userAgreement
                noticePrivacyCheckboxId -> id = R.id.text_oversea_protocol_userPrivacy
            }
            this.text = middleText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat())
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
            // Make hyperlink clickable
            isClickable = true
            // The link click can also be redirected, under index 19 with a null receiver.
            // Otherwise it simply runs the callback passed in by the caller.
            setOnClickListener { view ->
                val clickDirector = runtimeDirector
                if (clickDirector != null && clickDirector.isRedirect(19)) {
                    clickDirector.invocationDispatch(19, null, callback, view)
                    return@setOnClickListener
                }
                callback.invoke()
            }
        }.let { textView ->
            // Container with checkbox and text
            LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = ScreenUtils.getRealPx(context, 20)
                    rightMargin = ScreenUtils.getRealPx(context, 14)
                }
                orientation = LinearLayout.HORIZONTAL

                // 创建checkbox
                val checkboxImageView = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setImageDrawable(
                        DrawableUtils.newSelectedDrawable(
                            DrawableUtils.getDrawable(context, "sdk/img/checkbox_default.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28)),
                            DrawableUtils.getDrawable(context, "sdk/img/checkbox_pressed.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28))
                        )
                    )
                    // This id is what onClick and the when-block below rely on. It must be one of
                    // the ids declared in the class fields for the row to take part in state
                    // syncing.
                    id = checkBoxId
                    setPadding(
                        ScreenUtils.getRealPx(context, 14),
                        ScreenUtils.getRealPx(context, 7),
                        ScreenUtils.getRealPx(context, 14),
                        ScreenUtils.getRealPx(context, 7)
                    )
                    
                    // 为对应的checkbox引用赋值
                    when (checkBoxId) {
                        noticeUaCheckboxId -> {
                            // Storing the view here is what lets onClick, checkAgreeButtonState
                            // and the accept handler see this row. Without it the row's checkbox
                            // would toggle but affect nothing else.
                            userAgreementCheckBox = this
                        }
                        noticePrivacyCheckboxId -> {
                            userPrivacyCheckBox = this
                        }
                    }

                    layoutParams = LinearLayout.LayoutParams(
                        ScreenUtils.getRealPx(context, 56),
                        ScreenUtils.getRealPx(context, 42)
                    ).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    // click
                    setOnClickListener(this@OverseaKoreanProtocolLayout)
                    // Starts unchecked, just like the agree-all box, so all three boxes begin in a
                    // consistent unselected state.
                    isSelected = false
                }

                addView(checkboxImageView)

                // Prefix text + hyperlink + suffix text in flow layout
                val flowLayout = FlowLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Weight 1 lets the text block take the width left after the 56-wide
                        // checkbox.
                        weight = 1f
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }

                // Prefix text (LEFT)
                val leftTextView = TextView(context).apply {
                    // Layout
                    layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    // The trailing space here and the leading space in the suffix keep the three
                    // pieces from running together when they sit on one line.
                    text = "$leftText "
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat())

                    if (checkboxImageView.isSelected) {
                        setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
                    } else {
                        setTextColor(UIConfigCenter.Colors.BODY_TEXT)
                    }
                }
                // Only the prefix label is kept for recolouring. The suffix is not stored, so it
                // stays in CIPHER_TEXT whatever the checkbox state.
                when (checkBoxId) {
                    noticeUaCheckboxId -> userAgreementLeftTextView = leftTextView
                    noticePrivacyCheckboxId -> userPrivacyLeftTextView = leftTextView
                }

                // Suffix text (RIGHT)
                val rightTextView = TextView(context).apply {
                    // Layout
                    layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    text = " $rightText"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat())
                    setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
                }

                flowLayout.addView(leftTextView)
                flowLayout.addView(textView)
                flowLayout.addView(rightTextView)
                addView(flowLayout)
            }
        }
    }

    /**
     * Builds the fixed bottom row. Each button has weight 1, with a 14 margin on its inner side,
     * so the two share the width equally. Refuse always invokes its element. Accept is stored,
     * starts with the disabled background, and checks both document boxes before invoking its
     * element.
     */
    private fun createTwoButton(elementsManager: IElementsManager): LinearLayout {
        val director = runtimeDirector
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, elementsManager) as LinearLayout
        }
        // Create container for two buttons
        val container = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getRealPx(context, 80)
            ).apply {
                topMargin = ScreenUtils.getRealPx(context, 24)
                leftMargin = ScreenUtils.getRealPx(context, 14)
                rightMargin = ScreenUtils.getRealPx(context, 14)
                bottomMargin = ScreenUtils.getRealPx(context, 50)
            }
        }

        // Button colors from the game resource config
        val uaConfig = Resources.gameResource

        // Create cancel button (50% width)
        val cancelButton = Button(context).apply {
            id = R.id.button_oversea_protocol_cancel // Set ID for resource ID matching
            stateListAnimator = null // 禁用系统点击动画
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f
            ).apply {
                rightMargin = ScreenUtils.getRealPx(context, 14)
            }
            text = elementsManager.getElement("Combo.OverseaProtocol.RefuseButton").text

            // Set button color and style based on UA config
            if (!TextUtils.isEmpty(uaConfig["refuseBottomColor"])) {
                setTextColor(
                    StringUtils.str2Hex(uaConfig["refuseBottomColor"]).toInt()
                )
            } else {
                setTextColor(0xFF00C3FF.toInt()) // Default blue
                setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 28).toFloat())
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)

            // When the pressed nine-patch loads, the normal background becomes a selector
            // combining normal and pressed. Otherwise the plain normal drawable is used.
            val pressedDrawable = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_secondary_pressed.png",
                ScreenUtils.getRealPx(context, 80)
            )

            var normalDrawable = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_secondary_default.png",
                ScreenUtils.getRealPx(context, 80)
            )
            if (pressedDrawable != null) {
                normalDrawable = DrawableUtils.newSelector(normalDrawable, pressedDrawable)
            }

            background = normalDrawable

            // The refuse action runs unconditionally; checkbox state is never consulted here.
            setOnClickListener { view ->
                val clickDirector = runtimeDirector
                if (clickDirector != null && clickDirector.isRedirect(20)) {
                    clickDirector.invocationDispatch(20, null, elementsManager, view)
                    return@setOnClickListener
                }
                elementsManager.getElement("Combo.OverseaProtocol.RefuseButton").invocation.invoke(JSONObject(), null)
            }
        }
        container.addView(cancelButton)

        // Create agree button (50% width)
        val agreeButton = Button(context).apply {
            id = R.id.button_oversea_protocol_confirm // Set ID for resource ID matching
            stateListAnimator = null // 禁用系统点击动画
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f
            ).apply {
                leftMargin = ScreenUtils.getRealPx(context, 14)
            }
            // Stored before the drawables are built so checkAgreeButtonState can later change this
            // button's background and text colour.
            this@OverseaKoreanProtocolLayout.acceptButton = this

            // Set button color and style based on UA config
            if (!TextUtils.isEmpty(uaConfig["acceptBottomUnselectedColor"])) {
                setTextColor(
                    StringUtils.str2Hex(uaConfig["acceptBottomUnselectedColor"]).toInt()
                )
            } else {
                setTextColor(0xFFFFFFFF.toInt()) // Default white
            }
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 28).toFloat())
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)

            val pressedDrawable = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_primary_pressed.png",
                ScreenUtils.getRealPx(context, 80)
            )

            var enableDrawable = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_primary_default.png",
                ScreenUtils.getRealPx(context, 80)
            )
            if (pressedDrawable != null) {
                enableDrawable = DrawableUtils.newSelector(enableDrawable, pressedDrawable)
            }
            // Both the disabled drawable and the enabled drawable (normal, or normal/pressed
            // selector) are kept. checkAgreeButtonState chooses between them whenever a checkbox
            // changes.
            val acceptDisableDrawable = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_primary_disable.png",
                ScreenUtils.getRealPx(context, 80)
            )
            acceptButtonUnClickableDrawable = acceptDisableDrawable
            acceptButtonClickableDrawable = enableDrawable
            // Start with the disabled look
            background = acceptDisableDrawable

            text = elementsManager.getElement("Combo.OverseaProtocol.AcceptButton").text

            // The accept click can be redirected under index 21, with this layout passed as an
            // argument.
            setOnClickListener { view ->
                val clickDirector = runtimeDirector
                if (clickDirector != null && clickDirector.isRedirect(21)) {
                    clickDirector.invocationDispatch(21, null, this@OverseaKoreanProtocolLayout, elementsManager, view)
                    return@setOnClickListener
                }
                //只有两个checkbox都选中才能点既同意
                val userAgreementCheckBox = this@OverseaKoreanProtocolLayout.userAgreementCheckBox
                val userPrivacyCheckBox = this@OverseaKoreanProtocolLayout.userPrivacyCheckBox
                // The guard applies to each document row that exists. A hidden row is skipped,
                // while a shown row must be selected before accept proceeds.
                if (userAgreementCheckBox != null || userPrivacyCheckBox != null) {
                    if (userAgreementCheckBox?.isSelected == false) {
                        // The terms box is checked first. An unchecked box shows the shared
                        // "Common.Toast" interface and stops, so the accept element is not
                        // invoked.
                        ReplaceableUIManager.showUserInterface("Common.Toast")
                        return@setOnClickListener
                    }
                    if (userPrivacyCheckBox?.isSelected == false) {
                        ReplaceableUIManager.showUserInterface("Common.Toast")
                        return@setOnClickListener
                    }
                }
                // Reached only when every shown document box is selected.
                elementsManager.getElement("Combo.OverseaProtocol.AcceptButton").invocation.invoke(JSONObject(), null)
            }
        }
        container.addView(agreeButton)
        return container
    }

    // Setup scrollbar display for NestedScrollView
    private fun setupScrollView(scrollView: NestedScrollView) {
        // Turns on the vertical scrollbar for any scroll view passed in. It is used for both the
        // summary and the replacement outer scroll view created by adjustLayout.
        val director = runtimeDirector
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, scrollView)
            return
        }
        scrollView.isVerticalScrollBarEnabled = true

        // Set scrollbar style and always visible
        if (Build.VERSION.SDK_INT >= 29) {
            // These styling calls are gated at API 29 because verticalScrollbarThumbDrawable is
            // only available from that level. Older devices keep the default fading scrollbar.
            scrollView.isScrollbarFadingEnabled = false // Always show scrollbar

            // Disable fading edge effect at top and bottom
            scrollView.isVerticalFadingEdgeEnabled = false

            // Set scrollbar visibility
            scrollView.scrollBarDefaultDelayBeforeFade = 0
            // A zero fade delay and zero duration, together with fading disabled above, keep the
            // thumb permanently visible.
            scrollView.scrollBarFadeDuration = 0
            scrollView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

            // Make scrollbar visible and customize width to be more subtle
            val scrollbarWidth = ScreenUtils.getRealPx(context, 10) // 10px width

            // Create custom scrollbar drawable with subtle colors
            val scrollbarDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(0x1A000000) // More transparent dark gray (10% opacity)
                // setSize gives the thumb its width. A corner radius of half that width rounds the
                // ends fully; for example, a width of 10 gives a radius of 5.
                setSize(scrollbarWidth, scrollbarWidth)
                cornerRadius = (scrollbarWidth / 2).toFloat()
            }

            // The 4 px right inset moves the thumb in from the scroll view's edge.
            scrollView.verticalScrollbarThumbDrawable =
                InsetDrawable(
                    scrollbarDrawable, 0, 0,
                    ScreenUtils.getRealPx(context, 4), 0
                )
        }
    }

    // 动态调整布局
    internal fun adjustLayout() {
        // Called once from the global-layout listener after the first measure. If the summary
        // scroll view measured under realPx 108 (because the weighted content wrapper was
        // squeezed), the whole content column is moved into a weighted NestedScrollView, nested
        // scrolling is enabled on the summary, and its height is fixed at that minimum. For
        // example, with 108 resolving to 108 px and a measured height of 80, the column is
        // rewrapped and the summary pinned at 108.
        val director = runtimeDirector
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, *ArrayHelper.EMPTY)
            return
        }
        // 检查关键组件是否存在
        val container = contentContainer ?: return
        val scrollView = summaryScrollView ?: return
        val outerScrollView = contentScrollView ?: return

        // Only apply adjustments if height is significantly reduced
        val minHeight = ScreenUtils.getRealPx(context, 108)

        // This is the height from the layout pass that fired the listener. A value of 108 or more
        // leaves the layout untouched.
        val currentHeight = scrollView.measuredHeight

        // 检查summaryScrollView的实际高度，如果不足108px则调整布局
        if (currentHeight < minHeight) {
            // Summary is being compressed, wrap the content in an outer NestedScrollView

            if (outerScrollView is LinearLayout) {
                // Replace the LinearLayout with a NestedScrollView
                val newOuterScrollView = NestedScrollView(context).apply {
                    setupScrollView(this)
                    // A height of 0 with weight 1 makes the new scroll view fill exactly the space
                    // left between the title and the buttons in the capped card.
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0
                    ).apply {
                        weight = 1f
                    }
                }

                // Adjust content container
                val containerLayoutParams = container.layoutParams
                if (containerLayoutParams != null) {
                    // The column keeps its full natural height inside the scroll view, so the
                    // outer view can scroll through all of it.
                    containerLayoutParams.height = LayoutParams.WRAP_CONTENT
                    container.layoutParams = containerLayoutParams
                }

                // Replace in hierarchy
                val parent = outerScrollView.parent
                val parentViewGroup = parent as? ViewGroup
                // The index is −1 when the old wrapper has no parent; in that case the new view is
                // appended instead of inserted.
                val index = parentViewGroup?.indexOfChild(outerScrollView) ?: -1

                // The column must leave its old parent before it can be added to the new one,
                // since a view with a parent cannot be added again.
                outerScrollView.removeView(container)
                parentViewGroup?.removeView(outerScrollView)

                newOuterScrollView.addView(container)
                if (index >= 0) {
                    // Reinserting at the old index keeps the scroll area between the title and the
                    // button row.
                    parentViewGroup?.addView(newOuterScrollView, index)
                } else {
                    parentViewGroup?.addView(newOuterScrollView)
                }

                // Update reference
                contentScrollView = newOuterScrollView
            }

            // Enable nested scrolling on the summary
            scrollView.isNestedScrollingEnabled = true

            // 固定摘要区域高度为108px
            scrollView.setFixedHeight(minHeight)
        }
    }

    // Apply font to the whole layout
    private fun setFont() {
        // Resolves a font file for the current UA language and applies it, with a created
        // typeface, across this layout's whole tree. It runs after create has added every view so
        // all texts are covered.
        val director = runtimeDirector
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, this, *ArrayHelper.EMPTY)
            return
        }

        try {
            val fontPath = ComboFontManager.getFontEntirePath(context, UAContext.language)
            fontPath.apply {
                ComboFontManager.applyFont(
                    this@OverseaKoreanProtocolLayout, this, ComboFontManager.createTypeface(context)
                )
            }
        } catch (e: Exception) {
            // Any failure in resolving or applying the font is only logged at debug level, and the
            // views keep their default typeface.
            ComboLog.d(e.message)
        }
    }

    /**
     * Handles taps on all three checkboxes. It toggles the tapped view, propagates an agree-all
     * change down to both document boxes, then recomputes the agree-all box, the accept button and
     * the label colours, in that order.
     */
    override fun onClick(v: View) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, v)
            return
        }
        // The tapped box flips first, so the checks below see its new state.
        v.isSelected = !v.isSelected

        // Only the agree-all box pushes its state down. Tapping a document box instead feeds back
        // upward through checkAllSelectorState.
        if (v.id == allCheckboxId) {
            val allCheckbox = allCheckBox
            if (allCheckbox != null) {
                userAgreementCheckBox?.isSelected = allCheckbox.isSelected
                userPrivacyCheckBox?.isSelected = allCheckbox.isSelected
            }
        }
        // Example: with both boxes unchecked, tapping agree-all selects it and both children. The
        // selector check then keeps it selected, the accept button switches to the enabled
        // drawable, and all three labels turn TITLE_TEXT. Unchecking one child afterwards clears
        // agree-all here.
        checkAllSelectorState()
        checkAgreeButtonState()
        checkAllTextViewState()
    }

    // 检测状态切换文本样式
    private fun checkAllTextViewState() {
        // Recolours each prefix label and the agree-all label to match its checkbox: TITLE_TEXT
        // when selected, BODY_TEXT when not. Any pair with a missing view is skipped.
        val director = runtimeDirector
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, *ArrayHelper.EMPTY)
            return
        }

        // 处理用户协议和隐私政策复选框的文本样式
        val uaCheckbox = userAgreementCheckBox
        if (uaCheckbox != null) {
            val uaLeftTextView = userAgreementLeftTextView
            if (uaLeftTextView != null) {
                val textColor =
                    if (uaCheckbox.isSelected) UIConfigCenter.Colors.TITLE_TEXT else UIConfigCenter.Colors.BODY_TEXT
                uaLeftTextView.setTextColor(textColor)
            }
        }
        val upCheckbox = userPrivacyCheckBox
        if (upCheckbox != null) {
            val upLeftTextView = userPrivacyLeftTextView
            if (upLeftTextView != null) {
                val textColor =
                    if (upCheckbox.isSelected) UIConfigCenter.Colors.TITLE_TEXT else UIConfigCenter.Colors.BODY_TEXT
                upLeftTextView.setTextColor(textColor)
            }
        }

        // 处理全选复选框的文本样式
        val allCheckbox = allCheckBox
        if (allCheckbox != null) {
            val allTextView = allAgreeTextView
            if (allTextView != null) {
                val textColor =
                    if (allCheckbox.isSelected) UIConfigCenter.Colors.TITLE_TEXT else UIConfigCenter.Colors.BODY_TEXT
                allTextView.setTextColor(textColor)
            }
        }
    }

    /**
     * Derives the agree-all box from the two document boxes. It becomes selected only when both
     * are selected, and a missing document row counts as selected, so with one row hidden the
     * agree-all box follows the other row alone.
     */
    private fun checkAllSelectorState() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, this, *ArrayHelper.EMPTY)
            return
        }
        val allCheckbox = allCheckBox ?: return
        val uaCheckbox = userAgreementCheckBox
        val upCheckbox = userPrivacyCheckBox

        val uaSelected = uaCheckbox?.isSelected ?: true
        val upSelected = upCheckbox?.isSelected ?: true

        allCheckbox.isSelected = uaSelected && upSelected
    }

    /**
     * Sets the accept button's background and text colour from the two document boxes. It does
     * nothing unless both boxes and the button exist, in which case the button keeps the disabled
     * background set in createTwoButton.
     */
    private fun checkAgreeButtonState() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(18)) {
            director.invocationDispatch(18, this, *ArrayHelper.EMPTY)
            return
        }
        val uaCheckbox = userAgreementCheckBox ?: return
        val upCheckbox = userPrivacyCheckBox ?: return
        val isEnabled = uaCheckbox.isSelected && upCheckbox.isSelected
        val button = acceptButton ?: return
        button.background = if (isEnabled) acceptButtonClickableDrawable else acceptButtonUnClickableDrawable
        if (isEnabled) {
            button.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        } else {
            button.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
        }
    }

    /**
     * The property initialisers above run before this block, so elementsManager and the checkbox
     * ids are ready when create builds the views. Moving this block above them would let create
     * read uninitialised fields.
     */
    init {
        create()
    }

    /**
     * One director shared by all instances. While it is null, every method runs its own body; when
     * set, each method hands its call to it for the indices it redirects.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
