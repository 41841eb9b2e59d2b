/*
 * Shows a quick-login screen for the newest stored account (passport or guest), from which the user can
 * log in, switch to another stored account, delete stored accounts or open the oversea account
 * login UI. The init block reads that account, builds SelectLayout and wires its three listeners.
 * The right-side click opens a PopupWindow listing all stored accounts of the passport. A deletion
 * runs reset, the account's deletion, removal from the list, then compareCurrent. currentAccountEntity is
 * shared: picking and deleting write it, and the login listener reads it.
 */
package com.dalvivex.sdk.platform.module.login

import com.torvovex.AccountManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.adapter.SelectAdapter
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.support.utils.ScreenUtils
import com.dalvivex.sdk.platform.common.view.TwoBottomBtnDialog
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.view.SelectLayout

class SelectUiActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<SelectUiPresenter>(sdkActivity) {

    var mLayout: SelectLayout? = null

    /**
     * 当前账号
     */
    var currentAccountEntity: AccountEntity? = null

    /**
     * 账号选择框
     */
    var window: PopupWindow? = null

    val accountEntityDao: AccountEntityDao = AccountEntityDaoImpl()

    init {
        // Written before the account lookup, so the flag is set even when no account is found and
        // the screen closes at once.
        PreferenceTools.saveBoolean(
            sdkActivity, "login_status_os", true
        )
        //获取账号历史用户最新的一个帐号
        val firstAccountEntityByTypes =
            AccountManager.getFirstAccountEntity()
        var account = firstAccountEntityByTypes

        // With no account, the host is finished and the failure is reported with code -11; mLayout
        // stays null and no listeners are wired.
        if (null == account) {
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(-11, "account is null")
        } else {
            currentAccountEntity = account

            LogUtils.d("account:$account")

            val name = account.getTipsAccount(true)
            val translatedLoginNotice = account.loginNotice
            val icon = account.icon
            mLayout = SelectLayout(sdkActivity, name, translatedLoginNotice, icon)
            sdkActivity.setContentView(mLayout)
            mLayout?.setRightClickListener {
                showPopupwindow()
                mLayout?.changeRightIcon(Icon.getIconPath("sdk/image/mdkos/normal/select_up.png"))
            }

            mLayout?.setOtherLoginListener {
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
            }

            mLayout?.setLoginListener {
                // Reads currentAccountEntity at click time, so it verifies whatever was last
                // picked in the popup, not always the account loaded here.
                mPresenter.startVerify(currentAccountEntity)
            }
            //窗口整体下移
            val lp = sdkActivity.window.attributes
            // Moves the whole window down by the design-pixel value of 43.
            lp.y = ScreenUtils.getDesignPx(sdkActivity, 43f)
            sdkActivity.window.setAttributes(lp)
        }

    }

    private fun showPopupwindow() {

        // Keeps a second popup from opening while one is already showing.
        if (window != null && window!!.isShowing) return

        val view = RecyclerView(sdkActivity)
        view.layoutManager = LinearLayoutManager(sdkActivity)

        val accountEntities = AccountManager.getAccountList()



        window = PopupWindow(view, mLayout!!.selectWidth, WindowManager.LayoutParams.WRAP_CONTENT, true)

        // A mutable copy lets deletions drop rows in place; it is null when there is no list.
        val muteableDataList = accountEntities?.toMutableList()


        view.adapter = SelectAdapter(sdkActivity.applicationContext, muteableDataList, {
            currentAccountEntity = it
            mLayout?.update(it)
            window?.dismiss()
        }) { position, accountEntity ->
            val dialog = TwoBottomBtnDialog(sdkActivity, object : TwoBottomBtnDialog.OnClick {
                override fun onClick(which: Int) {
                    when (which) {
                        1 -> {

                            reset(accountEntity)

                            AccountManager.deleteAccount(accountEntity)
                            // Removes the same row just deleted, so the list stays in step
                            // with storage without a new query.
                            muteableDataList?.removeAt(position)
                            view.adapter?.notifyDataSetChanged()

                            // Runs last, after the database row is gone, so a re-read of the
                            // newest account cannot return the deleted one.
                            compareCurrent(accountEntity)
                        }
                    }
                }
            })

            dialog.show()


        }

        window?.setBackgroundDrawable(ColorDrawable(0xffffff))

        //设置好参数之后再show
        window?.showAsDropDown(mLayout!!.selectView)
        // Puts back the down arrow that replaced the up arrow set when the popup opened.
        window?.setOnDismissListener {
            mLayout?.changeRightIcon(Icon.getIconPath("sdk/image/mdkos/normal/select_down.png"))
        }
    }

    private fun compareCurrent(accountEntity: AccountEntity) {
        // Matches on uid. If the shown account was deleted, the newest remaining one is shown; if
        // none remain, the oversea login UI opens.
        if (currentAccountEntity?.uid == accountEntity.uid) {
            currentAccountEntity = AccountManager.getFirstAccountEntity()

            if (currentAccountEntity == null) {
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                return
            } else {
                mLayout?.update(currentAccountEntity!!)
            }

        }
    }

    /**
     * 重置
     */
    private fun reset(accountEntity: AccountEntity) {

        // Only type 2 accounts have a stored bind-email dialog time, kept under a key built from
        // the uid.
        if (accountEntity.type == AccountEntity.TYPE_ACCOUNT) {

            val key = "oversea_bind_email_dialog_time_" + accountEntity.uid

            PreferenceTools.remove(mSdkActivity, key)
        }
    }

    override fun getPresenter(): SelectUiPresenter {
        return SelectUiPresenter(this)
    }
}
