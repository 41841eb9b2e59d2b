/*
 * Bridges game-facing push calls to Firebase Cloud Messaging and a local notification scheduler,
 * as a singleton object. On activity start it parses the launching intent, then initialises
 * LocalPushManager with a callback that turns delivered local notifications into
 * "receive_local_push" notifications. New intents go through the same parser, which emits
 * "receive_remote_push". Alias operations first fetch the Firebase registration token
 * asynchronously, pass it to the inherited alias report or delete routine, and turn the boolean
 * outcome into an invocation callback. Local notification methods take raw string parameters and
 * hand parsed values to LocalPushManager.
 */
package com.torvinor.module.push.impl

import android.content.Intent
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.push.BasePushModuleImpl
import com.torvinor.module.push.impl.localpush.LocalPushManager
import com.torvinor.module.push.impl.localpush.internal.LocalCallback
import com.torvinor.module.push.impl.localpush.internal.MessageEntity
import com.torvinor.openapi.ComboApplication
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.PermissionUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.trace.KibanaDataReport

object FirebaseCloudMessagingPush : BasePushModuleImpl() {

    override fun onGameInit() {

    }

    override fun onGameEnter(userId: String, region: String) {
        // Only aliasType 2 does real work: the token is fetched and reported with no alias
        // argument, and the result is discarded. A value of 0 only logs, and any other value does
        // nothing.
        if (aliasType == 0) {
            ComboLog.i("need not auto set alias on enter game")
        } else if (aliasType == 2) {
            ComboLog.i("auto set alias by server")
            this.idFromFirebase { token ->
                this.reportAlias(token) { _ -> }
            }
        }
    }

    override fun onGameExit() {

    }

    override fun setEnvironment(env: Int) {

    }

    override fun setLanguage(lang: String) {

    }

    override fun onActivityInit() {
        // The launch intent is parsed before local push setup, so a remote push that opened the
        // app is forwarded right away.
        parseIntent(SDKConfig.getInstance().activity?.intent)

        LocalPushManager.getInstance().init(SDKConfig.getInstance().activity, object : LocalCallback {
            override fun onReceiveForwardTime(result: String?) {
                ComboLog.d("onReceiveForwardTime: $result")
            }

            override fun onReceiveBackApp(result: String?) {
                ComboLog.d("onReceiveBackApp: $result")
                // Back-app and forward-app deliveries emit the same receive_local_push
                // notification. If the JSON yields no entity, the safe calls pass null for title,
                // content and ext.
                val messageEntity = GsonUtils.toBean(result, MessageEntity::class.java)
                InvokeNotify.notify(
                    method = "receive_local_push",
                    "title" to messageEntity?.title,
                    "content" to messageEntity?.content,
                    "ext" to messageEntity?.userInfo
                )
            }

            override fun onReceiveForwardApp(result: String?) {
                ComboLog.d("onReceiveForwardApp: $result")
                val messageEntity = GsonUtils.toBean(result, MessageEntity::class.java)
                InvokeNotify.notify(
                    method = "receive_local_push",
                    "title" to messageEntity?.title,
                    "content" to messageEntity?.content,
                    "ext" to messageEntity?.userInfo
                )
            }

            override fun onClearSuccess() {
                ComboLog.d("onClearSuccess")
            }

            override fun onClearFailed(result: String?) {
                ComboLog.d("onClearFailed: $result")
            }

            override fun onDelSuccess(id: Long) {
                ComboLog.d("onDelSuccess: $id")
            }

            override fun onDelFailed(id: Long, result: String?) {
                ComboLog.d("onDelFailed: $id, msg:$result")
            }

            override fun onAddFailed(id: Long, result: String?) {
                ComboLog.d("onAddFailed: $id, msg: $result")
            }

            override fun onAddSuccess(id: Long) {
                ComboLog.d("onAddSuccess: $id")
            }
        })

    }

