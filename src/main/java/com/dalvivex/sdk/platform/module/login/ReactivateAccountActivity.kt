/*
 * Screen that offers to reactivate the current account. It shows ReactivateAccountLayout, sends
 * the main button to the presenter's reactivate call and treats the close button as a back press.
 * Entry and teardown are reported through MDKOSTracker.trackActive with codes 1 and 5. On back, it
 * returns to a stored back model when one is set, otherwise to SelectUiActivity or
 * AccountLoginActivity depending on saved accounts. For a temporary account of type 2, it also
 * attaches that account's login name as the username.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.view.ReactivateAccountLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker

class ReactivateAccountActivity constructor(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<ReactivateAccountPresenter>(sdkActivity, intent) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Holds the layout created in init, which is also set as the content view.
     */
    @JvmField
    var mLayout: ReactivateAccountLayout? = null

    init {
        MDKOSTracker.trackActive(1)
        mLayout = ReactivateAccountLayout(sdkActivity)
        sdkActivity.setContentView(mLayout)
        mLayout?.setMainStyleListener(object : View.OnClickListener {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onClick(v: View?) {
                val listenerDirector = m__m
                if (listenerDirector != null && listenerDirector.isRedirect(0)) {
                    listenerDirector.invocationDispatch(0, this, v)
                    return
                }
                mPresenter.reactivate()
            }

        })
        mLayout?.setCloseOnClickListener(object : View.OnClickListener {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onClick(v: View?) {
                val listenerDirector = m__m
                if (listenerDirector != null && listenerDirector.isRedirect(0)) {
                    listenerDirector.invocationDispatch(0, this, v)
                    return
                }
                // Passes true to onBackPressed, the same call the close button always makes.
                onBackPressed(true)
            }

        })
        mLayout?.setCancelListener(object : View.OnClickListener {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onClick(v: View?) {
                val listenerDirector = m__m
                if (listenerDirector != null && listenerDirector.isRedirect(0)) {
                    listenerDirector.invocationDispatch(0, this, v)
                    return
                }
                onBackPressed(true)
            }

        })
    }

    override fun getPresenter(): ReactivateAccountPresenter {
        val director = m__m
        return if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ReactivateAccountPresenter
        } else ReactivateAccountPresenter(this)
    }

    override fun getBackModel(): String {
        val director = m__m
        return if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
        } else if (!TextUtils.isEmpty(backModel)) {
            backModel!!
        } else if (AccountEntityDaoImpl().countByTypes(2, 3) > 0L) {
            SelectUiActivity::class.java.name
        } else {
            AccountLoginActivity::class.java.name
        }
    }

    override fun getBackData(): Intent? {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Intent?
        }
        val tempAccountEntity = SdkConfig.getInstance().tempAccountEntity
        // Only a temporary account of type 2 adds data; its loginAccount goes into a bundle under
        // username, stored under the activity_bundle extra.
        if (tempAccountEntity != null && tempAccountEntity.type == AccountEntity.TYPE_ACCOUNT) {
            val tmpBundle = Bundle()
            tmpBundle.putString("username", tempAccountEntity.loginAccount)
            // Created here only when absent, so any existing back intent keeps its other extras
            // and gains this bundle.
            if (backIntent == null) {
                backIntent = Intent()
            }
            backIntent.putExtra("activity_bundle", tmpBundle)
        }
        // Null when there is no back intent and no type 2 temporary account.
        return backIntent

    }

    override fun onDestroy() {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, *ArrayHelper.EMPTY)
            return
        }
        // Reports code 5 before the base teardown, pairing with the code 1 reported in init.
        MDKOSTracker.trackActive(5)
        super.onDestroy()

    }


}
