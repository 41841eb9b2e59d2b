package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.XRpcAigisHeaderEntity

/**
 * The captcha challenge the server sends in the x-rpc-aigis header.
 */
typealias AigisEntity = XRpcAigisHeaderEntity
