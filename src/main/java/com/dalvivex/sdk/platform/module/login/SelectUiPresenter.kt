package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginHelper

/**
 * Presenter of the account selection page: logs in with the account picked there, checking its
 * stored token on the passport (a guest logs in as a guest again); the page closes once the check
 * has its answer.
 */
class SelectUiPresenter(view: SelectUiActivity) : BaseMvpPresenter<SelectUiActivity, FlexibleLoginModel>(view, FlexibleLoginModel()) {

    fun startVerify(account: AccountEntity?) {
        PassportLoginHelper.selectUIVerifyLogin(account, mModel, compositeSubscription, null) {
            mView.mSdkActivity.finish()
        }
    }
}
