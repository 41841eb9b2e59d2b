package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.getAccount
import com.landaren.platform.account.oversea.sdk.manager.LoginType

/**
 * The account a third-party sign-in or bind answer describes.
 */
fun ThirdPartySignInEntity.toAccount(loginType: LoginType, thirdPartyToken: String?): Account? =
    getAccount(userInfo, tokenEntity, loginType = loginType, thirdPartyToken = thirdPartyToken)
