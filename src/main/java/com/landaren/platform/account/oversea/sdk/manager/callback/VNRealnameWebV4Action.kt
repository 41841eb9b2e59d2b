/*
 * Web step outcome: a pass/fail Result, or a Close carrying an integer code.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

sealed interface VNRealnameWebV4Action {
    data class Result(val passed: Boolean) : VNRealnameWebV4Action
    data class Close(val code: Int) : VNRealnameWebV4Action
}
