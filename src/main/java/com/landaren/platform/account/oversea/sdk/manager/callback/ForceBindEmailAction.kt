/*
 * Two-state outcome with no payload; both cases are singleton objects.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

sealed class ForceBindEmailAction {
    object Failure : ForceBindEmailAction()
    object Success : ForceBindEmailAction()
}
