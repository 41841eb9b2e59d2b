package com.landaren.platform.account.oversea.sdk.data.remote.entity

/**
 * One way of verifying an action ticket, as the server lists it; nothing reads its fields.
 */
internal class VerifyMethodsEntity
