/*
 * Builds a verification screen from several views: a notice line, a rounded box showing the
 * account's mobile number or email, a six-character code input with a send-code trigger, a confirm
 * button and, when requested, a link to another verification way. getContentView assembles these
 * views and stores the input and button in properties, so startTiming and setMainStyleListener
 * only act after it has run. User actions go to the Action set by the caller: tapping the code
 * trigger calls sendCode, the keyboard action calls inputFinish and the other-way link calls
 * switch_. Every member first asks the shared RuntimeDirector in m__m whether its numbered entry
 * is redirected and, if so, returns what invocationDispatch gives instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

/**
 * Passes the title string key, the help icon path sized 36 by 36, and the way and switchAble
 * values straight to SimpleLayout; this class keeps no copy of them.
 */
class DeviceGrantView(context: Context, way: String, switchAble: Boolean) : SimpleLayout(context, OSTools.getString("security_verification_title"), Icon.getIconPath("sdk/img/nav_help_default.png"), 36, 36, false, way, switchAble) {
    /**
     * Confirm button, null until getContentView creates it; the getter and setter use director
     * indices 0 and 1, and a redirected setter leaves the backing field unchanged.
     */
    var btMainStyle: MainStyleButton? = null
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as MainStyleButton?
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this, value)
                    return
                }
            }
            field = value
        }
    /**
     * Code input, also set by getContentView, with indices 2 and 3; startTiming reads it through
     * this getter.
     */
    var sendCaptchaInput: InputLayout? = null
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as InputLayout?
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(3)) {
                    it.invocationDispatch(3, this, value)
                    return
                }
            }
            field = value
        }
    /**
     * Receiver of user actions, with indices 4 and 5; while it is null, taps and input completion
     * do nothing because every call site uses a null-safe call.
     */
    var action: Action? = null
        get() {
            m__m?.let {
                if (it.isRedirect(4)) {
                    return it.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Action?
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(5)) {
                    it.invocationDispatch(5, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * Callbacks the caller implements: sendCode when the code trigger is tapped, inputFinish with
     * the current input text when the keyboard action fires, and switch_ when the other-way link
     * is tapped.
     */
    interface Action {
        fun sendCode()
        fun inputFinish(text: String?)
        fun switch_()
    }

    /**
     * exts[0] is turned into a string with toString and passed to createTipsLine2, so it must be
     * present. exts[1] adds the other-way link only when it is a Boolean true; false or any other
     * type leaves it out. Example: exts of "Way_Email" and true gives notice, email box, input,
     * button and link.
     */
    override fun getContentView(vararg exts: Any?): View {
        m__m?.let {
            if (it.isRedirect(6)) {
                return it.invocationDispatch(6, this, exts) as View
            }
        }
        // The nine-patch is applied to the parent only when it loads; on null the parent keeps its
        // existing background.
        val bg: Drawable? = DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
        bg?.let {
            parent.background = it
        }
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        // The box fills the parent with 40 design-unit margins on the sides and bottom and 10 on
        // top, each converted to pixels by ScreenUtils.
        var paramsLinearLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        paramsLinearLayout.leftMargin = ScreenUtils.getDesignPx(context, 40f)
        paramsLinearLayout.rightMargin = ScreenUtils.getDesignPx(context, 40f)
        paramsLinearLayout.topMargin = ScreenUtils.getDesignPx(context, 10f)
        paramsLinearLayout.bottomMargin = ScreenUtils.getDesignPx(context, 40f)
        box.layoutParams = paramsLinearLayout

        // 提示内容
        box.addView(createNoticeLayout())

        // 验证邮箱或者手机号
        box.addView(createTipsLine2(exts[0].toString()))

        // 验证码输入
        sendCaptchaInput = createSendCaptchaInput()
        // The order of the addView calls sets the vertical order; the input and button are also
        // kept in properties so later calls can reach them.
        box.addView(sendCaptchaInput)

        // 验证码提交
        btMainStyle = createGrantButton()
        box.addView(btMainStyle)

        when (exts[1]) {
            is Boolean -> {
                if (exts[1] as Boolean) {
                    box.addView(createOtherWay())
                }
            }
        }
        return box
    }

    /**
     * 开始使验证码文本框获取焦点并执行计时
     */
    fun startTiming() {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, *ArrayHelper.EMPTY)
                return
            }
        }
        // Focus and countdown are skipped when getContentView has not run yet, because
        // sendCaptchaInput is then null.
        sendCaptchaInput?.requestFocus()
        val text_interact_default = UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT
        val text_interact = UIConfigCenter.Colors.TEXT_INTERACT
        sendCaptchaInput?.let {
            it.startTiming(text_interact_default, text_interact)
        }
        // The context is cast to Activity, so this throws ClassCastException if the view was built
        // with any other context. Hiding the keyboard after requesting focus leaves focus on the
        // input without showing the keyboard.
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * 注册确认点击事件
     * @param listener 点击事件
     */
    fun setMainStyleListener(listener: View.OnClickListener) {
        m__m?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(8, this, listener)
                return
            }
        }
        // Has no effect if called before getContentView, because the button is still null and the
        // listener is dropped, not stored for later.
        btMainStyle?.setOnClickListener(listener)
    }

    /**
     * 提示内容
     */
    private fun createNoticeLayout(): TextView {
        m__m?.let {
            if (it.isRedirect(9)) {
                return it.invocationDispatch(9, this, *ArrayHelper.EMPTY) as TextView
            }
        }
        val tv = WordWrapTextView(context)
        tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        // The size is already in pixels from the design-size conversion, so COMPLEX_UNIT_PX keeps
        // Android from scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        tv.text = OSTools.getString("suggest_device_grant")
        return tv
    }

    /**
     * 验证码类型
     * @param way mobile或邮箱
     */
    private fun createTipsLine1(way: String?): TextView {
        m__m?.let {
            if (it.isRedirect(10)) {
                return it.invocationDispatch(10, this, way) as TextView
            }
        }
        val tv = WordWrapTextView(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 30f)
        tv.layoutParams = layoutParams
        tv.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        // Only the exact strings "Way_BindMobile" and "Way_Email" select a prefix key;
        // TextUtils.equals accepts a null way without throwing, which then falls to the else
        // branch.
        tv.text = OSTools.getString(when {
            TextUtils.equals(way, "Way_BindMobile") -> "tips_prefix_verify_mobile"
            TextUtils.equals(way, "Way_Email") -> "tips_prefix_verify_email"
            else -> ""
        })
        return tv
    }

    /**
     * 手机号或邮箱
     * @param way mobile或邮箱
     */
    private fun createTipsLine2(way: String?): TextView {
        m__m?.let {
            if (it.isRedirect(11)) {
                return it.invocationDispatch(11, this, way) as TextView
            }
        }
        val tv = WordWrapTextView(context)
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        // Background is a rounded rectangle with radius getPx(15), filled with the list stroke
        // colour; the padding has no right inset.
        background.cornerRadius = getPx(15).toFloat()
        background.setColor(UIConfigCenter.Colors.LIST_STROKE)
        tv.setBackgroundDrawable(background)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 25f)
        tv.layoutParams = layoutParams
        tv.setPadding(getPx(22), getPx(20), 0, getPx(20))
        tv.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        // When the temporary account entity is null, the text stays unset and the box shows empty.
        // For the mobile way, area code 86 and number 12345 give "(+86)  12345", with two spaces
        // before the number.
        val entity = SdkConfig.getInstance().tempAccountEntity
        if (null != entity) {
            tv.text = when {
                TextUtils.equals(way, "Way_BindMobile") -> "(+${entity.areaCode})  ${entity.mobile}"
                TextUtils.equals(way, "Way_Email") -> entity.email
                else -> ""
            }
        }
        return tv
    }

    /**
     * 验证码输入布局
     * @return 验证码输入布局
     */
    private fun createSendCaptchaInput(): InputLayout {
        m__m?.let {
            if (it.isRedirect(12)) {
                return it.invocationDispatch(12, this, *ArrayHelper.EMPTY) as InputLayout
            }
        }
        // The second argument 2 goes to InputLayout as given; the max length of 6 limits how many
        // characters the code entry takes.
        val view = InputLayout(context, 2, OSTools.getString("input_mail_capture"))
        view.setMaxLength(6);
        // Casts the layout params InputLayout already holds, which fails if they are null or not
        // LinearLayout params; the changed margin is applied through the requestLayout call below.
        val inputLayoutParams = view.layoutParams as LinearLayout.LayoutParams
        inputLayoutParams.topMargin = ScreenUtils.getDesignPx(context, 15f)
        view.tvCode.isClickable = true
        // Listener entries 16 and 17 dispatch with a null receiver and pass this view explicitly
        // as an argument, unlike the method entries.
        view.setCodeClickListener(View.OnClickListener { v ->
            m__m?.let {
                if (it.isRedirect(16)) {
                    it.invocationDispatch(16, null, this@DeviceGrantView, v)
                    return@OnClickListener
                }
            }
            action?.sendCode()
        })
        view.setIntervalViewColor(UIConfigCenter.Colors.VERTICAL_LINE)
        setInputGameRes(view)
        view.requestLayout()
        view.setFinishInputListener(TextView.OnEditorActionListener { v, actionId, event ->
            m__m?.let {
                if (it.isRedirect(17)) {
                    return@OnEditorActionListener it.invocationDispatch(17, null, this@DeviceGrantView, view, v, actionId, event) as Boolean
                }
            }
            action?.inputFinish(view.text)
            // Returning false reports the editor action as not consumed, so the default handling
            // still runs after inputFinish.
            false
        })
        return view
    }

    /**
     * 输入布局样式，复用游戏UI
     * @param xItemLaout 输入布局
     */
    private fun setInputGameRes(xItemLaout: InputLayout) {
        m__m?.let {
            if (it.isRedirect(13)) {
                it.invocationDispatch(13, this, xItemLaout)
                return
            }
        }
        // The input background is a stretchable nine-patch sized with getPx(80); if it cannot be
        // created, the input keeps its own background.
        StretchableDrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80))?.let {
            xItemLaout.background = it
        }
        xItemLaout.setHintColor(UIConfigCenter.Colors.CIPHER_TEXT)
        xItemLaout.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        xItemLaout.setTextSize(ScreenUtils.getDesignPx(context, Text.SIZE_28))
        xItemLaout.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
    }

    /**
     * 验证码确定按钮
     * @return 确定按钮
     */
    private fun createGrantButton(): MainStyleButton {
        m__m?.let {
            if (it.isRedirect(14)) {
                return it.invocationDispatch(14, this, *ArrayHelper.EMPTY) as MainStyleButton
            }
        }
        val button = MainStyleButton(context)
        // The button height is 80 design units from ScreenUtils, while its top margin uses
        // getPx(45).
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 80f))
        layoutParams.topMargin = getPx(45)
        button.layoutParams = layoutParams
        button.text = OSTools.getString("next")
        return button
    }

    /**
     * 其他方式
     * @return 其他方式
     */
    private fun createOtherWay(): TextView {
        m__m?.let {
            if (it.isRedirect(15)) {
                return it.invocationDispatch(15, this, *ArrayHelper.EMPTY) as TextView
            }
        }
        val tv = WordWrapTextView(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 40f)
        tv.layoutParams = layoutParams
        tv.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
        tv.isClickable = true
        tv.text = OSTools.getString("other_way_verification")
        tv.gravity = Gravity.CENTER_HORIZONTAL
        tv.setOnClickListener(View.OnClickListener { v ->
            m__m?.let {
                if (it.isRedirect(18)) {
                    it.invocationDispatch(18, null, this@DeviceGrantView, v)
                    return@OnClickListener
                }
            }
            // Only forwards the tap; switching ways is left to the Action, and nothing happens if
            // action is null.
            action?.switch_()
        })
        return tv
    }

    /**
     * m__m is shared by every instance; while it is null, every member runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
