/*
 * Builds an age-gate panel: a centered subtitle, a month/year text field and a "next" button that
 * stays disabled until the field holds a valid MM/YYYY value. getContentView builds the three
 * children in that vertical order, loading gameResource first so that setInputGameRes can read it,
 * and createButton stores the button in btMainStyle. A TextWatcher on the field reshapes the text
 * as the user types: it zero-pads the month, inserts the slash and undoes input past seven
 * characters. After each edit it enables or disables the button and records birthMonth and
 * birthYear. Each method, and the accessors of btMainStyle, birthMonth and birthYear, first checks
 * the shared m__m and returns invocationDispatch's result instead of running its own body when
 * isRedirect reports that member's index.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import kotlin.math.min

/**
 *  输入年龄界面
 */
class AgeInputLayout(activity: Activity) : SimpleLayout(
    activity,
    OSTools.getString("account_age_date_picker_title"),
    true,
    -2,
    false,
    false
) {

    /**
     * Shared by all instances. While it is null, every guarded member runs its own body. Each
     * guard passes a fixed index (0 to 14) to isRedirect and passes the arguments on to
     * invocationDispatch.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /** 主按钮*/
    var btMainStyle: MainStyleButton? = null
        get() {
            // Indices 0 and 1 cover this getter and setter. A redirected setter returns without
            // writing the backing field.
            m__m?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(0)) {
                    return _runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as MainStyleButton?
                }
            }
            return field
        }
        set(value) {
            m__m?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(1)) {
                    _runtimeDirector.invocationDispatch(1, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * Set in getContentView from SdkConfig's gameResource map, keyed by this class's fully
     * qualified name. setInputGameRes only checks it for null and never reads its entries.
     */
    @JvmField
    var gameResource: Map<String, String>? = null

    /** 出生月份*/
    var birthMonth = 0
        get() {
            // Stays 0 until the watcher accepts a full MM/YYYY text. Later invalid edits do not
            // reset it, so it keeps the last accepted month.
            m__m?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(2)) {
                    return _runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(3)) {
                    _runtimeDirector.invocationDispatch(3, this, value)
                    return
                }
            }
            field = value
        }

    /** 出生年份*/
    var birthYear = 0
        get() {
            // Takes any year that parses as an integer, so "05/0000" stores 0.
            m__m?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(4)) {
                    return _runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(5)) {
                    _runtimeDirector.invocationDispatch(5, this, value)
                    return
                }
            }
            field = value
        }

    override fun getContentView(): View? {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(6)) {
                return _runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as View?
            }
        }

        // This must run before createDateInput, because setInputGameRes reads gameResource. A
        // stored value that is not a Map throws ClassCastException here.
        gameResource = SdkConfig.getInstance().gameResource[AgeInputLayout::class.java.name] as Map<String, String>?
        //背景
        val bg = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        // The parent keeps its existing background when the nine-patch fails to load.
        if (null != bg) {
            parent.background = bg
        }
        parent.id = R.id.layout_oversea_age_gate
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Margins are given in design units. For example, 40 on a screen whose shorter side is
        // 1080 px becomes 57 px.
        layoutParams.leftMargin = getDesignPx(40)
        layoutParams.rightMargin = getDesignPx(40)
        layoutParams.topMargin = getDesignPx(10)
        layoutParams.bottomMargin = getDesignPx(40)
        layout.layoutParams = layoutParams
        // The button is created after the input, but the watcher reads btMainStyle only when the
        // text changes, and its null-safe calls skip any edit made before then.
        layout.addView(createDateTips())
        layout.addView(createDateInput())
        layout.addView(createButton())
        return layout
    }

    /**
     *  创建日期提示文本
     */
    private fun createDateTips(): TextView? {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(7)) {
                return _runtimeDirector.invocationDispatch(7, this, *ArrayHelper.EMPTY) as TextView?
            }
        }

        val birthdayTips = TextView(context)
        birthdayTips.id = R.id.text_oversea_age_gate_content
        val textParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textParams.bottomMargin = getDesignPx(30)
        birthdayTips.layoutParams = textParams
        birthdayTips.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        // Text size goes through getDesignPx and is applied in raw pixels, so it scales with the
        // screen like the margins.
        birthdayTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        birthdayTips.setLineSpacing(0.0f, 1.5f)
        birthdayTips.text = OSTools.getString("account_age_date_picker_subtitle")
        birthdayTips.gravity = Gravity.CENTER
        return birthdayTips
    }

    /**
     *  年龄输入框
     */
    private fun createDateInput(): InputLayout? {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(8)) {
                return _runtimeDirector.invocationDispatch(8, this, *ArrayHelper.EMPTY) as InputLayout?
            }
        }

        //输入格式：MM/YYYY
        val input = InputLayout(context, 5, OSTools.getString("account_age_date_picker_hint"))
        // The seven-character MM/YYYY cap is applied by the watcher below, not by this limit.
        input.setMaxLength(50)
        input.setInputType(InputType.TYPE_CLASS_DATETIME)
        setInputGameRes(input)
        // Its branches compare the edit's start, before and count with the new text. setText calls
        // made inside it trigger onTextChanged again, so one keystroke can pass through several
        // branches.
        input.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                try {
                    // This branch handles the first character typed into an empty field. "5"
                    // becomes "05", while "1" and "0" stay as they are because they can begin 10
                    // to 12 or 01 to 09. This setText reenters with start 0, before 1 and count 2,
                    // which takes the next branch.
                    if (before == 0 && start == 0 && count == 1 && (s?.length ?: 0) == 1 && s?.contains("/") != true) {
                        //月份小于10的改两位数
                        if (s != null && TextUtils.isDigitsOnly(s)) {
                            val m = s.toString().toInt()
                            if (m in 2..9) {
                                input.input.setText(StringUtils.safeFormat("0%s",s))
                            }
                        }
                    } else if (before == 1 && start == 0 && count == 2 && (s?.length ?: 0) == 2 && s?.contains("/") != true) {
                        //添加月份后面年份的分割线
                        post {
                            // This branch runs when a two-character text replaces a one-character
                            // one, as after the padding above. For example, "05" is posted as
                            // "05/" with the cursor at 3. Posting defers the change until the
                            // current callback has returned.
                            input.input.setText(StringUtils.safeFormat("%s/",s))
                            input.input.setSelection((s?.length ?: 0) + 1)
                        }
                    } else if (before == 0 && start == 1 && count == 1 && (s?.length ?: 0) == 2 && s?.contains("/") != true) {
                        if (s != null && TextUtils.isDigitsOnly(s)) {
                            val m = s.toString().toInt()
                            // This branch handles a second character typed after the first. "12"
                            // passes and becomes "12/" with the cursor at 3. "19" fails and
                            // becomes "01/9" with the cursor at 4.
                            if (m in 1..12) {
                                //添加月份后面年份的分割线
                                post {
                                    input.input.setText(StringUtils.safeFormat("%s/",s))
                                    input.input.setSelection(s.length+1)
                                }
                            } else {
                                //月份不在1~12时，首位补0作为月份，第二位作为年份开头
                                post {
                                    input.input.setText(StringUtils.safeFormat("0%s/%s",s[0],s[1]))
                                    input.input.setSelection(s.length+2)
                                }
                            }
                        }
                    } else if (s!=null && s.length>7) {
                      //禁止输入超过7个字符，撤销本次输入
                        val text = (if (start == 0) "" else s!!.subSequence(0, start)
                            .toString()) + if (start + count >= s.length) "" else s.subSequence(
                            start + count,
                            s.length
                        ).toString()
                        // The new text is s with the just-inserted range from start to start+count
                        // removed. Typing "5" after "12/2024" (start 7, count 1) restores
                        // "12/2024" and moves the cursor to the end.
                        post {
                            input.input.setText(text)
                            input.input.setSelection(text.length)
                        }
                    }

                    //确认是否解锁下一步
                    s?.let { text ->
                        if (text.length==7) {
                            //第一个分割线需位于月份之后
                            var divide: Boolean? = null
                            // The loop stops at the first slash. divide stays null unless that
                            // slash is at index 2, so "1/12024" goes straight to the disabling
                            // code.
                            for (i in text.indices) {
                                if (text[i] == '/') {
                                    if (i == 2) {
                                        divide = true
                                    }
                                    break
                                }
                            }
                            divide?.let {
                                //月份加分割线为3位、年份为4位
                                val dividePosition = text.lastIndexOf('/')
                                // With exactly one slash at index 2, the split yields a
                                // two-character month and a four-character year. "12/2024" gives
                                // 12 and 2024, while "12/20/4" is rejected because its last slash
                                // is at index 5.
                                val month = text.split("/")[0].toIntOrNull()
                                val year = text.split("/")[1].toIntOrNull()
                                if (dividePosition==2 && month != null && year != null && month in 1..12) {
                                    // When enabled, the button gets a selector built from the
                                    // default and pressed nine-patches.
                                    btMainStyle?.isEnabled = true
                                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                                    btMainStyle?.background = DrawableUtils.newSelector(StretchableDrawableUtils.createNinePatch(context,
                                        Icon.getIconPath("sdk/img/m_btn_primary_default.png"), getPx(80) as Int),
                                        StretchableDrawableUtils.createNinePatch(context,
                                            Icon.getIconPath("sdk/img/m_btn_primary_pressed.png"), getPx(80) as Int))
                                    // A non-digit in either part or a month outside 1..12 falls
                                    // through to the disabling code below.
                                    birthMonth = month
                                    birthYear = year
                                    // This is the only early exit. It leaves the button enabled
                                    // and skips the disabling code, which otherwise runs after
                                    // every edit, shorter ones included.
                                    return
                                }
                            }

                        }
                    }

                    //格式不符合时禁用按钮
                    btMainStyle?.isEnabled = false
                    // This restores the same disabled look that createButton gives the button at
                    // first.
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
                    btMainStyle?.background = StretchableDrawableUtils.createNinePatch(context,
                        "sdk/img/m_btn_primary_disable.png", getPx(80) as Int)


                } catch (e: Throwable) {
                    // Any throwable is logged and the edit stands. The button keeps whatever state
                    // it had before the failing step.
                    LogUtils.e("TextWatcher Error", e)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        return input
    }

    /**
     * The fixed input background and clear icon are applied only when gameResource is not null.
     * inputLayout!! throws on null, though createDateInput always passes its own input.
     */
    private fun setInputGameRes(inputLayout: InputLayout?) {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(9)) {
                _runtimeDirector.invocationDispatch(9, this, inputLayout)
                return
            }
        }

        //有自定义输入框样式
        if (gameResource != null) {
            //背景
            val bgPadding = StretchableDrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80) as Int
            )
            if (null != bgPadding) {
                inputLayout!!.background = bgPadding
            }
            inputLayout!!.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
        }
    }

    /**
     *  创建按钮（确定按钮）
     */
    private fun createButton(): LinearLayout? {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(10)) {
                return _runtimeDirector.invocationDispatch(10, this, *ArrayHelper.EMPTY) as LinearLayout?
            }
        }

        val layout = LinearLayout(context)
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80) as Int)
        layoutParams.topMargin = getDesignPx(40)
        layout.layoutParams = layoutParams
        // btMainStyle is assigned only here, so setMainStyleListener has no button to attach to
        // before getContentView has run.
        btMainStyle = createNextButton()
        if (null != btMainStyle) {
            btMainStyle!!.id = R.id.button_oversea_age_gate_confirm
        }

        layout.addView(btMainStyle)

        btMainStyle?.let {
            // The button starts disabled, matching the watcher's reject state.
            it.isEnabled = false
            it.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
            it.background = StretchableDrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_primary_disable.png", getPx(80) as Int
            )
        }
        return layout
    }

    private fun createNextButton(): MainStyleButton? {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(11)) {
                return _runtimeDirector.invocationDispatch(11, this, *ArrayHelper.EMPTY) as MainStyleButton?
            }
        }

        val next = MainStyleButton(context)
        // Width 0 with weight 1 makes the button fill the row.
        next.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        next.text = OSTools.getString("next")
        // This listener does nothing unless index 14 is redirected, and it passes null as the
        // receiver. setMainStyleListener replaces it, because a View keeps only one click
        // listener.
        next.setOnClickListener { v ->

            m__m?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(14)) {
                    _runtimeDirector.invocationDispatch(14, null, v)
                    return@setOnClickListener
                }
            }

        }
        return next
    }

    /**
     *  设置按钮点击事件
     */
    fun setMainStyleListener(listener: View.OnClickListener) {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(12)) {
                _runtimeDirector.invocationDispatch(12, this, listener)
                return
            }
        }

        // Calls made before createButton has run do nothing, because of the null-safe call.
        btMainStyle?.setOnClickListener(listener)
    }

    /**
     *  计算设计中px
     */
    fun getDesignPx(px: Int): Int {

        m__m?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(13)) {
                return _runtimeDirector.invocationDispatch(13, this, px) as Int
            }
        }

        // This scales a length from a 750-unit design width to the shorter side of the full
        // display metrics, so portrait and landscape give the same result.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getRealMetrics(outMetrics)
        // For example, 40 on a 1080×2400 display gives 40 / 750 × 1080 = 57.6, which the integer
        // conversion truncates to 57.
        return (px / 750.0f * min(outMetrics.widthPixels, outMetrics.heightPixels)).toInt()
    }
}
