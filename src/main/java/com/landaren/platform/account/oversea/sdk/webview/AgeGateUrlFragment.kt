/*
 * Route fragments for age-gate pages, placed after "#/".
 */
package com.landaren.platform.account.oversea.sdk.webview

enum class AgeGateUrlFragment constructor(val value: String) {
    AGE_VERIFY("age-verify"),
    AGE_APPEAL("age-appeal"),
}
