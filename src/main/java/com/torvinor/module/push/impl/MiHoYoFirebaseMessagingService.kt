/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming message into a framework
 * event named receive_remote_push carrying title, content and ext strings. Both overrides first
 * check the shared RuntimeDirector in m__m. When it is set and redirects the method's index, the
 * call goes to it and the default body below is skipped.
 */
package com.torvinor.module.push.impl

import com.torvinor.framework.utils.ComboLog
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

class MiHoYoFirebaseMessagingService : FirebaseMessagingService() {

    override fun onDeletedMessages() {
        val arrayOfAny = m__m
        if (null != arrayOfAny && arrayOfAny.isRedirect(1)) {
            arrayOfAny.invocationDispatch(1, this, ArrayHelper.EMPTY)
        } else {
            super.onDeletedMessages()
        }
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val arrayOfAny = m__m
        if (null != arrayOfAny && arrayOfAny.isRedirect(0)) {
            arrayOfAny.invocationDispatch(0, this, remoteMessage)
        } else {
            super.onMessageReceived(remoteMessage)
            ComboLog.d("From: " + remoteMessage.from!!)
            // All three start as empty strings, so the event carries strings even when the message
            // has no data or no notification block.
            var ext: String? = ""
            var title: String? = ""
            var content: String? = ""
            if (remoteMessage.data.isNotEmpty()) {
                ComboLog.d("Message data payload: " + remoteMessage.data)
                // The whole data map is turned into JSON text so that the single key mihoyo_ext
                // can be read from it below.
                ext =
                    JSONObject(remoteMessage.data as Map<*, *>).toString()
            }
            if (remoteMessage.notification != null) {
                ComboLog.d("Message Notification Body: " + remoteMessage.notification!!.body)
                title = remoteMessage.notification!!.title ?: ""
                content = remoteMessage.notification!!.body ?: ""
            }

            // With an empty data map, ext is still "", which JSONObject rejects; the exception is
            // logged and ext stays "". A missing key gives "" from optString, so data {mihoyo_ext:
            // "abc", k: "v"} yields ext "abc".
            try {
                ext = JSONObject(ext).optString("mihoyo_ext")
            } catch (e: JSONException) {
                ComboLog.d("ext error ,$ext", e)
            }
            InvokeNotify.notify(
                "receive_remote_push", "title" to title,
                "content" to content,
                "ext" to ext
            )
        }
    }


    companion object {
        /**
         * Both callbacks check this field; index 0 is onMessageReceived and index 1 is
         * onDeletedMessages.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
