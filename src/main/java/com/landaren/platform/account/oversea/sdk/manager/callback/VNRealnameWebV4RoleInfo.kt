/*
 * Immutable grouping of server and role ids with their names, all strings.
 */
package com.landaren.platform.account.oversea.sdk.manager.callback

data class VNRealnameWebV4RoleInfo(
    val serverId: String,
    val serverName: String,
    val roleId: String,
    val roleName: String
)
