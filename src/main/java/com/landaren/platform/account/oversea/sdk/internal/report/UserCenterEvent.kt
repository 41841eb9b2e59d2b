/*
 * Constants for the account-center tracking event: name, action id and open stage.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

internal object UserCenterEvent {
    const val NAME = "accountCenter"
    const val ACTION_ID = 1032 // user center
    const val STAGE_OPEN = 2
}
