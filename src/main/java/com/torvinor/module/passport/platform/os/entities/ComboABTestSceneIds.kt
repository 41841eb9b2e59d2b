/*
 * Pairs two scene id strings, and toString joins only the non-empty ones with commas.
 */
package com.torvinor.module.passport.platform.os.entities

data class ComboABTestSceneIds (
    val googleCredentialSceneId: String,
    val jpAndKrVerifySceneId: String,
) {
    override fun toString(): String {
        // For example, "a" and "" give "a", and two empty ids give "".
        return listOfNotNull(googleCredentialSceneId, jpAndKrVerifySceneId).filter {
            it.isNotEmpty()
        }.joinToString(",")
    }
}
