/*
 * Builds the content of an account reactivation dialog: a notice text stacked above a row holding
 * a cancel button and a main-style confirm button. All sizes are design pixels scaled from a
 * 750-wide design to the shorter side of the real screen. getContentView drives construction
 * through createReactivateTips and createTwoButton, and createTwoButton stores the two buttons in
 * btCancel and btMainStyle. The listener setters only reach those buttons once that has run. Every
 * member first checks the shared m__m, and when it is non-null and isRedirect is true for that
 * member's index, invocationDispatch handles the call instead of the local body.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.landaRen.support.utils.DrawableUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.platformmdkos.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import kotlin.math.min

/**
 * 重新激活账号页面
 */
class ReactivateAccountLayout constructor(context: Context) :
    SimpleLayout(
        context,
        OSTools.getString("reactive_account_title"),
        false,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        false,
        false
    ) {

    /**
     * m__m is static, so one director is shared by all instances; while it is null every member
     * runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
    /**
     * Getter dispatches under index 0 and setter under 1; the value is assigned by createTwoButton
     * and stays null until the content view is built.
     */
    var btMainStyle: MainStyleButton? = null
        set(value) {
            val newRuntimeDirector = m__m
            if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(1)) {
                newRuntimeDirector.invocationDispatch(1, this, value)
            } else {
                field = value
            }
        }
        get() {
            val newRuntimeDirector = m__m
            return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(0)) {
                (newRuntimeDirector.invocationDispatch(0, this,
                    ArrayHelper.EMPTY) as MainStyleButton?)
            } else {
                field
            }
        }
    /**
     * Same pattern as btMainStyle with indices 2 for the getter and 3 for the setter.
     */
    var btCancel: Button? = null
        set(value) {
            val newRuntimeDirector = m__m
            if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(3)) {
                newRuntimeDirector.invocationDispatch(3, this, value)
            } else {
                field = value
            }
        }
        get() {
            val newRuntimeDirector = m__m
            return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(2)) {
                (newRuntimeDirector.invocationDispatch(2, this,
                    ArrayHelper.EMPTY) as Button?)
            } else {
                field
            }
        }

    override fun getContentView(): View {
        val newRuntimeDirector = m__m
        // On the redirected path the !! throws if invocationDispatch returns null, since this
        // method must return a View.
        return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(4)) {
            (newRuntimeDirector.invocationDispatch(4, this,
                ArrayHelper.EMPTY) as View?)!!
        } else {
            val nineDrawable: Drawable? = context.let { DrawableUtils.createNinePatch(it, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")) }
            // The parent's background is replaced only when the nine-patch could be created;
            // otherwise it keeps whatever it had.
            if (nineDrawable != null) {
                parent.background = nineDrawable
            }
            parent.id = R.id.layout_oversea_reactive
            val llayout = LinearLayout(context)
            llayout.orientation = LinearLayout.VERTICAL
            // Both -1 values mean MATCH_PARENT; the margins are design pixels, so on a screen
            // whose shorter side is 1080 px a margin of 40 becomes 57 px.
            val llp = LinearLayout.LayoutParams(-1, -1)
            llp.leftMargin = getDesignPx(40)
            llp.rightMargin = getDesignPx(40)
            llp.topMargin = getDesignPx(10)
            llp.bottomMargin = getDesignPx(40)
            llayout.layoutParams = llp
            createReactivateTips().also {
                it.id = R.id.text_oversea_reactive_content
                llayout.addView(it)
            }
            // The notice is added before the button row, so the vertical layout places the text on
            // top.
            llayout.addView(createTwoButton())
            llayout
        }
    }

    private fun createReactivateTips(): TextView {
        val newRuntimeDirector = m__m
        return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(5)) {
            (newRuntimeDirector.invocationDispatch(5, this,
                ArrayHelper.EMPTY) as TextView?)!!
        } else {
            TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(-1, -2)
                setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
                // The 1.5 multiplier spaces lines at one and a half times their normal height; the
                // text size goes through getDesignPx so it scales with the screen like the
                // margins.
                setLineSpacing(0f, 1.5f)
                text = OSTools.getString("reactivate_accoun_notice_os")
                gravity = Gravity.START
            }
        }
    }

    private fun createTwoButton(): LinearLayout {
        val newRuntimeDirector = m__m
        return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(6)) {
            (newRuntimeDirector.invocationDispatch(6, this,
                ArrayHelper.EMPTY) as LinearLayout?)!!
        } else {
            val llayout = LinearLayout(context)
            // The row is 80 design px tall, and its buttons use MATCH_PARENT height so they fill
            // it.
            val llp = LinearLayout.LayoutParams(-1, getDesignPx(80))
            llp.topMargin = getDesignPx(40)
            llayout.layoutParams = llp
            // The cancel button is added first, so it sits at the start of the row and the confirm
            // button follows it.
            btCancel = createCancelButton().also {
                it.id = R.id.button_oversea_reactive_cancel
            }
            llayout.addView(btCancel)
            btMainStyle = createReactivateButton().also {
                it.id = R.id.button_oversea_reactive_confirm
            }
            llayout.addView(btMainStyle)
            llayout
        }
    }

    private fun createReactivateButton(): MainStyleButton {
        val newRuntimeDirector = m__m
        return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(7)) {
            (newRuntimeDirector.invocationDispatch(7, this,
                ArrayHelper.EMPTY) as MainStyleButton?)!!
        } else {
            MainStyleButton(context).apply {
                // Width 0 with weight 1 on both buttons splits the row's leftover width equally;
                // this 40 design px left margin is taken out before the split and forms the gap
                // between them.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    .apply {
                        leftMargin = getDesignPx(40)
                    }
                text = OSTools.getString("reactivate_account")
            }
        }
    }

    private fun createCancelButton(): Button {
        val newRuntimeDirector = m__m
        return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(8)) {
            (newRuntimeDirector.invocationDispatch(8, this,
                ArrayHelper.EMPTY) as Button?)!!
        } else {
            Button(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                    gravity = Gravity.CENTER
                }
                // Text size here goes through ScreenUtils.getDesignPx with the context rather than
                // this class's getDesignPx.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat())
                gravity = Gravity.CENTER
                setPadding(0, 0, 0, 0)
                text = OSTools.getString("cancel")
                setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
                // The selector pairs a default and a pressed nine-patch, both stretched against 80
                // design px, the same height as the button row.
                background = DrawableUtils.newSelector(
                    StretchableDrawableUtils.createNinePatch(context,
                        "sdk/img/m_btn_secondary_default.png",
                        getDesignPx(80).toFloat()),
                    StretchableDrawableUtils.createNinePatch(context,
                        "sdk/img/m_btn_secondary_pressed.png",
                        getDesignPx(80).toFloat()))
            }
        }
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        val newRuntimeDirector = m__m
        if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(9)) {
            newRuntimeDirector.invocationDispatch(9, this, listener)
        } else {
            // Does nothing while btMainStyle is still null, that is, before getContentView has
            // built the buttons.
            btMainStyle?.setOnClickListener(listener)
        }
    }

    fun setCancelListener(listener: View.OnClickListener) {
        val newRuntimeDirector = m__m
        if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(10)) {
            newRuntimeDirector.invocationDispatch(10, this, listener)
        } else {
            // Likewise has no effect until createTwoButton has assigned btCancel.
            btCancel?.setOnClickListener(listener)
        }
    }
    fun getDesignPx(designPx: Int): Int {
        val newRuntimeDirector = m__m
        return if (newRuntimeDirector != null && newRuntimeDirector.isRedirect(11)) {
            (newRuntimeDirector.invocationDispatch(11, this, designPx) as Int?)!!
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            // getRealMetrics reports the full display size, including areas used by system bars.
            display.getRealMetrics(metrics)

            var result = metrics.widthPixels
            // Taking the shorter side gives the same scale in portrait and landscape; for
            // 1080x2340 the base is 1080, so a designPx of 80 gives 80 / 750 * 1080 = 115.2,
            // truncated to 115.
            result = min(result, metrics.heightPixels)

            // 设计图的尺寸是 750
            (designPx.toFloat() / 750F * result).toInt()
        }
    }
}
