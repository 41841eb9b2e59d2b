/*
 * Builds one horizontal row for an account entry: an icon, a thin vertical divider, a column with
 * the account name and, optionally, a last-login time line, and a clickable icon on the right. The
 * constructor stores its arguments, then generateContentLayout creates the children and keeps
 * references to them in the public view properties. setContent and changeRightIcon later update
 * those same children, and each update does nothing when the reference is null. RelativeLayout
 * rules chain the children by id: the divider sits right of ID_ICON, and the account column sits
 * right of ID_SPLITOR.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.sdk.platformmdkos.R
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

/**
 * 用户选择的样式为： 头像图标 | |  上次登录xxx|邮箱/手机号 |   切换右箭头图标
 *
 */
class SelectView : RelativeLayout {

    var ivIcon: ImageView? = null
        set(value) {

            field = value
        }
    var ivRight: ImageView? = null
        set(value) {

            field = value
        }
    var splitor: View? = null
        set(value) {

            field = value
        }
    var tvAccount: TextView? = null
        set(value) {

            field = value
        }
    var timeText: TextView? = null
        set(value) {

            field = value
        }
    /**
     * Starts as a no-op. The right icon's listener reads this property when it is clicked, so a
     * handler assigned after construction still takes effect without rebinding.
     */
    var rightUnit: () -> Unit = {}
        set(value) {

            field = value
        }

    private val account: String
    private val lastLoginTime: String
    private val bgPath: String?
    private val icon: String

    /**
     * When true, the time row is never built and timeText stays null, so setContent cannot show a
     * login time on such a row.
     */
    val stroke: Boolean

    /**
     * Icon path compared while the layout is built to pick a normal/pressed drawable pair; the
     * empty default is replaced in the constructor before it is read.
     */
    private var right: String = ""

    /**
     * Looked up from SdkConfig with this class's fully qualified name as the key, once per
     * instance, at construction.
     */
    var resource: Map<String, String> =
        SdkConfig.getInstance().getCurrentGameResource(javaClass.name)

    /**
     * @param stroke: 描边
     */
    constructor(
        context: Context,
        account: String = "",
        lastLoginTime: String = "",
        bgPath: String? = null,
        icon: String = Icon.getIconPath("sdk/img/login_method_email_default.png"),
        right: String = Icon.getIconPath("sdk/img/input_clean_default.png"),
        stroke: Boolean = true
    ) : super(
        context
    ) {
        // These assignments must come before generateContentLayout runs, because it reads account,
        // lastLoginTime, bgPath, icon, right and stroke; building first would see `right` as "".
        this.account = account
        this.lastLoginTime = lastLoginTime
        this.bgPath = bgPath
        this.icon = icon
        this.right = right
        this.stroke = stroke
        id = R.id.layout_oversea_item
        addView(generateContentLayout())

        // Runs after the content row is added, so the font call gets the finished tree. Any
        // exception is only logged at debug level and construction continues.
        try {
            //设置字体
            ComboFontManager.applyFont(
                this,
                SdkConfig.getInstance().fontsPath,
                ComboFontManager.createTypeface(context)
            )
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }

    }

