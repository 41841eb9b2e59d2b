package com.landaren.platform.account.oversea.sdk.data.remote.entity

/**
 * The scene ids of the AB tests that one request names; toString gives them as the request sends them.
 */
internal interface ABTestSceneIds
