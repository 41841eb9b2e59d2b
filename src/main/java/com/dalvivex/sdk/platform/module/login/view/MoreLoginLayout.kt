/*
 * Builds the content of a login panel that stacks the supplied MultipleLoginLayout views in one
 * vertical LinearLayout, and puts a full-size background image on the parent. getContentView picks
 * the background, unpacks its arguments through castType and hands the list to
 * createOtherLoginLayout.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import java.util.ArrayList

class MoreLoginLayout(sdkActivity: SdkActivity, back: Boolean,
                      multipleLoginLayouts: List<MultipleLoginLayout>) : SimpleLayout(sdkActivity,
        back, ScreenUtils.getDesignPx(sdkActivity, 628f),
    *multipleLoginLayouts.toTypedArray()
) {
    override fun getContentView(vararg exts: Any): View {
        val temple = SdkConfig.getInstance().initConfig.isTemple()
        // With isTemple set, a different image is used and scaled to the layout height divided by
        // 1.19; for example, 1190 px becomes 1000 px.
        val drawableBg = if (!temple){
            DrawableUtils.getDrawable(context, Icon.getIconPath("bg.png"),
                com.landaRen.support.utils.ScreenUtils.getLayoutWidth(context),
                com.landaRen.support.utils.ScreenUtils.getLayoutHeight(context))
        } else {
            DrawableUtils.getDrawable(context, Icon.getIconPath("height_460.png"),
                com.landaRen.support.utils.ScreenUtils.getLayoutWidth(context),
                com.landaRen.support.utils.ScreenUtils.getLayoutHeight(context) / 1.19f)
        }
        // The parent keeps its current background when the drawable could not be loaded.
        drawableBg?.let { parent.background = it }
        // exts is passed without a spread, so castType receives the whole array as its single
        // argument and iterates its elements; the result is therefore never null here.
        val layouts = castType(MultipleLoginLayout::class.java, exts)
        return createOtherLoginLayout(layouts!!)
    }

    /**
     * Unpacks the array passed as the first argument; returns null when no argument is given.
     */
    private fun <T> castType(klazz: Class<T>, vararg ext: Any): List<T>? {
        var layouts: ArrayList<T>? = null
        if (ext.isNotEmpty()) {
            layouts = ArrayList()
            val exts = ext[0]
            if (exts is Array<*>) {
                for (obj in exts) {
                    // The cast to T is unchecked after erasure, so a wrong element type only fails
                    // where the list is used as MultipleLoginLayout.
                    layouts.add(obj as T)
                }
            }
        }
        return layouts
    }

    private fun createOtherLoginLayout(layouts: List<MultipleLoginLayout>): ViewGroup {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = getPx(28)
        }

        layouts.forEach {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Every row gets the same left indent and top gap, so the rows line up in one column
            // with equal spacing.
            params.leftMargin = getPx(186)
            params.topMargin = getPx(60)
            it.layoutParams = params
            layout.addView(it)
        }
        return layout
    }
}
