/*
 * The account selection page: the chosen stored account (its name, when it last logged in and its
 * icon) with a drop-down arrow that opens the list of the others, a login button, and a link to
 * log in with another account.
 */
package com.dalvivex.sdk.platform.module.login.view

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SelectView
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import java.text.DateFormat
import java.util.Date

/**
 * A null login notice or icon is passed on as an empty string, because getContentView casts its
 * extras to String.
 */
class SelectLayout(context: Context, name: String, loginNotice: String?, icon: String?) :
    SimpleLayout(context, OSTools.getString("select_account"), false, LayoutParams.WRAP_CONTENT, false, false, name, loginNotice ?: "", icon ?: "") {

    /**
     * These fields stay null until getContentView has run. Until then the setters below do
     * nothing, through their safe calls.
     */
    var selectView: SelectView? = null
    private var loginButton: MainStyleButton? = null
    private var otherLogin: WordWrapTextView? = null

    /** The width of the chosen account's row, which the drop-down list takes too. */
    val selectWidth: Int
        get() = selectView?.width?.takeIf { it > 0 } ?: getPx(680)

    /**
     * Each call builds new views and stores them in the fields. Listeners must therefore be set
     * after it, or they stay on views that are no longer shown.
     */
    override fun getContentView(vararg exts: Any?): View {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(getPx(40), getPx(10), getPx(40), getPx(40))
        }
        // An empty icon string falls back to the default email login icon. The right icon starts
        // as the down arrow.
        selectView = SelectView(
            context,
            exts[0] as String,
            exts[1] as String,
            null,
            (exts[2] as String).ifEmpty { Icon.getIconPath("sdk/img/login_method_email_default.png") },
            Icon.getIconPath("sdk/image/mdkos/normal/select_down.png")
        )
        layout.addView(selectView)
        loginButton = MainStyleButton(context).apply {
            text = OSTools.getString("enter_game")
            // The button fills the width and is 80 design pixels high, 40 below the account row.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80)).apply { topMargin = getPx(40) }
        }
        layout.addView(loginButton)
        otherLogin = WordWrapTextView(context).apply {
            text = OSTools.getString("other_account_login")
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
            setPadding(0, getPx(20), 0, 0)
        }
        layout.addView(otherLogin)
        return layout
    }

    /**
     * Called when the arrow on the right of the account row is tapped. changeRightIcon lets the
     * caller swap the arrow while the list is open.
     */
    fun setRightClickListener(listener: () -> Unit) {
        selectView?.setRightClickListener(listener)
    }

    fun changeRightIcon(icon: String) {
        selectView?.changeRightIcon(icon)
    }

    /**
     * setOnClickListener replaces any earlier listener, so only the last one set runs.
     */
    fun setLoginListener(listener: () -> Unit) {
        loginButton?.setOnClickListener { listener() }
    }

    fun setOtherLoginListener(listener: () -> Unit) {
        otherLogin?.setOnClickListener { listener() }
    }

    /** Shows another stored account as the chosen one. */
    fun update(account: AccountEntity) {
        // Date reads loginTime as milliseconds since the epoch and shows it as a short date and
        // time in the device's locale. For example, 0 shows as 1/1/70 12:00 AM in US English at
        // UTC.
        val lastLogin = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(account.loginTime))
        // Unlike the first setup, an empty icon here gets no default put in.
        selectView?.setContent(account.getTipsAccount(true), lastLogin, account.icon)
    }
}
