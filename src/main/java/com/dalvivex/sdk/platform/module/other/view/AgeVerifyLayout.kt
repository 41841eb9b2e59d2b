/*
 * Builds the body of an age-verification dialog: a scrollable tip, worded from the entity's age
 * gate time, sits above a bottom row with a cancel button on the left and a confirm button on the
 * right. getContentView expects an AgeEntity as its first extra, matching the entity handed to the
 * SimpleLayout constructor. It also creates both buttons, so the two listener setters only take
 * effect after it has run. Sizes come from getPx and from getDesignPx, which scales a 750px design
 * to the screen's shorter side.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.views.R
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator

class AgeVerifyLayout(activity: Activity, ageEntity: AgeEntity) :
    SimpleLayout(activity, OSTools.getString("account_age_verify_title"), false, -2, false, false, ageEntity) {
    var btMainStyle: MainStyleButton? = null
    var btCancel: Button? = null
    var gameResource: Map<String, String>? = null

    override fun getContentView(vararg exts: Any?): View {
        // An empty exts throws an index exception, and a first extra that is not an AgeEntity
        // throws ClassCastException.
        val info = exts[0] as AgeEntity
        // Resources are keyed by this class's fully qualified name; the cast is to a nullable map,
        // so a null lookup passes through.
        gameResource = SdkConfig.getInstance().gameResource[this.javaClass.name] as Map<String, String>?
        val drawable = DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
        // If the nine-patch cannot be created, the parent keeps its existing background.
        if (drawable != null) {
            parent.background = drawable
        }
        // The width is the scaled 570 made 10% wider; for example, if getPx(570) returns 570, the
        // width is 627.
        parent.layoutParams.width = (getPx(570) * 1.1).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(-1, -1)
        layoutParams.leftMargin = getDesignPx(40)
        layoutParams.rightMargin = getDesignPx(40)
        layoutParams.topMargin = getDesignPx(10)
        layoutParams.bottomMargin = getDesignPx(40)
        layout.layoutParams = layoutParams

        val scrollView = ScrollView(context)
        scrollView.isVerticalScrollBarEnabled = false
        // The RelativeLayout params are copied into LinearLayout params, which take the width,
        // height and margins but not the CENTER_IN_PARENT rule.
        val scrollLayoutParams = RelativeLayout.LayoutParams(-1, -2)
        scrollLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Weight 1 lets the scroll view take the height left over above the bottom row, so a long
        // tip scrolls while the buttons stay visible.
        scrollView.layoutParams = LinearLayout.LayoutParams(scrollLayoutParams).apply { weight = 1f }
        scrollView.addView(createTip(context, AgeValidator.getValidationTips(info.ageGateTime)))
        layout.addView(scrollView)

        layout.addView(createBottomView(context))
        return layout
    }

    private fun createTip(context: Context, tip: CharSequence): TextView {
        val textView = TextView(context)
        textView.text = tip
        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        // The size is set in raw pixels, so getPx's scaled value is used as is, then enlarged by
        // 10%.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24) * 1.1.toFloat())
        val layoutParams = LinearLayout.LayoutParams(-2, -2)
        layoutParams.topMargin = getPx(20)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        textView.layoutParams = layoutParams
        return textView
    }

    private fun createBottomView(context: Context): RelativeLayout {
        val relativeLayout = RelativeLayout(context)
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80))
        layoutParams.topMargin = getPx(40)
        relativeLayout.layoutParams = layoutParams

        btCancel = Button(context)
        btCancel!!.id = R.id.button_oversea_two_bt_cancel
        // Each button has a fixed scaled width of 230 and fills the row's height of getPx(80).
        val cancelLayoutParams = RelativeLayout.LayoutParams(getPx(230), -1)
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        btCancel!!.layoutParams = cancelLayoutParams
        btCancel!!.text = OSTools.getString("combo_platform_cancel")
        btCancel!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28) * 1.1.toFloat())
        btCancel!!.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        btCancel!!.setPadding(0, 0, 0, 0)
        relativeLayout.addView(btCancel)
        // Both nine-patches are stretched to the 80 row height and combined below into a selector
        // that shows the pressed image while the button is touched.
        var normalDrawable =
            StretchableDrawableUtils.createNinePatch(
                this.context,
                Icon.getIcon("sdk/img/m_btn_secondary_default.png"),
                getPx(80)
            )
        var pressDrawable =
            StretchableDrawableUtils.createNinePatch(
                this.context,
                Icon.getIcon("sdk/img/m_btn_secondary_pressed.png"),
                getPx(80)
            )
        btCancel!!.background = DrawableUtils.newSelector(normalDrawable, pressDrawable)
        // Clearing the state list animator removes the platform's press elevation animation, so
        // only the drawable selector reacts to touch.
        btCancel!!.stateListAnimator = null
        btMainStyle = MainStyleButton(context)
        btMainStyle!!.id = R.id.button_oversea_two_bt_confirm
        val confirmLayoutParams = RelativeLayout.LayoutParams(getPx(230), -1)
        confirmLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        btMainStyle!!.layoutParams = confirmLayoutParams
        btMainStyle!!.text = OSTools.getString("next")
        btMainStyle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28) * 1.1.toFloat())
        btMainStyle!!.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        // Only when SDKInfo.isNap() is true, the confirm text darkens on press and turns white on
        // release or cancel.
        if (SDKInfo.isNap()) {
            val rightButton = btMainStyle!!
            rightButton.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    rightButton.setTextColor(-0xcccccd)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    rightButton.setTextColor(Color.WHITE)
                }
                // Returning false leaves the event unconsumed, so the button's own click and
                // pressed-state handling still run.
                false
            }
        }
        relativeLayout.addView(btMainStyle)
        return relativeLayout
    }

    /**
     * Scales a size given for a 750px design to the shorter side of the real screen.
     */
    fun getDesignPx(px: Int): Int {
        // The display is queried on every call, and getRealMetrics includes the system bars in the
        // size.
        val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val disp = mWindowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        disp.getRealMetrics(outMetrics)
        val deviceWidth = outMetrics.widthPixels
        val deviceHeight = outMetrics.heightPixels
        var deviceMinSize = 0
        deviceMinSize = if (deviceWidth > deviceHeight) {
            deviceHeight
        } else {
            deviceWidth
        }
        // For example, on a 1080x2400 screen the shorter side is 1080, so getDesignPx(40) gives 40
        // / 750 * 1080 = 57.6, truncated to 57.
        return (px / 750f * deviceMinSize).toInt()
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        // This does nothing if getContentView has not yet created the button, and a later call
        // replaces the earlier listener.
        btMainStyle?.setOnClickListener(listener)
    }

    fun setCancelListener(listener: View.OnClickListener) {
        btCancel?.setOnClickListener(listener)
    }
}
