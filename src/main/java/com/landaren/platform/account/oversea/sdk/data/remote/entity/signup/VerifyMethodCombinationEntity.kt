package com.landaren.platform.account.oversea.sdk.data.remote.entity.signup

/**
 * One combination of methods that verifies an action ticket, as the server lists it; nothing reads
 * its fields.
 */
internal class VerifyMethodCombinationEntity
