/*
 * Receives a device token and passes it with params to reportAlias, whose outcome goes to a
 * SetAliasResultHandler wrapping callback and params.
 */
package com.torvinor.module.push.impl

import com.landaren.combo.base.IInvokeCallback

class FirebaseCloudMessagingPushSetAliasHandler(private val params: String, private val callback: IInvokeCallback):
    (String) -> Unit {
    override fun invoke(token: String) {
        FirebaseCloudMessagingPush.reportAlias(
            token, params,
            SetAliasResultHandler(callback, params)
        )
    }
}
