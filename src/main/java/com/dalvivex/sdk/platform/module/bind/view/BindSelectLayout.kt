/*
 * The guest's choice of how to keep the account: link an email, bind an existing account, or sign
 * up; the notice above the choices is BindManager's.
 */
package com.dalvivex.sdk.platform.module.bind.view

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.module.bind.BindManager
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView

/**
 * A vertical column of BindManager's notice followed by three full-width buttons for linking an
 * email, binding an existing account and registering, each of which forwards its tap to the
 * listener.
 */
class BindSelectLayout(context: Context) :
    SimpleLayout(context, OSTools.getString("bind_account_title"), false, ViewGroup.LayoutParams.WRAP_CONTENT, false, true) {

    /**
     * Implementers must supply onRegister and onBind. onBindEmail has a default, so it only needs
     * overriding when the email choice should do something else.
     */
    interface OnClickListener {
        fun onRegister()
        fun onBind()

        /** Linking an email opens BindManager's email screen. */
        fun onBindEmail() = BindManager.instance.bindEmail()
    }

    /** Read at each tap, since the choices are built before a listener can be set. */
    private var listener: OnClickListener? = null

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    fun setOnBindClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * The notice text is read from BindManager while the view is built. A notice that changes
     * later is not shown until the content view is built again.
     */
    override fun getContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // Margins are set on the left, right and bottom only. Each button's own top margin spaces
        // it from the notice and from the button above it.
        layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = getPx(40)
            rightMargin = getPx(40)
            bottomMargin = getPx(40)
        }
        val notice = WordWrapTextView(context)
        notice.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        notice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        notice.text = BindManager.instance.getNotice()
        layout.addView(notice)
        // The calls use listener?., so a tap made before setOnBindClickListener is ignored rather
        // than failing.
        layout.addView(choice(OSTools.getString("guest_bind_email")) { listener?.onBindEmail() })
        layout.addView(choice(OSTools.getString("existing_account")) { listener?.onBind() })
        layout.addView(choice(OSTools.getString("register_now")) { listener?.onRegister() })
        return layout
    }

    private fun choice(label: String, action: () -> Unit): MainStyleButton {
        val button = MainStyleButton(context)
        // Each button is as wide as the column and 80 units high after getPx scaling, with a
        // scaled 30 top margin.
        button.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80)).apply { topMargin = getPx(30) }
        button.text = label
        button.setOnClickListener { action() }
        return button
    }
}
