/*
 * Holds the body of one report event, which Gson maps to and from JSON under the SerializedName
 * keys rather than the property names. For example, appId travels as passport_app_id and
 * bizAgreementIdList as a business_agreement_id array.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import com.google.gson.annotations.SerializedName

data class CBodyEntity(
    @field:SerializedName("passport_app_id")
    val appId: String = "",
    @field:SerializedName("lifecycle_id")
    val lifecycleId: String? = null,
    @field:SerializedName("stage")
    val stage: Int = -1,
    @field:SerializedName("result")
    val result: Int? = null,
    @field:SerializedName("type")
    val type: Int? = null,
    @field:SerializedName("extendedInfo")
    val extendedInfo: Map<String?, Any?>? = null,
    @field:SerializedName("captcha_type")
    val captchaType: String? = null,
    @field:SerializedName("captcha_version")
    val captchaVer: String? = null,
    @field:SerializedName("error_code")
    val errorCode: Int? = null,
    @field:SerializedName("risk_verify_type")
    val riskVerifyType: String? = null,
    @field:SerializedName("business_agreement_id")
    val bizAgreementIdList: List<String?>? = null,
    @field:SerializedName("porte_agreement")
    val torvoVexAgreement: String? = null,
    @field:SerializedName("auth_game")
    val authGame: String? = null,
    @field:SerializedName("ticket_id")
    val ageTicketId: String? = null,
    @field:SerializedName("age_gate_type")
    val ageGateType: String? = null
)
