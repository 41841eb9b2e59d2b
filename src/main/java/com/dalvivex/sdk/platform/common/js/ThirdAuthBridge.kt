/*
 * Handles a web-page bridge call that asks for third-party login: the request's "type" field picks
 * one of two ThirdPartyBindManager.thirdLogin modes, and the outcome goes back to the page through
 * the inherited callback, always with code 0. Each member first checks the shared m__m
 * RuntimeDirector. When it is set and reports a redirect for that member's index, the call goes to
 * invocationDispatch and the local body is skipped.
 */
package com.dalvivex.sdk.platform.common.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import org.json.JSONObject

/**
 * 校验第三方登录
 */
class ThirdAuthBridge(activity: BaseActivity) : BaseCallbackBridge() {
    /**
     * This activity is passed to thirdLogin. Index 1 redirects the getter and index 2 the setter,
     * so a redirected set leaves the backing field unchanged.
     */
    var activity: BaseActivity = activity
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    return runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as BaseActivity
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, value)
                    return
                }
            }
            field = value
        }

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, *arrayOf(webView, data, callback))
                return
            }
        }
        // A missing type gives -100 and null data gives null; neither matches a branch, so no
        // callback is sent.
        when (data?.optInt("type", -100)) {
            // Type 3 calls thirdLogin with mode 5; on success the returned token goes back as
            // accessToken with auth "true".
            3 -> {
                ThirdPartyBindManager.getInstance()
                    .thirdLogin(activity.sdkActivity, AccountEntity.TYPE_FACEBOOK, {
                        callback(webView, callback, 0, "", mutableMapOf<String, Any>("auth" to "true", "accessToken" to it))
                    }, {
                        // Failure also reports code 0, so the page can tell the outcome only from
                        // auth "false".
                        callback(webView, callback, 0, "", mutableMapOf<String, Any>("auth" to "false"))
                    })
            }
            5 ->{
                ThirdPartyBindManager.getInstance()
                    .thirdLogin(activity.sdkActivity, AccountEntity.TYPE_GOOGLE, {
                        // 成功返回token字符串
                        callback(webView, callback, 0, "", mutableMapOf<String, Any>("auth" to "true", "accessToken" to it))
                    }, {
                        callback(webView, callback, 0, "",  mutableMapOf<String, Any>("auth" to "false"))
                    })
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
