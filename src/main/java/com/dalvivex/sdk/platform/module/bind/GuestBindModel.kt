/*
 * Supplies the network calls behind guest binding: a password login, the bind request and a risk
 * check. Each returns an rx Observable from AccountService, tagged with the SDK's current
 * language. login encrypts the password with an embedded RSA public key and builds a challenge
 * string from the captcha values. It sends a JSON body from getLoginBody, which adds the game key.
 * Each method first consults the RuntimeDirector hook and returns the dispatched result when its
 * slot is redirected.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils

import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.GameConfig
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import rx.Observable

class GuestBindModel : BaseMvpModel, ApiContract.AccountBinding, ApiContract.AccountLogin, ApiContract.RiskyCheck {

    override fun login(username: String?, password: String?,
                       id: String?, challegae: String?, seccode: String?, validate: String?): Observable<PhoneLoginEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this,
                    *arrayOf<Any?>(username, password, id, challegae, seccode, validate)) as Observable<PhoneLoginEntity>
        }
        // The password leaves only in encrypted form, and is_crypto flags that in the body.
        val pwdRSA = RSAUtils.encryptByPublicKey(password,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n")
        val params: MutableMap<String, Any?> = HashMap()
        params["account"] = username
        params["password"] = pwdRSA
        params["is_crypto"] = true
        // Example: id "abc" with all three captcha values empty gives "id=abc;". With challenge
        // "1", seccode "2" and validate "3" it gives "id=abc;c=1;s=2;v=3". If only some are empty,
        // the long form is still used with blanks. Kotlin concatenation turns a null into the text
        // "null".
        var challenge = ""
        if (TextUtils.isEmpty(challegae) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate)) {
            challenge = "id=" + id + ";"
        } else {
            challenge = "id=" + id + ";c=" + challegae + ";s=" + seccode + ";v=" + validate
        }
        return AccountService.login(challenge, SdkConfig.getInstance().lang, getLoginBody(params))
    }

    /**
     * Adds game_key to the caller's own map before serializing, so the map passed in is changed.
     * The result is a JSON body with a UTF-8 JSON media type.
     */
    private fun getLoginBody(params: MutableMap<String, Any?>): RequestBody {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, *arrayOf<Any?>(params)) as RequestBody
        }
        val gameConfig: GameConfig = SdkConfig.getInstance().getGameConfig()
        params["game_key"] = gameConfig.getGameKey()
        return JSONHelper.toJSONString(params)
                .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * The body is forwarded as given; the caller builds its contents.
     */
    override fun bind(body: RequestBody): Observable<Any> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, *arrayOf<Any?>(body)) as Observable<Any>
        } else AccountService.guestBind(SdkConfig.getInstance().lang, body)
    }

    /**
     * Puts action_type, api_name and username into a map. That map passes through
     * HttpCompleteUtils.completeNotSign before AccountService.check receives it.
     */
    override fun check(action_type: String?, api_name: String?, email: String?, mobile: String?, username: String?): Observable<RiskyCheckEntity> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, *arrayOf<Any?>(action_type, api_name, email, mobile, username)) as Observable<RiskyCheckEntity>
        } else AccountService.check(
                SdkConfig.getInstance().lang,
                HttpCompleteUtils.completeNotSign(HashMap<String, Any?>().apply {
                    put("action_type", action_type)
                    put("api_name", api_name)
                    put("username", username)
                }))
    }

    /**
     * While this stays null, every method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
