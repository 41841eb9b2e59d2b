/*
 * Lets the bridge's IInvokeCallback take a share result: the code, the message and the named
 * values go on to it unchanged.
 */
package com.torvinor.module.share.sora

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IShareModule

class ShareCallbackAdapter(private val invokeCallback: IInvokeCallback) : IShareModule.IShareCallback {

    override fun onShareResult(code: Int, msg: String, vararg shareData: Pair<String, *>) {
        invokeCallback.callback(code, msg, *shareData)
    }
}
