package com.dalvivex.sdk.platform.module.pay

import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient

/**
 * Presenter of the pass-through payment screen: starts the client's payment flow on the screen's
 * activity with the pay model.
 */
internal class PayPresenter(view: PayActivity) : BaseMvpPresenter<PayActivity, PayModel>(view, PayModel()) {

    fun pay(client: AbstractPayClient) {
        client.startPayFlow(mView.mSdkActivity, mModel)
    }
}
