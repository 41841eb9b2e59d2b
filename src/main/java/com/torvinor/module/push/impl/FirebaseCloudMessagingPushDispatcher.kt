/*
 * Routes calls by function name to FirebaseCloudMessagingPush. invoke handles fire-and-forget
 * calls and callback calls tied to index, while invokeReturn answers synchronously with a string.
 * A null params becomes an empty string before it is forwarded.
 */
package com.torvinor.module.push.impl

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

object `FirebaseCloudMessagingPush$Dispatcher` : IComboDispatcher {

    override fun invoke(functionName: String, params: String?, index: Int) {
        val jsonParams = try {JSONObject(params ?: "")} catch (e: Exception) {JSONObject()}
        when (functionName) {
            "add_local_notification" -> FirebaseCloudMessagingPush.addLocalNotification(params ?: "")
            "clear_local_notification" -> FirebaseCloudMessagingPush.clearLocalNotification(params ?: "")
            "remove_local_notification" -> FirebaseCloudMessagingPush.removeLocalNotification(params ?: "")
            "set_alias" -> FirebaseCloudMessagingPush.setAlias(params ?: "", DefaultInvokeCallback(index, "set_alias", "push"))
            "delete_alias" -> FirebaseCloudMessagingPush.deleteAlias(params ?: "", DefaultInvokeCallback(index, "delete_alias", "push"))
            else -> {
                // With a negative index no callback is made, so an unknown name is ignored;
                // otherwise code -10 reports the missing method.
                if (index >= 0) {
                    DefaultInvokeCallback(index, "", "").callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
                }
            }
        }
    }

    override fun invokeReturn(functionName: String, params: String?): String {
        val jsonParams = try {JSONObject(params ?: "")} catch (e: Exception) {JSONObject()}
        // An unknown name yields a JSON error string with ret "-10", quoted as a string, and this
        // object's class name, matching the -10 code used in invoke.
        return when (functionName) {
            "get_device_token" -> FirebaseCloudMessagingPush.getDeviceToken().toString()
            else -> "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${javaClass.name}\"}"
        }
    }

}
