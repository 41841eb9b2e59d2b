/*
 * Holds two A/B test scene IDs and turns them into one comma-separated string without the empty
 * ones, so "a" and "" give "a".
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

internal data class HYLABTestSceneIds(
    val googleCredentialSceneId: String,
    val authLoginSchemeModeSceneId: String,
): ABTestSceneIds {
    override fun toString(): String {
        // Combine all non-empty scene IDs, separated by commas
        return listOfNotNull(
            googleCredentialSceneId,
            authLoginSchemeModeSceneId,
        ).filter { it.isNotEmpty() }
            .joinToString(",")
    }
}
