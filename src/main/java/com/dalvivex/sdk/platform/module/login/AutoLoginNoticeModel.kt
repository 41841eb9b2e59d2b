package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import rx.Observable

/**
 * The auto-login's calls: the shared login calls and the check of a stored account's token.
 */
class AutoLoginNoticeModel : FlexibleLoginModel() {

    fun verifyToken(uid: String?, token: String?): Observable<PhoneLoginEntity> =
        AccountService.autoLogin(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(mapOf("uid" to uid, "token" to token))
        )
}
