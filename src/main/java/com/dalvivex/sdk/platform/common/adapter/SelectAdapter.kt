/*
 * Lists saved accounts in a RecyclerView for selection and ends the list with one extra "another
 * account" row. Account rows are SelectView items: a click passes the account to listener, and a
 * right-side click passes the position and account to deleteListener. The trailing row is a
 * centered, styled text view built by createOtherLogin. getItemViewType marks the row at index
 * data.size as type 2 and all other rows as type 1, and onCreateViewHolder and onBindViewHolder
 * branch on that split. Each method first yields to the static RuntimeDirector hook when it
 * redirects that method's index.
 */
package com.dalvivex.sdk.platform.common.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.SelectView
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectAdapter(
    private val context: Context,
    private val data: List<AccountEntity>?,
    private val listener: (AccountEntity) -> Unit,
    private val deleteListener: (Int, AccountEntity) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Builds the footer row at full width (-1 is MATCH_PARENT) and 82 design units tall. It uses a
     * nine-patch background when that asset loads, otherwise a drawn RoundCorner.
     */
    private fun createOtherLogin(): TextView {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, *ArrayHelper.EMPTY) as TextView
        }
        val view = WordWrapTextView(context)
        view.layoutParams = ViewGroup.LayoutParams(-1, ScreenUtils.getDesignPx(context, 82.0f))
        val nineDrawable = DrawableUtils.getNineDrawable(context, Icon.getIconPath("sdk/image/mdkos/normal/select_bg.9.png"))
        if (nineDrawable != null) {
            view.setBackgroundDrawable(nineDrawable)
        } else {
            view.setBackgroundDrawable(RoundCorner(context, -1, 0, ScreenUtils.getDesignPx(context, 1.0f), -1644826))
        }
        // 17 is Gravity.CENTER, which centers the label both horizontally and vertically.
        view.gravity = 17
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels that getDesignPx has
        // already scaled to the screen.
        view.setTextSize(0, ScreenUtils.getDesignPx(context, 24.0f).toFloat())
        view.setTextColor(-16727041)
        // A font failure is only logged; the view keeps its default typeface and is still
        // returned.
        try {
            val typeface = ComboFontManager.createTypeface(context)
            Tools.applyFont(view, SdkConfig.getInstance().fontsPath, typeface)
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
        // A non-empty otherLoginColor entry in the per-game resources overrides the default text
        // color set above; the lookup is keyed by this class's name.
        val currentGameResource = SdkConfig.getInstance().getCurrentGameResource(javaClass.name)
        if (!TextUtils.isEmpty(currentGameResource["otherLoginColor"])) {
            view.setTextColor(StringUtils.str2Hex(currentGameResource["otherLoginColor"]).toInt())
        }
        return view
    }

    override fun getItemCount(): Int {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
        }
        // One extra row at the end for the "another account" entry
        return (data?.size ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, position) as Int
        }
        // With 3 accounts, positions 0 to 2 are type 1 and position 3 is type 2; with null data,
        // the single row at position 0 is the footer.
        return if (position == (data?.size ?: 0)) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, holder, position)
            return
        }
        if (holder is SelectViewHolder) {
            // data!! holds because type 1 only occurs at positions below data.size, which counts
            // as 0 when data is null.
            val account = data!![position]
            // The click reads data[position] when it fires, while the delete callback gets the
            // position and account captured at bind time.
            holder.view.setOnClickListener { listener(data[position]) }
            holder.view.setRightClickListener { deleteListener(position, account) }
            holder.view.setContent(account.getTipsAccount(true), account.loginNotice, account.icon)
        } else if (holder is OtherSelectViewHolder) {
            holder.view.text = OSTools.getString("another_account")
            holder.view.setOnClickListener { }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, parent, viewType) as RecyclerView.ViewHolder
        }
        // Type 1 builds an empty SelectView that onBindViewHolder fills in; any other type, in
        // practice 2, builds the footer.
        if (viewType == 1) {
            val view = SelectView(context, stroke = false)
            return SelectViewHolder(view)
        }
        return OtherSelectViewHolder(createOtherLogin())
    }

    class SelectViewHolder(view: SelectView) : RecyclerView.ViewHolder(view) {

        val view: SelectView = view
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as SelectView
                }
                return field
            }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    class OtherSelectViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {

        val view: TextView = view
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as TextView
                }
                return field
            }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        /**
         * Named values for the type numbers 2 and 1, which getItemViewType and onCreateViewHolder
         * use as literals.
         */
        const val FOOT = 2
        const val NORMAL = 1

        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
