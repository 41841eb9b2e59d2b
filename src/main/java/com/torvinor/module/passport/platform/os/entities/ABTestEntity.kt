/*
 * Holds A/B test fields, all nullable, with configs left untyped.
 */
package com.torvinor.module.passport.platform.os.entities

data class ABTestEntity(
    val code: String?,
    val type: Int?,
    val configId: String?,
    val period_id: String?,
    val version: String?,
    val configs: Any?
)
