/*
 * Builds one row of an alternative-login chooser: an icon on the left and a caption to its right,
 * both vertically centred in a RelativeLayout. The constructor takes every size, colour and asset
 * from a LoginViewType. That type pairs one login choice (More, Google, Facebook, Twitter or
 * Tourist) with a TemplateLoginViewInfo preset, Big or Small, which holds the dimensions. Preset
 * dimensions pass through getPx before use, and a game-supplied bottomBtnColor entry from
 * SdkConfig may replace the caption colours. Nearly every method and accessor first checks a
 * static RuntimeDirector field; when it reports a redirect for that method's index, the dispatched
 * result is returned instead of the body.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity
import kotlin.math.roundToInt

/**
 * 其他登陆方式布局
 */
class MultipleLoginLayout(context: Context, type: LoginViewType) :
    RelativeLayout(context) {

    /**
     * Id given to the icon view so the caption can be placed with RIGHT_OF. It is an instance
     * field, so every layout uses the same value 200, which is enough because the rule is resolved
     * only among this layout's own children.
     */
    @JvmField
    val ID_ICON = 200

    /**
     * Converts a design-unit value from the size preset to pixels through ScreenUtils.getDesignPx,
     * using this view's context. All icon sizes, the text size and the margin go through here,
     * while noticeWidth and noticeHeight do not.
     */
    private fun getPx(dpValue: Int): Float {
        // Redirect guard repeated in every method of this document: when the companion's
        // runtimeDirector is set and isRedirect is true for this method's index, the dispatched
        // value is cast and returned and the body below is skipped. With a null director the body
        // always runs.
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                // The cast assumes the dispatched result is a Float; any other type throws
                // ClassCastException here.
                return it.invocationDispatch(0, this, dpValue) as Float
            }
        }

        // Reached only without a redirect; the pixel value is returned as a float, unrounded.
        return ScreenUtils.getDesignPx(context, dpValue).toFloat()
    }

    /**
     * Builds the whole row once at construction; nothing is rebuilt if the type, the preset or the
     * config changes later.
     */
    init {
        // Per-class overrides keyed by this class's fully qualified name. The result is null when
        // the game config has no entry for this layout, and then the preset colours stay.
        val map = SdkConfig.getInstance().gameResource[MultipleLoginLayout::class.java.name]

        // Read through getSize, so a redirect on LoginViewType can substitute a different preset
        // from the one passed to the type's constructor.
        val size = type.getSize()
        //设置icon
        val icon = ImageView(context).apply {
            // Normal and pressed icons are decoded at the same pixel size and handed to
            // DrawableUtils.newSelector, normal first and pressed second, so the image follows the
            // view's pressed state.
            setImageDrawable(
                DrawableUtils.newSelector(
                    DrawableUtils.getDrawable(
                        context,
                        type.getIconPath(),
                        getPx(size.iconWidth),
                        getPx(size.iconHeight)
                    ),
                    DrawableUtils.getDrawable(
                        context,
                        type.getPressedIconPath(),
                        getPx(size.iconWidth),
                        getPx(size.iconHeight)
                    )
                )
            )
            // toInt truncates, so a conversion giving 49.6 px makes a 49 px box, while the
            // drawables above received the unrounded float.
            layoutParams = LayoutParams(getPx(size.iconWidth).toInt(), getPx(size.iconHeight).toInt())
                .apply {
                    // Centres the icon vertically; with no horizontal rule it sits at the layout's
                    // left edge.
                    addRule(CENTER_VERTICAL)
                }
            // FIT_CENTER in both presets; it governs how the drawable is scaled when its size and
            // the box differ.
            scaleType = size.iconScaleType
            // Must be set before layout, because the caption's RIGHT_OF rule looks the anchor up
            // by this id among the children.
            id = ID_ICON
        }
        addView(icon)

        //设置说明
        WordWrapTextView(context).apply {
            // noticeWidth and noticeHeight go in unconverted, so they are read as raw pixels or
            // LayoutParams constants; both presets use WRAP_CONTENT.
            layoutParams = LayoutParams(size.noticeWidth, size.noticeHeight)

            // The caption is fixed at construction from getNoticeContent and is not refreshed
            // afterwards.
            text = type.getNoticeContent()

            // Start from the preset colours; they are replaced only when the config entry passes
            // the length check below.
            var noticeColor = size.noticeColor
            var noticePressedColor = size.noticePressedColor
            // The entry is used only if present and exactly as long as the ten-character sample,
            // which is "0x" plus eight hex digits. A six-digit form such as "0x105CFD" fails the
            // check, and so does an empty string, leaving the preset colours in place.
            if (map?.get("bottomBtnColor") != null && map.get("bottomBtnColor")!!.length == "0xFF105CFD".length) {
                // str2Hex converts the whole string, alpha included, and toInt keeps the low 32
                // bits as an ARGB colour int.
                noticeColor = StringUtils.str2Hex(map["bottomBtnColor"]).toInt()
                // The pressed colour keeps the configured RGB but swaps in a fixed alpha byte. For
                // "0xFF105CFD", substring(4) drops "0xFF" and leaves "105CFD", so the parsed
                // string becomes "0x4d105CFD". The presets follow the same pattern: 0xFF333333
                // normally and 0x4d333333 when pressed.
                noticePressedColor =
                    StringUtils.str2Hex("0x4d" + map["bottomBtnColor"]!!.substring(4)).toInt()
            }

            // ColorStateList uses the first state set that matches, and the empty set matches
            // every state. The pressed entry must therefore stay first, or the pressed colour
            // would never show.
            setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                    intArrayOf(
                        noticePressedColor, // pressed
                        noticeColor // default
                    )
                )
            )

            // The size is already in pixels from getPx, so it is applied in pixel units; SP units
            // would scale the converted value again by density and font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(size.noticeSize))
            (layoutParams as LayoutParams).apply {
                // Places the caption to the right of the icon via ID_ICON, set above.
                addRule(RIGHT_OF, ID_ICON)
                // Vertically centred like the icon, so both share a midline whichever of them is
                // taller.
                addRule(CENTER_VERTICAL)
                // roundToInt rounds to the nearest pixel, so a margin converting to 14.6 px
                // becomes 15, where toInt would give 14.
                leftMargin = getPx(size.margin).roundToInt()
            }
        }.let {
            // Added as the second child, keeping the layout params whose rules were added above.
            addView(it)
        }
    }

    /**
     * Size preset contract read by the constructor. Icon sizes, noticeSize and margin are design
     * units converted by getPx, noticeWidth and noticeHeight are used as given, and the colours
     * are ARGB ints. Every property is a var, so changing a preset affects every layout built from
     * it afterwards.
     */
    interface TemplateLoginViewInfo {
        var iconWidth: Int
        var iconHeight: Int
        var iconScaleType: ImageView.ScaleType

        var noticeWidth: Int
        var noticeHeight: Int
        var noticeColor: Int
        var noticePressedColor: Int
        var noticeSize: Int

        var margin: Int

        /**
         * Larger preset: an 80×80 icon, text size 32 and margin 30 in design units. As an object
         * it is one shared instance, so assigning any of its properties changes it for every
         * caller.
         */
        object Big : TemplateLoginViewInfo {
            /**
             * Redirect hook for Big's accessors. Getters use even indices and each setter the next
             * odd one, from 0 and 1 for iconWidth up to 16 and 17 for margin.
             */
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            /**
             * A redirected setter returns before storing, so the backing field keeps its previous
             * value and the unredirected getter still returns it.
             */
            override var iconWidth: Int = 80
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(0)) {
                            return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(1)) {
                            it.invocationDispatch(1, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var iconHeight: Int = 80
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(2)) {
                            return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(3)) {
                            it.invocationDispatch(3, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var iconScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(4)) {
                            return it.invocationDispatch(4, this, *ArrayHelper.EMPTY) as ImageView.ScaleType
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(5)) {
                            it.invocationDispatch(5, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticeWidth: Int = LayoutParams.WRAP_CONTENT
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(6)) {
                            return it.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(7)) {
                            it.invocationDispatch(7, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticeHeight: Int = LayoutParams.WRAP_CONTENT
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(8)) {
                            return it.invocationDispatch(8, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(9)) {
                            it.invocationDispatch(9, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticeColor: Int = 0xFF333333.toInt()
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(10)) {
                            return it.invocationDispatch(10, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(11)) {
                            it.invocationDispatch(11, this, value)
                            return
                        }
                    }

                    field = value
                }
            /**
             * Same RGB as noticeColor with a lower alpha byte, matching how the constructor
             * derives the pressed colour from the config string.
             */
            override var noticePressedColor: Int = 0x4d333333
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(12)) {
                            return it.invocationDispatch(12, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(13)) {
                            it.invocationDispatch(13, this, value)
                            return
                        }
                    }

                    field = value
                }
            /**
             * Text size in design units; it is converted by getPx and then set in pixels.
             */
            override var noticeSize: Int = 32
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(14)) {
                            return it.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(15)) {
                            it.invocationDispatch(15, this, value)
                            return
                        }
                    }

                    field = value
                }

            /**
             * Gap between icon and caption in design units; rounded to whole pixels when applied.
             */
            override var margin: Int = 30
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(16)) {
                            return it.invocationDispatch(16, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(17)) {
                            it.invocationDispatch(17, this, value)
                            return
                        }
                    }

                    field = value
                }
        }

        /**
         * Smaller preset with the same fields and accessor indices as Big, but with a 50×50 icon,
         * text size 24 and margin 15. Its colours, scale type and notice dimensions match Big.
         */
        object Small : TemplateLoginViewInfo {
            /**
             * Separate from Big's director, so a redirect can target one preset without the other.
             */
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            override var iconWidth: Int = 50
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(0)) {
                            return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(1)) {
                            it.invocationDispatch(1, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var iconHeight: Int = 50
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(2)) {
                            return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(3)) {
                            it.invocationDispatch(3, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var iconScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(4)) {
                            return it.invocationDispatch(4, this, *ArrayHelper.EMPTY) as ImageView.ScaleType
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(5)) {
                            it.invocationDispatch(5, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticeWidth: Int = LayoutParams.WRAP_CONTENT
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(6)) {
                            return it.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(7)) {
                            it.invocationDispatch(7, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticeHeight: Int = LayoutParams.WRAP_CONTENT
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(8)) {
                            return it.invocationDispatch(8, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(9)) {
                            it.invocationDispatch(9, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticeColor: Int = 0xFF333333.toInt()
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(10)) {
                            return it.invocationDispatch(10, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(11)) {
                            it.invocationDispatch(11, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticePressedColor: Int = 0x4d333333
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(12)) {
                            return it.invocationDispatch(12, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(13)) {
                            it.invocationDispatch(13, this, value)
                            return
                        }
                    }

                    field = value
                }
            override var noticeSize: Int = 24
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(14)) {
                            return it.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(15)) {
                            it.invocationDispatch(15, this, value)
                            return
                        }
                    }

                    field = value
                }

            override var margin: Int = 15
                get() {
                    runtimeDirector?.let {
                        if (it.isRedirect(16)) {
                            return it.invocationDispatch(16, this, *ArrayHelper.EMPTY) as Int
                        }
                    }

                    return field
                }
                set(value) {
                    runtimeDirector?.let {
                        if (it.isRedirect(17)) {
                            it.invocationDispatch(17, this, value)
                            return
                        }
                    }

                    field = value
                }
        }
    }

    /**
     * Binds one login choice to a size preset. Subclasses supply the two icon asset paths, the
     * caption and an integer type code, and the layout constructor reads them after getSize.
     */
    abstract class LoginViewType(@JvmField val size: TemplateLoginViewInfo) {
        /**
         * Resolved through Icon.getIconPath and passed with the pixel size to
         * DrawableUtils.getDrawable for the normal state; getPressedIconPath feeds the pressed
         * state the same way.
         */
        abstract fun getIconPath(): String

        abstract fun getPressedIconPath(): String

        /**
         * Caption text; each subclass looks it up with OSTools.getString under its own key.
         */
        abstract fun getNoticeContent(): String

        /**
         * Distinguishes the choices: Tourist 3, Google 4, Facebook 5, Twitter 6 and More -1000.
         * MultipleLoginLayout itself never reads it.
         */
        abstract fun getTypeCode(): Int

        /**
         * Returns the constructor's preset unless redirected; reading the public size field
         * directly skips this redirect check.
         */
        fun getSize(): TemplateLoginViewInfo {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as TemplateLoginViewInfo
                }
            }

            return size
        }

        /**
         * Consulted only by getSize. Each subclass declares its own companion director, which its
         * own methods use instead of this one.
         */
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Choice using the more and more_pressed icons and the "more" string key; its type code -1000
     * stands apart from the small positive codes of the other choices.
     */
    class More(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override fun getIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/more.png")
        }

        override fun getPressedIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/more_pressed.png")
        }

        override fun getNoticeContent(): String {
            runtimeDirector?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
                }
            }

            return OSTools.getString("more")
        }

        override fun getTypeCode(): Int {
            runtimeDirector?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Int
                }
            }

            return -1000
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Google choice with the select_google icons, the "Google" string key and type code 4. Its
     * redirect indices are ordered differently from the other subclasses: 0 for getNoticeContent,
     * then 1 and 2 for the icon paths.
     */
    class Google(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override fun getIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/select_google.png")
        }

        override fun getPressedIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/select_google_pressed.png")
        }

        override fun getNoticeContent(): String {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
                }
            }

            return OSTools.getString("Google")
        }

        override fun getTypeCode(): Int {
            runtimeDirector?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Int
                }
            }

            return AccountEntity.TYPE_GOOGLE
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Facebook choice with the facebook icons, the "facebook" string key and type code 5.
     */
    class Facebook(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override fun getIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/facebook.png")
        }

        override fun getPressedIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/facebook_pressed.png")
        }

        override fun getNoticeContent(): String {
            runtimeDirector?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
                }
            }

            return OSTools.getString("facebook")
        }

        override fun getTypeCode(): Int {
            runtimeDirector?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Int
                }
            }

            return AccountEntity.TYPE_FACEBOOK
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Twitter choice with the "twitter" string key and type code 6. Its asset file names begin
     * with a capital T, and asset paths in an APK are case-sensitive.
     */
    class Twitter(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override fun getIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/Twitter.png")
        }

        override fun getPressedIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/Twitter_pressed.png")
        }

        override fun getNoticeContent(): String {
            runtimeDirector?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
                }
            }

            return OSTools.getString("twitter")
        }

        override fun getTypeCode(): Int {
            runtimeDirector?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Int
                }
            }

            return AccountEntity.TYPE_TWITTER
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Tourist choice with the select_guest icons, the "guest" string key and type code 3.
     */
    class Tourist(size: TemplateLoginViewInfo) : LoginViewType(size) {
        override fun getIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/select_guest.png")
        }

        override fun getPressedIconPath(): String {
            runtimeDirector?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
                }
            }

            return Icon.getIconPath("sdk/image/mdkos/normal/select_guest_pressed.png")
        }

        override fun getNoticeContent(): String {
            runtimeDirector?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
                }
            }

            return OSTools.getString("guest")
        }

        override fun getTypeCode(): Int {
            runtimeDirector?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, *ArrayHelper.EMPTY) as Int
                }
            }

            return AccountEntity.TYPE_GUEST
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Director for the layout itself, consulted by getPx; the init block has no redirect check of
     * its own.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
