/*
 * Builds a titled form for binding an account. Its content is a vertical column holding an account
 * field, a masked password field, a confirm button and a "forget password" link. getContentView
 * assembles the column, and setInputGameRes gives both fields the same background, colours, text
 * size and clear icon. Tapping confirm, or finishing input on the password field, passes the
 * current texts of both fields to the listener's onBind, and the link calls onForgetPwd. Until
 * setBindListener supplies a listener, every one of these actions does nothing.
 */
package com.dalvivex.sdk.platform.module.bind.view

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.font.ComboFontManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon

class BindAccountLayout(context: Context) :
    SimpleLayout(context, OSTools.getString("bind_account_title"), true, false, FrameLayout.LayoutParams.WRAP_CONTENT, false, false) {

    /**
     * Null until setBindListener is called, and again if null is passed. Every handler checks it
     * before calling.
     */
    private var listener: OnClickListener? = null

    /**
     * Assigned only inside getContentView. The onBind handlers read both fields, so they only work
     * after getContentView has run.
     */
    private lateinit var mIlAccount: InputLayout
    private lateinit var mIlPassword: InputLayout


    override fun getContentView(): View? {
        val drawable =
            DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))

        // The background is replaced only when the nine-patch loads. Otherwise the parent keeps
        // whatever background it already had.
        drawable?.let {
            parent.background = drawable
        }
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Margins go through getPx, so the spacing scales with the screen the same way as the
        // other sizes here.
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = getPx(40)
            rightMargin = getPx(40)
            topMargin = getPx(10)
            bottomMargin = getPx(40)
        }

        // Input is capped at 50 characters and uses an email-style input type, because the account
        // is typed as an address.
        mIlAccount = InputLayout(context, 0, OSTools.getString("oversea_input_account")).apply {
            setMaxLength(50)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        }

        linearLayout.addView(mIlAccount)
        setInputGameRes(mIlAccount)
        mIlPassword = InputLayout(context, 0, OSTools.getString("input_password")).apply {
            setMaxLength(50)

            // A failure here is only logged, so the password field is still built and added.
            try {
                ComboFontManager.createTypeface(context)
            } catch (e: Exception) {
                LogUtils.d("getContentView", e)
            }

            // Finishing input on the password field submits the bind request
            setFinishInputListener { _, _, _ ->
                (listener
                    ?: return@setFinishInputListener false).onBind(
                    mIlAccount.getText(),
                    mIlPassword.getText()
                )
                false
            }

            // The cast needs InputLayout to already carry LinearLayout.LayoutParams here, or it
            // throws. The 20 design-px top margin separates this field from the account field.
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = ScreenUtils.getDesignPx(getContext(), 20f)
            requestLayout()
            // Masks the typed characters while leaving getText returning the plain password.
            getInput().transformationMethod = PasswordTransformationMethod.getInstance()
        }

        linearLayout.addView(mIlPassword)
        setInputGameRes(mIlPassword)

        // Children are added in display order: account, password, confirm, then the
        // forget-password link.
        linearLayout.addView(createConfirmButton())
        linearLayout.addView(createForgetPwdButton())

        return linearLayout
    }

    /**
     * The button is 80 px high with a 36 design-px gap above it. Its nine-patch background is
     * stretched to the same 80 px so the art fits the button.
     */
    private fun createConfirmButton(): MainStyleButton? {
        val button = MainStyleButton(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getPx(80)
            ).apply {
                topMargin = ScreenUtils.getDesignPx(context, 36f)
            }
            text = OSTools.getString("bind_confirm")
            setOnClickListener {
                listener?.onBind(mIlAccount.getText(), mIlPassword.getText())
            }

        }

        val iconPath = Icon.getIconPath("sdk/img/m_btn_primary_default.png")
        val stretchableDrawable =
            StretchableDrawableUtils.createNinePatch(context, iconPath, getPx(80))
        stretchableDrawable?.let { button.setBackgroundDrawable(stretchableDrawable) }
        return button
    }

    /**
     * Wraps createForgetPwd in wrap-content layout params that align the link to the right edge of
     * its parent.
     */
    private fun createCenterView(): View? {
        return createForgetPwd().apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.RIGHT
            }
        }
    }

    private fun createForgetPwd(): TextView? {
        return WordWrapTextView(context).apply {
            setBackgroundColor(0xFFFFFF)
            text = OSTools.getString("forget_pwd")
            setPadding(0, getPx(15), 0, getPx(15))

            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, Text.SIZE_24).toFloat())
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
            setOnClickListener {
                listener?.onForgetPwd()
            }
        }
    }

    private fun createForgetPwdButton(): TextView? {
        return WordWrapTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // setPadding here resolves to the text view, since LinearLayout.LayoutParams has
                // no such method. The 15 px on every side enlarges the tappable area around the
                // text.
                val padding = getPx(15)
                setPadding(padding, padding, padding, padding)
                topMargin = getPx(26)
                // This layout gravity centres the view horizontally within the column, while the
                // gravity set below centres the text inside the view.
                gravity = Gravity.CENTER
            }
            gravity = Gravity.CENTER
            text = OSTools.getString("forget_pwd")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            setOnClickListener {
                listener?.onForgetPwd()
            }
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        }
    }

    /**
     * Shared styling for both input fields. It uses an 80 px stretchable background, matching the
     * button height, plus hint and text colours, size-28 text and a clear icon.
     */
    private fun setInputGameRes(inputLayout: InputLayout) {
        val iconPath = Icon.getIconPath("sdk/img/m_input_bg_default.png")
        val stretchableDrawable =
            StretchableDrawableUtils.createNinePatch(context, iconPath, getPx(80))
        stretchableDrawable?.let { inputLayout.background = stretchableDrawable }
        inputLayout.setHintColor(UIConfigCenter.Colors.CIPHER_TEXT)
        inputLayout.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        inputLayout.setTextSize(
            com.landaRen.support.utils.ScreenUtils.getDesignPx(context, Text.SIZE_28)
        )

        inputLayout.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
    }


    fun setBindListener(listener: OnClickListener?) {
        this.listener = listener
    }

    /**
     * onBind receives the raw field texts exactly as getText returns them. This class does no
     * trimming or validation, even when a field is empty.
     */
    interface OnClickListener {
        fun onBind(username: String, password: String)
        fun onForgetPwd()
    }

}
