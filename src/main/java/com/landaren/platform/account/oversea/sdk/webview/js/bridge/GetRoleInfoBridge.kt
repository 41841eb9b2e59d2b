/*
 * Sends the role info given at construction to the page in its own WebView, for the VN realname
 * web V4 flow. A call from another WebView is ignored and only logged as an error.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.webkit.WebView
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.VNRealnameWebV4RoleInfo
import com.landaren.platform.account.oversea.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

internal class GetRoleInfoBridge(
    private val originalWebView: WebView,
    private val roleInfo: VNRealnameWebV4RoleInfo?,
) : BaseCallbackBridge() {
    override fun invoke(webView: WebView, requestData: JSONObject?, callbackName: String?) {
        if (originalWebView != webView) {
            LogUtils.e("VNRealnameWebV4 GetRoleInfoBridge invoked from different webview, callback=$callbackName")
            return
        }
        // Only the ids are checked. Null info or an empty server or role id gives retcode -1 and
        // an empty data object, while empty names still pass through.
        if (roleInfo == null || roleInfo.serverId.isEmpty() || roleInfo.roleId.isEmpty()) {
            LogUtils.e("VNRealnameWebV4 GetRoleInfoBridge role info invalid: $roleInfo")
            callback(webView, callbackName, -1, "role info unavailable", JSONObject())
            return
        }
        val data = JSONObject().apply {
            put("server_id", roleInfo.serverId)
            put("server_name", roleInfo.serverName)
            put("role_id", roleInfo.roleId)
            put("role_name", roleInfo.roleName)
        }
        // Success uses retcode 0 and an empty message.
        callback(webView, callbackName, 0, "", data)
        LogUtils.d("VNRealnameWebV4 GetRoleInfoBridge invoked, response=$data")
    }
}
