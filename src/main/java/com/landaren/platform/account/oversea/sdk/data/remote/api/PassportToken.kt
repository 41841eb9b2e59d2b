/*
 * Declares an empty marker interface with no members.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.api

interface PassportToken
