/*
 * Builds a vertical panel with the chosen account as a header row, a thin divider, and a
 * caller-supplied RecyclerView below, all on a nine-patch background. init assembles the view tree
 * once. After that, update and setClickListener act only on the header. Each method first checks
 * the companion's m__m; when it is set and isRedirect is true for that method's index, the call
 * goes to invocationDispatch and the body is skipped.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectWindowLayout(context: Context, @JvmField val account: AccountEntity, @JvmField val listView: RecyclerView) : LinearLayout(context) {

    /**
     * Assigned only inside the local initView body, so it stays unset when initView is dispatched
     * through m__m. This is why setClickListener and update check isInitialized first.
     */
    lateinit var selectView: SelectView

    init {
        initView()
    }

    private fun initView() {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            it.invocationDispatch(0, this, *ArrayHelper.EMPTY)
            return
        }
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = VERTICAL
        setBackgroundDrawable(
            DrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_account_list_bg_default.png"),
            )
        )
        selectView = SelectView(
            context,
            account.getTipsAccount(true),
            account.loginNotice,
            null,
            account.icon,
            Icon.getIconPath("sdk/img/lastlogin_up_default.png"),
            true,
        )
        // Children stack top to bottom in the order they are added: header, divider, then the
        // passed list.
        addView(selectView)
        addView(addDividerView())
        addView(listView)
        // getPx(2) converts 2 design units through ScreenUtils.getDesignPx, leaving room below the
        // list.
        setPadding(0, 0, 0, getPx(2))
    }

    private fun addDividerView(): View {
        m__m?.takeIf { it.isRedirect(1) }?.let {
            return it.invocationDispatch(1, this, *ArrayHelper.EMPTY) as View
        }
        return View(context).apply {
            // The divider is full width, 2 design units tall and inset 24 design units on each
            // side.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getPx(2)).apply {
                setMargins(getPx(24), 0, getPx(24), 0)
            }
            setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
        }
    }

    fun setClickListener(listener: () -> Unit) {
        m__m?.takeIf { it.isRedirect(2) }?.let {
            it.invocationDispatch(2, this, listener)
            return
        }
        if (this::selectView.isInitialized) {
            selectView.setRightClickListener {
                listener.invoke()
            }
        }
    }

    fun update(account: AccountEntity?) {
        m__m?.takeIf { it.isRedirect(3) }?.let {
            it.invocationDispatch(3, this, account)
            return
        }

        // A null account leaves the header as it is.
        account ?: return
        if (this::selectView.isInitialized) {
            selectView.setContent(
                account.getTipsAccount(true),
                account.loginNotice,
                icon = account.icon,
            )
        }
    }

    private fun getPx(px: Int): Int {
        m__m?.takeIf { it.isRedirect(4) }?.let {
            return it.invocationDispatch(4, this, px) as Int
        }
        return ScreenUtils.getDesignPx(context, px)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
