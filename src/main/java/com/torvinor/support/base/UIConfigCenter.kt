/*
 * Loads assets_config.json once, storing its image-name list and a map of color ids to hex
 * strings, and passes its font_scale value to Text.changeSize. The nested Colors object then turns
 * each color key into a color int, using the map entry or a built-in hex default. Because Colors
 * reads the map only when it is first accessed, init must run before any Colors value is read.
 */
package com.torvinor.support.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils

/**
 * UI 配置中心
 */
object UIConfigCenter {
    /**
     * Holds the asset's colors keyed by id, with any alpha already inserted. If the file repeats
     * an id, associate keeps the last one, and a second init call merges into the existing
     * entries.
     */
    private val colorMap = HashMap<String, String>()
    var halfCircleImages: List<String> = emptyList()
        private set
    @JvmStatic
    fun init(context: Context) {
        try {
            // use closes the asset stream. A missing file or bad JSON goes to the catch below, so
            // colorMap stays empty and every color keeps its default.
            context.assets.open("assets_config.json").use { it ->
                val config = GsonUtils.toBean(it, AssetsConfig::class.java)
                halfCircleImages = config?.halfCircleImages ?: emptyList()
                Text.changeSize(Text.Type.ADD, config.scale)
                config?.colors?.associate { it.id to mayInsertTransparency(it.transparency, it.color) }
                    ?.let { colors -> colorMap.putAll(colors) }
            }
        } catch (e: Exception) {
            LogUtils.d("资源配置文件解析失败: ${e.message}")
            e.printStackTrace()
        }
    }

    // 透明度为百分比，换算成两位十六进制的 alpha 插到 # 之后
    private fun mayInsertTransparency(transparency: Int, color: String): String {
        // A value of 100 means fully opaque, so the color string is returned unchanged.
        if (transparency != 100) {
            // Integer division is used here. For example, 50 gives 50*255/100 = 127, which is hex
            // "7f", so "#5C5D61" becomes "#7f5C5D61". A value of 5 gives 12, hex "c", padded to
            // "0c".
            return color.replace("#", "#${Integer.toHexString(transparency * 255/100).padStart(2, '0')}")
        }
        return color
    }

    private data class AssetsConfig(
        @SerializedName("font_scale")
        val scale: Int,
        val colors: List<ColorConfig>,
        @SerializedName("half_circle_images")
        val halfCircleImages:List<String>? = emptyList()
    )

    private data class ColorConfig(
        val color: String,
        val id: String,
        val transparency: Int
    )

    /**
     * Kotlin initializes this object on first access and evaluates each val only once. A value
     * read before init ran keeps its default permanently.
     */
    object Colors {
        val TITLE_TEXT = getColor("titletext", "#222224")
        val SUBTITLE_TEXT = getColor("subtitletext", "#5C5D61")
        val VERTICAL_LINE = getColor("verticalline", "#E4E5EB")
        val MODULE_FILL = getColor("modulefill", "#F9FAFC")
        val LIST_STROKE = getColor("liststroke", "#E4E5EB")
        val TOAST_TEXT = getColor("toasttext", "#FFFFFF")
        val WARNING_TEXT = getColor("warningtext", "#FB9841")
        val CIPHER_TEXT = getColor("ciphertext", "#C1C2C7")
        val BODY_TEXT = getColor("bodytext", "#98999E")
        val BTN_TEXT_SECONDARY_DEFAULT = getColor("btntext_secondary_d", "#C1C2C7")
        val BTN_TEXT_SECONDARY = getColor("btntext_secondary", "#51A7E0")
        val BTN_TEXT_PRIMARY_DEFAULT = getColor("btntext_primary_d", "#C1C2C7")
        val BTN_TEXT_PRIMARY = getColor("btntext_primary", "#FFFFFF")
        val TEXT_OINTERACT = getColorState("text_ointeract", "#0D5C5D61", "text_ointeract_p", "#5C5D61")
        val TEXT_INTERACT_DEFAULT = getColor("text_interact_d", "#98999E")
        val TEXT_INTERACT_PRESS = getColorState("text_interact", "#51A7E0", "text_interact_p", "#3A87C2")
        val TEXT_INTERACT = getColor("text_interact", "#51A7E0")
        val TAG_BG = getColor("tagbg", "#FF877A")
        val DIM_BACKGROUND = getColor("backgroundColor", "#000000")
        val AMOUNT_TEXT = getColor("amounttext", "#FFE14B")
        val WEBVIEW_FADE_ANIMATION_COLOR = getColor("webview_fade_animation_mask", "#000000")
        val SWITCH_ON_BG = getColor("switch_on_bg", "#4A88FC")
        val SWITCH_OFF_BG = getColor("switch_off_bg", "#F0F1F5")
        val SWITCH_ON_BG_D = getColor("switch_on_bg_d", "#ADCFFF")
        val SWITCH_CIRCLE_ICON = getColor("switch_circle_icon", "#FFFFFF")

        private fun getColor(key: String, defaultColor: String): Int {
            // Color.parseColor accepts the #RRGGBB and #AARRGGBB forms used by the defaults and by
            // mayInsertTransparency.
            return Color.parseColor(colorMap[key] ?: defaultColor)
        }

        private fun getColorState(
            keyNormal: String, normalDefault: String,
            keyPress: String, pressDefault: String
        ): ColorStateList {
            // The pressed spec must come first, because ColorStateList uses the first spec that
            // matches and the empty set matches any state.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                IntArray(0)
            )
            val colors = intArrayOf(
                getColor(keyPress, pressDefault),
                getColor(keyNormal, normalDefault),
            )
            return ColorStateList(states, colors)
        }
    }
}
