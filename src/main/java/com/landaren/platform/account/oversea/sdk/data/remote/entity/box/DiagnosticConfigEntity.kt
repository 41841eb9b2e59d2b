/*
 * Turns a diagnostic settings payload, in which every value arrives as a string, into a
 * DiagnosticConfig, filling defaults for absent fields.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.box

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticConfig

internal data class DiagnosticConfigEntity(
    @SerializedName("enabled")
    val enabled: String?,

    @SerializedName("minUploadEventTriggerSize")
    val minUploadEventTriggerSize: String?,

    @SerializedName("uploadEventPageSize")
    val uploadEventPageSize: String?,

    @SerializedName("minimumUploadInterval")
    val minimumUploadInterval: String?,

    @SerializedName("disabledPaths")
    val disabledPaths: String?,

    @SerializedName("domain_region_enable")
    val domainRegionEnable: String?
) {
    /**
     * Missing numbers fall back to 10, 50 and 10. Only null is defaulted, so a non-numeric string
     * such as "ten" makes toInt throw out of this method.
     */
    fun toDiagnosticConfig(): DiagnosticConfig {
        return DiagnosticConfig(
            minUploadEventTriggerSize?.toInt() ?: 10,
            uploadEventPageSize?.toInt() ?: 50,
            minimumUploadInterval?.toInt() ?: 10,
        ).apply {
            val gson = Gson()
            // toBoolean is true only for "true" in any letter case, so "yes" becomes false, while
            // a missing value becomes true.
            enabled = this@DiagnosticConfigEntity.enabled?.toBoolean() ?: true
            domainRegionEnable = this@DiagnosticConfigEntity.domainRegionEnable?.toBoolean() ?: false
            // The string is read as a JSON array, so "[\"a\",\"b\"]" gives two paths. Null is
            // parsed as "[]", giving an empty list, and malformed JSON is caught and also yields
            // an empty list.
            disabledPaths = try {
                gson.fromJson(this@DiagnosticConfigEntity.disabledPaths ?: "[]", mutableListOf<String>().javaClass)
            } catch (e: Exception) {
                emptyList()
            }
        }
    }
}
