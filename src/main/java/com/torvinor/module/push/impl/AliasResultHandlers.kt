package com.torvinor.module.push.impl

import com.landaren.combo.base.IInvokeCallback

/**
 * Turns the outcome of reporting an alias into the invocation's answer: success, or -201; the
 * alias is echoed back either way.
 */
class SetAliasResultHandler(private val callback: IInvokeCallback, private val params: String) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            callback.callbackSuccess("set alias success", "alias" to params)
        } else {
            callback.callback(-201, "设置alias失败", "alias" to params)
        }
    }
}

/**
 * Turns the outcome of removing an alias into the invocation's answer: 0, or -201; the alias is
 * echoed back either way.
 */
class DeleteAliasResultHandler(private val callback: IInvokeCallback, private val params: String) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            callback.callback(0, "删除alias成功", "alias" to params)
        } else {
            callback.callback(-201, "删除alias失败", "alias" to params)
        }
    }
}
