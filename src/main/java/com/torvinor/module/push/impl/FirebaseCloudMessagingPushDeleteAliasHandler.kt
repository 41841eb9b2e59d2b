/*
 * Receives a device token and passes it with params to serverDelAlias, whose outcome goes to a
 * DeleteAliasResultHandler wrapping callback and params.
 */
package com.torvinor.module.push.impl

import com.landaren.combo.base.IInvokeCallback

class FirebaseCloudMessagingPushDeleteAliasHandler(private val params: String, private val callback: IInvokeCallback):
    (String) -> Unit {
    override fun invoke(token: String) {
        FirebaseCloudMessagingPush.serverDelAlias(
            token, params,
            DeleteAliasResultHandler(
                callback,
                params
            )
        )
    }
}