    /**
     * 添加本地通知
     */
    fun addLocalNotification(params: String?) {
        // Without an application context the call does nothing, with no log and no report.
        val context = ComboApplication.getContext()

        if (context != null) {
            // Without exact-alarm permission the request is dropped and only a report is sent.
            if (!PermissionUtils.hasAlarmPermission(context)) {
                kibanaReport("SCHEDULE_EXACT_ALARM not granted, skip push")
                return
            }

            val paramsMap = json2Map(params)

            // Both notification_id and time keys are required; otherwise only a warning is logged
            // and nothing is scheduled.
            if (paramsMap.keys.contains("notification_id") && paramsMap.keys.contains("time")) {
                // Both id and time go through getLongSaft before scheduling, and the time is
                // passed as the forward time.
                val id = paramsMap["notification_id"].toString().getLongSaft()
                val title = paramsMap["title"]?.toString() ?: ""
                val forwardTime = paramsMap["time"].toString().getLongSaft()
                val content = paramsMap["content"]?.toString() ?: ""
                val userInfo = paramsMap["ext"]?.toString() ?: ""

                LocalPushManager.getInstance().add(id, title, content, forwardTime, "", userInfo, "jpush_notification_icon", "")
            } else {
                ComboLog.w("notification id is null or time is null")
            }
        }
    }

    /**
     * 移除本地通知
     */
    fun removeLocalNotification(params: String?) {
        // The whole params string is the notification id, converted with getLongSaft.
        LocalPushManager.getInstance().delete(params.getLongSaft())
    }

    /**
     * 清除所有的消息
     */
    fun clearLocalNotification(params: String?) {
        // params is never read, and every scheduled local notification is cleared.
        LocalPushManager.getInstance().clear()
    }

    /**
     * 删除用户绑定
     */
    fun deleteAlias(params: String?, callback: IInvokeCallback) {
        // The alias is deleted only once a token arrives. The callback gets code 0 on success or
        // -201 on failure, and the given alias is echoed back either way.
        idFromFirebase { token ->
            serverDelAlias(token, params) { isSuccess ->
                if (isSuccess) {
                    callback.callback(0, "删除alias成功", "alias" to params)
                } else {
                    callback.callback(-201, "删除alias失败", "alias" to params)
                }
            }
        }

    }

    /**
     * 设置用户绑定
     */
    fun setAlias(params: String?, callback: IInvokeCallback) {
        // Success goes through callbackSuccess while failure reports -201; the alias is echoed
        // back in both cases.
        this.idFromFirebase { token ->
            this.reportAlias(token, params) { isSuccess ->
                if (isSuccess) {
                    callback.callbackSuccess("set alias success", "alias" to params)
                } else {
                    callback.callback(-201, "设置alias失败", "alias" to params)
                }
            }
        }
    }

    /**
     * The FCM registration token when Firebase already holds it, else an empty string.
     */
    fun getDeviceToken(): String {
        val task = FirebaseMessaging.getInstance().token
        return if (task.isComplete && task.isSuccessful) task.result.orEmpty() else ""
    }

    /**
     * Fetches the current FCM registration token asynchronously. On failure only a warning is
     * logged and callback is not invoked, so alias callers get no reply in that case.
     */
    private fun idFromFirebase(callback: (String) -> Unit) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(object : OnCompleteListener<String> {
                override fun onComplete(task: Task<String>) {
                    if (!task.isSuccessful) {
                        ComboLog.w("getInstanceId failed", task.exception)
                        return
                    }

                    val token = task.result

                    ComboLog.d("token :$token")

                    callback(token)
                }
            })
    }

    override fun onNewIntent(intent: Intent?) {
        // An intent sent to an already running activity goes through the same parser as the launch
        // intent.
        parseIntent(intent)
    }

    // Forwards the "mihoyo_ext" payload of a remote push carried in the intent extras
    private fun parseIntent(intent: Intent?) {
        if (intent != null) {
            // Stays empty unless the extras hold the key checked below, so an intent without that
            // key sends no notification.
            var ext: String? = ""
            if (intent.extras != null) {
                for (key in intent.extras!!.keySet()) {
                    if (TextUtils.equals(key, "mihoyo_ext")) {
                        ext = intent.extras!![key]?.toString()
                    }
                }
            }

            if (!TextUtils.isEmpty(ext)) {
                // A remote payload carries only ext; title and content are always sent as empty
                // strings.
                InvokeNotify.notify(
                    method = "receive_remote_push",
                    "title" to "",
                    "content" to "",
                    "ext" to ext
                )
            }
        }
    }

    private fun kibanaReport(msg: String){
        // The message goes to the data reporter as a single entry under push_module.
        val dataMap = hashMapOf<String,String>(
            "push_module" to msg
        )
        KibanaDataReport.getInstance().report(dataMap)
    }
}
