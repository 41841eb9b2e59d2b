/*
 * Opens two region-specific verification pages and, on each call, chooses between a passport page
 * and a legacy page based on an A/B config. For the pay-limit page, the passport path first
 * exchanges account tokens and writes them as cookies for the target URL. Only then does it load
 * the page, and it reports the result through a LoadWebAction callback. The real-name page goes
 * either to CrossTokenLoginHandler or to an external ACTION_VIEW intent built from the current
 * account. The object holds no fields, so SdkConfig and ABTestHandler are read fresh on every
 * call.
 */
package com.dalvivex.sdk.platform.module.other.passport

import android.content.Intent
import android.net.Uri

import com.torvinor.module.passport.platform.os.abtest.ABJpAndKrVerifyConfigEntity
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.platform.account.oversea.sdk.TorvoVexNonUI
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.manager.callback.ExchangeTokenCallback
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.web.WebManager

object VerifyWebManager {

    /**
     * Results given to the openJapanPayLimitWeb callback: TokenInvalid comes only from exchange
     * failure code -100, and LoadFailed comes from any other exchange failure.
     */
    sealed interface LoadWebAction {
        object LoadSuccess : LoadWebAction
        object TokenInvalid : LoadWebAction
        object LoadFailed : LoadWebAction
    }


    fun openJapanPayLimitWeb(callback: (action: LoadWebAction) -> Unit) {
        if (openPassportVerifyABTest()) {
            val url = MDKOverSeaDomain.getPayLimitPassportUrl()
            // The page is loaded only after the cookies are written, so it opens with the session
            // already set; if the exchange fails, nothing is loaded.
            loadCookieToken(url, {
                WebManager.getInstance().load(url, null, null, 8, "")
                callback(LoadWebAction.LoadSuccess)
            }, {
                callback(LoadWebAction.LoadFailed)
            }, {
                callback(LoadWebAction.TokenInvalid)
            })
        } else {
            // The legacy path puts uid, token and language into the URL itself and reports
            // LoadSuccess right after the load call, without checking the result.
            WebManager.getInstance().load(
                MDKOverSeaDomain.getPayLimitUrl(
                    SdkConfig.getInstance().currentAccountEntity.uid,
                    SdkConfig.getInstance().currentAccountEntity.token,
                    SdkConfig.getInstance().lang
                ),
                null,
                null,
                8,
                ""
            )
            callback(LoadWebAction.LoadSuccess)
        }
    }

    fun openKoreaRealNameWeb(needGuardian: Boolean) {
        if (openPassportVerifyABTest()) {
            val url = MDKOverSeaDomain.getKoreaRealNamePassportUrl(needGuardian)
            // The passport path hands the URL to CrossTokenLoginHandler instead of building an
            // intent here.
            CrossTokenLoginHandler.openUrlWithLoginStatus(url, "1")
        } else {
            val accountEntity = SdkConfig.getInstance().currentAccountEntity
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // A null uid becomes an empty string before the URL is built.
            val url = LogRetentionHelper.addLrsagQueryIfMinor(
                MDKOverSeaDomain.getKoreaRealNameUrl(
                    accountEntity.uid ?: "",
                    accountEntity.token,
                    needGuardian
                )
            )
            val uri = Uri.parse(url)
            intent.data = uri
            // If no installed app can view the URI, nothing is started and only a debug log is
            // written.
            if (intent.resolveActivity(ComboApplication.getContext().packageManager) != null) {
                ComboApplication.getCurrentActivity().startActivity(intent)
            } else {
                LogUtils.d("sdk can not open url: $uri")
            }
        }
    }

    private fun openPassportVerifyABTest(): Boolean {
        // Returns true for every config other than MDK, including when no config exists (null !=
        // MDK), so the passport path is the default.
        return ABTestHandler.jpAndKrVerifyTypeConfig?.verifyType != ABJpAndKrVerifyConfigEntity.JpAndKrVerifyType.MDK
    }

    /**
     * 加载Cookie Token
     */
    private fun loadCookieToken(
        url: String,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
        onTokenInvalid: () -> Unit
    ) {
        // Cookie scope options passed to setCookie together with the target URL.
        val options = URLUtils.Options(
            setOf("hoyoverse.com"),
            URLUtils.WhitelistMode.PreferRoot
        )

        TorvoVexNonUI.exchangeTokens(listOf(4),
            object : ExchangeTokenCallback {
                override fun onSuccess(account: Account) {
                    // A missing token or account id is written as an empty cookie value instead of
                    // being skipped, and onSuccess still runs.
                    val cTokenStr = account.cToken?.tokenStr ?: ""
                    val aid = account.aid ?: ""

                    URLUtils.setCookie(
                        mapOf(
                            "cookie_token_v2" to cTokenStr,
                            "account_id_v2" to aid
                        ), url, options
                    )
                    onSuccess()
                }

                override fun onFailure(exception: AccountException) {
                    // Only this exact code is treated as an invalid token; every other failure
                    // code goes to onFailed.
                    if (exception.code == -100) {
                        onTokenInvalid()
                    } else {
                        onFailed()
                    }
                }
            })
    }

}
