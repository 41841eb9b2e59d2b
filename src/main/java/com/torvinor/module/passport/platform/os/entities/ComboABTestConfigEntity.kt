/*
 * Holds an app id, an app key and scene ids as one immutable value.
 */
package com.torvinor.module.passport.platform.os.entities

data class ComboABTestConfigEntity(
    val appId: String,
    val appKey: String,
    val sceneIds: ComboABTestSceneIds,
)