    /**
     * Sets one drawable at 32 design px, so the right icon loses the pressed-state pair chosen at
     * build time. Updating `right` does not rebuild the row.
     */
    fun changeRightIcon(icon: String) {
        this.right = icon

        ivRight?.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                icon,
                getPx(32)
            )
        )
    }

    fun setRightClickListener(listener: () -> Unit) {
        rightUnit = listener
    }

    /**
     * Full-width row 102 design px tall. Children are added in order: icon, divider, account
     * column, right icon. Their horizontal placement comes from the id rules, not from the order
     * they are added.
     */
    private fun generateContentLayout(): RelativeLayout {
        val layout = RelativeLayout(context)
        layout.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            getPx(102)
        )
        layout.setPadding(
            getPx(30),
            getPx(10),
            getPx(17), getPx(10)
        )
        //布局的背景色
        if (bgPath != null) {
            layout.setBackgroundDrawable(DrawableUtils.createNinePatch(context, bgPath))
        }
        //用户头像icon
        ivIcon = ImageView(context)
        // `params` is reused for each child; rules added after assigning layoutParams still apply
        // because the view holds this same object.
        var params = RelativeLayout.LayoutParams(getPx(50), getPx(50))
        ivIcon?.id = ID_ICON
        ivIcon?.layoutParams = params
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        ivIcon?.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                icon,
                getPx(50), getPx(50)
            )
        )
        layout.addView(ivIcon)
        //分割竖线
        splitor = View(context)
        // Divider is 2 by 44 design px, 20 to the right of the 50 px icon, and centred vertically
        // with it.
        params = RelativeLayout.LayoutParams(getPx(2), getPx(44))
        splitor?.id = ID_SPLITOR
        splitor?.layoutParams = params
        //竖线位于用户头像的右侧
        params.addRule(RelativeLayout.RIGHT_OF, ID_ICON)
        //竖线和用户头像是垂直居中对齐的 所以排版规则为CENTER_VERTICAL居中
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.leftMargin = getPx(20)
        splitor?.setBackgroundColor(UIConfigCenter.Colors.VERTICAL_LINE)
        layout.addView(splitor)
        //账户信息layout,主要包括用户名 排序方式为上下结构<br>
        // <br>
        // 用户名<br>
        // 登录时间<br>
        layout.addView(getAccountMsg(
            account,
            lastLoginTime
        ))
        //右侧图标
        ivRight = ImageView(context).apply {
            id = R.id.item_button_oversea_right
        }
        ivRight?.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The tap area is 50 by 82 while the drawables are 32 px. CENTER_INSIDE keeps the image
        // centred in the larger touch target.
        params = RelativeLayout.LayoutParams(getPx(50), getPx(82))
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        ivRight?.layoutParams = params
        if (
            Icon.getIconPath("sdk/img/lastlogin_down_default.png") == right
            || Icon.getIconPath("sdk/img/lastlogin_up_default.png") == right
        ) {


        }
        // Calls rightUnit through the property rather than capturing it, so setRightClickListener
        // works after construction.
        ivRight?.setOnClickListener {
            rightUnit()
        }
        when {
            // Only the exact lastlogin_down and lastlogin_up paths get their own pairs. Any other
            // value, e.g. a custom path passed as `right`, falls to the else branch and shows the
            // input_clean pair.
            right == Icon.getIconPath("sdk/img/lastlogin_down_default.png") -> {
                ivRight?.setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                            getPx(32)
                        ),
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/lastlogin_down_pressed.png"),
                            getPx(32)
                        )
                    )
                )
            }
            right == Icon.getIconPath("sdk/img/lastlogin_up_default.png") -> {
                ivRight?.setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            context, Icon.getIconPath("sdk/img/lastlogin_up_default.png"),
                            getPx(32)
                        ),
                        DrawableUtils.getDrawable(
                            context, Icon.getIconPath("sdk/img/lastlogin_up_pressed.png"),
                            getPx(32)
                        )
                    )
                )
            }
            else -> {
                ivRight?.setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/input_clean_default.png"), getPx(32)
                        ),
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/input_clean_pressed.png"), getPx(32)
                        )
                    )
                )
            }
        }

        layout.addView(ivRight)


        return layout
    }

    /**
     * 左侧的阴影(分割线)
     */
    private fun getLeftEdge(): View {

        val view = View(context)
        view.setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
        val param = LayoutParams(getPx(1), LayoutParams.MATCH_PARENT)
        param.addRule(ALIGN_PARENT_LEFT)
        view.layoutParams = param
        return view
    }

    /**
     * 右侧的阴影(分割线)
     */
    private fun getRightEdge(): View {
        // Mirror of getLeftEdge, pinned to the parent's right edge.
        val view = View(context)
        view.setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)

        val param = LayoutParams(getPx(1), LayoutParams.MATCH_PARENT)

        param.addRule(ALIGN_PARENT_RIGHT)
        view.layoutParams = param
        return view
    }

    /**
     * 把用户信息组装成上下布局
     */
    private fun getAccountMsg(
        account: String,
        lastLoginTime: String
    ): LinearLayout {

        //用户信息的布局
        val layout = LinearLayout(context)
        //布局参数
        val params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        //设置宽 高
        layout.layoutParams = params
        //在分割竖线的后面
        params.addRule(RelativeLayout.RIGHT_OF, ID_SPLITOR)
        //居中
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        layout.setPadding(
            getPx(30),
            0,
            getPx(40),
            0
        )
        layout.orientation = LinearLayout.VERTICAL
        //用户昵称
        tvAccount = WordWrapTextView(context).also {
            it.id = R.id.item_text_oversea_user_name
        }
        var linearParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        //设置布局参数
        tvAccount?.layoutParams = linearParams
        // Size is given in raw pixels from getPx, so text scales with the design-unit conversion
        // rather than the user's font-scale setting.
        tvAccount?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
        tvAccount?.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        tvAccount?.text = account
        // Long account strings stay on one line and are cut with a trailing ellipsis instead of
        // growing the 102 px row.
        tvAccount?.setSingleLine()
        tvAccount?.ellipsize = TextUtils.TruncateAt.END
        layout.addView(tvAccount)//加载昵称
        //登录时间描述
        if (!stroke) {

            // Horizontal row placed 13 design px below the name, holding a 32 px clock icon
            // followed by the time text.
            val timeRow = LinearLayout(context)
            val timeRowParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            timeRow.layoutParams = timeRowParams.apply {
                setMargins(
                    0,
                    getPx(13),
                    0,
                    0
                )
            }
            layout.addView(timeRow)
            val img = ImageView(context).apply {
                // FIT_XY stretches the drawable to exactly the 32 by 32 bounds, whatever its
                // source size.
                scaleType = ImageView.ScaleType.FIT_XY
                layoutParams =
                    LinearLayout.LayoutParams(getPx(32), getPx(32))
                        .apply {
                            gravity = Gravity.CENTER_VERTICAL
                            rightMargin = getPx(3)
                        }
                setImageDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/login_method_time_default.png"),
                        getPx(32), getPx(32)
                    )
                )

            }

            timeRow.addView(img)

            // Assigned only on this branch, so timeText stays null for rows built with stroke
            // true.
            timeText = WordWrapTextView(context).also {
                it.id = R.id.item_text_oversea_time_desc
            }


            linearParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            linearParams.gravity =
                Gravity.CENTER_VERTICAL
            linearParams.setMargins(
                getPx(1),
                0,
                0,
                0
            )
            timeText?.let {
                it.text = lastLoginTime
                it.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_20).toFloat())
                it.layoutParams = linearParams
                // Top-left gravity inside the text view, while the view itself is centred
                // vertically against the clock icon by its layout params.
                it.gravity = (Gravity.TOP or Gravity.LEFT)
                //去除文本上下的字体内边距
                it.includeFontPadding = false
            }


            timeRow.addView(timeText)
        }
        return layout
    }


    /**
     * Draws the icon at 32 by 32 into an ImageView whose layout params stay 50 by 50 from
     * construction. The time text is dropped silently when the row was built with stroke true.
     */
    fun setContent(account: String, lastLoginTime: String, icon: String) {
        ivIcon?.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                icon,
                getPx(32),
                getPx(32)
            )
        )
        tvAccount?.text = account
        timeText?.text = lastLoginTime

    }

    /**
     * Every size in this class passes through here, converting a design unit to pixels with
     * ScreenUtils.getDesignPx for this view's context.
     */
    private fun getPx(
        dp: Int
    ): Int {
        return ScreenUtils.getDesignPx(context, dp)
    }

    /**
     * These ids are shared by every instance. RelativeLayout resolves rule anchors among its own
     * children, so several rows in one list can each use them.
     */
    companion object {
        var ID_ICON = R.id.item_image_oversea_user_icon
        var ID_SPLITOR = R.id.item_image_oversea_splitor
    }
}
