/*
 * Checks the current device against a server-side device limit before play continues, and leads
 * the user through binding the device when the server offers it. checkDeviceLimit reads the
 * runtime config and may report success with no network call. Otherwise it posts a signed
 * checkDeviceLimit request and maps the reply code. For -602 it shows the replaceable
 * "Login.DeviceLimit" interface built by showTips. Agreeing there opens the dialog from
 * showConfirm, whose confirm button sends requestBindDevice. The bind reply then closes or keeps
 * that dialog. The object keeps one confirm dialog in confirmDialog, which showConfirm replaces
 * and closeConfirm clears, so the bind callbacks can dismiss a dialog opened earlier.
 */
package com.torvinor.module.platform.module.devicelimit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.platform.CommonPresenter
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.Tools
import com.landaren.combo.DeviceLimitActivity
import com.landaren.combo.IDeviceLimitActivityListener
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.dialog.OneButtonTitleDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.ICall
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import okhttp3.Headers
import org.json.JSONObject
import rx.Observable
import java.util.HashMap

/**
 * confirmDialog is built with the current Activity, so this singleton keeps that Activity
 * reachable until closeConfirm sets the field back to null.
 */
@SuppressLint("StaticFieldLeak")
object DeviceLimitManager {
    // 设备上限弹窗
    private var confirmDialog: TwoButtonCustomDialog? = null

    /**
     * Texts for the four text elements registered in showTips; an empty tips part hides its
     * element.
     */
    data class TipsParam(
        val title: String,
        val tipsPart1: String,
        val tipsPart2: String,
        val tipsPart3: String
    )

    /**
     * params is sent as the region. The caller gets callbackSuccess("") when the check passes or
     * is switched off, and callback(-1, "") when it fails, is refused or the limit is reached.
     */
    fun checkDeviceLimit(params: String?, callback: IInvokeCallback) {
        val deviceLimitConfig = ConfigCenter.runtimeConfig().deviceLimitConfig()
        /**
         * A missing config, or one that is disabled, lets the caller through without any request.
         */
        if (deviceLimitConfig == null || !deviceLimitConfig.enable) {
            callback.callbackSuccess("")
            return
        }
        /**
         * envs is matched against the current env's string form; a null list becomes empty and
         * ends in the success branch at the bottom.
         */
        if (deviceLimitConfig.envs.orEmpty().contains(ConfigCenter.currentConfig().env.toString())) {
            // A missing key becomes the text "null" here, so only the exact value "true" turns the
            // check off.
            if (ConfigCenter.prodConfig().config["disable_device_limit"].toString() == "true") {
                callback.callbackSuccess("")
                return
            }
            //如果传入的region为空，则默认为""
            val sur = params ?: ""
            // Used only after the user agrees in the confirm dialog. Each outcome first closes the
            // loading toast opened before requestBindDevice.
            val bindDeviceCallback = object : ComboResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    ReplaceableUIManager.closeToastWithLoading()
                    closeConfirm()
                    callback.callbackSuccess("")
                }

                override fun onFailure(code: Int, throwable: Throwable) {
                    ReplaceableUIManager.closeToastWithLoading()
                    // Fallback text key when the failure carries no message.
                    val msg = throwable.message ?: "http_unknow_host"
                    when (code) {
                        -603 -> {
                            closeConfirm()
                            showLimitAlert {
                                callback.callback(-1, "")
                            }
                        }

                        -1, -2, -604 -> {
                            ReplaceableUIManager.showToast(msg)
                        }

                        -105 -> {
                            closeConfirm()
                            callback.callback(-1, "")
                            ReplaceableUIManager.showToast(msg)
                            // The cast to a nullable type lets a null module through, and the ?.
                            // call below then does nothing.
                            val accountModule =
                                MHYCombo.accountModule() as IAccountModuleInternal?
                            accountModule?.invalidLoginState()
                        }

                        else -> {
                            closeConfirm()
                            ReplaceableUIManager.showToast(msg)
                            callback.callback(-1, "")
                        }
                    }
                }
            }

            // Handles the checkDeviceLimit reply, switching on retCode rather than on the HTTP
            // status.
            val subscriber = object : DeviceLimitSubscriber<Any>() {
                override fun call0(response: BaseResponse<Any>, header: Headers) {
                    val retCode = response.retCode
                    // An empty server message is replaced by the same fallback key the bind
                    // callback uses.
                    val message = response.message().let {
                        if (it.isEmpty()) {
                            "http_unknow_host"
                        } else {
                            it
                        }
                    }
                    when (retCode) {
                        0 -> {
                            callback.callbackSuccess("")
                        }

                        -603 -> {
                            showLimitAlert {
                                callback.callback(-1, "")
                            }
                        }

                        -602 -> {
                            val title = PlatformTools.getString("bind_device_title")
                            val clientType =
                                if (SDKInfo.isCloudGame()) {
                                    PlatformTools.getString("client_name_cloud_android")
                                } else {
                                    PlatformTools.getString("client_name_android")
                                }
                            // When the header is absent, promptMax is an empty string, so the
                            // first tips part is formatted with "" in place of the count.
                            val max = header.get("X-Rpc-Limit-Max")
                            val promptMax = max?.toString() ?: ""
                            // If the template and its arguments don't fit, String.format throws
                            // and tipsPart1 becomes "". showTips then registers TipsPart1 as not
                            // visible, because it passes isNotEmpty() as the visibility.
                            val tipsPart1 = try {
                                String.format(
                                    PlatformTools.getString("bind_device_content_first"),
                                    promptMax,
                                    clientType
                                )
                            } catch (e: Exception) {
                                ""
                            }
                            val tipsPart2 = PlatformTools.getString("bind_device_content_second")
                            val tipsPart3 = PlatformTools.getString("bind_device_warn_android")
                            val param = TipsParam(title, tipsPart1, tipsPart2, tipsPart3)
                            // Declared lateinit before the assignment so the object can refer to
                            // itself: cancelling the confirm dialog reopens the tips with this
                            // same action.
                            lateinit var action: CommonUIManager.IConfirmAction
                            action = object : CommonUIManager.IConfirmAction {
                                override fun onLeftButtonClick(
                                    params: JSONObject?,
                                    normalCallback: INormalCallback?
                                ) {
                                    DeviceLimitActivity.setClick(true)
                                    ReplaceableUIManager.closeUserInterface("Login.DeviceLimit")
                                    callback.callback(-1, "")
                                }

                                override fun onRightButtonClick(
                                    params: JSONObject?,
                                    normalCallback: INormalCallback?
                                ) {
                                    DeviceLimitActivity.setClick(true)
                                    // The tips interface is closed before the confirm dialog
                                    // appears, which happens 300 ms later. Cancel there reopens
                                    // the tips. Confirm shows a loading toast and binds with the
                                    // same region sur.
                                    ReplaceableUIManager.closeUserInterface("Login.DeviceLimit")
                                    showConfirm({
                                        showTips(param, action)
                                    }, {
                                        ReplaceableUIManager.showToastWithLoading(MultiLangManager.getString("phone_message_request"))
                                        requestBindDevice(sur, bindDeviceCallback)
                                    })
                                }

                                override fun onBackPressed() {
                                    // back press is ignored while the tips are shown
                                }
                            }
                            showTips(param, action)
                        }

                        -105 -> {
                            callback.callback(-1, "")
                            ReplaceableUIManager.showToast(message)
                            val accountModule = MHYCombo.accountModule() as IAccountModuleInternal?
                            accountModule?.invalidLoginState()
                        }

                        else -> {
                            ReplaceableUIManager.showToast(message)
                            callback.callback(-1, "")
                        }
                    }
                }

                // Transport or adapter errors fail the caller with no toast.
                override fun handleOnError(throwable: Throwable) {
                    callback.callback(-1, "")
                }
            }
            // 如果弹窗时用户直接关闭，回调统一
            DeviceLimitActivity.registerListener(object : IDeviceLimitActivityListener {
                // Called when DeviceLimitActivity closes abnormally. It fails the caller and
                // unregisters itself, so it fires at most once per registration.
                override fun onAbnormalClose() {
                    callback.callback(-1, "")
                    DeviceLimitActivity.unRegisterListener()
                }
            })
            // Subscribing starts the check; the returned subscription is not kept.
            requestDeviceLimit(sur).subscribe(subscriber)
        } else {
            // The current env is not in envs, so no check is made.
            callback.callbackSuccess("")
        }
    }

    /**
     * The form fields are the app id, the user's open id and combo token (null when there is no
     * user data), and the region.
     */
    private fun requestDeviceLimit(serverId: String): Observable<Result<BaseResponse<Any>>> {
        val params = HashMap<String, Any?>()
        params["app_id"] = SDKInfo.getEnvInfo().appId
        params["open_id"] = SDKData.getInstance().userData?.openId
        params["combo_token"] = SDKData.getInstance().userData?.token
        params["region"] = serverId
        // sign is computed over the map as filled so far and with the app key, so it must be added
        // after every other field.
        params["sign"] = Tools.signNew(params, SDKInfo.getEnvInfo().appKey)
        val call: ICall<Any> =
            ComboNetClient.default().requestWithUrlId("checkDeviceLimit")
                .withRequestConfig { requestBuilder ->
                    requestBuilder.post(params)
                    // Common headers are added inside the same request config as the form body.
                    ComboNetClient.fullCommonHeader(requestBuilder)
                }
                .newCall(Any::class.java)
        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * Sends the same signed fields as the check, to the "bindDevice" URL id, and enqueues the
     * call; the result arrives through callback.
     */
    internal fun requestBindDevice(serverId: String, callback: ComboResponseCallback<Any>) {
        val params = HashMap<String, Any?>()
        params["app_id"] = SDKInfo.getEnvInfo().appId
        params["open_id"] = SDKData.getInstance().userData?.openId
        params["combo_token"] = SDKData.getInstance().userData?.token
        params["region"] = serverId
        params["sign"] = Tools.signNew(params, SDKInfo.getEnvInfo().appKey)
        ComboNetClient.default().requestWithUrlId(
            "bindDevice"
        ).withRequestConfig { requestBuilder ->
            requestBuilder.post(params)
            ComboNetClient.fullCommonHeader(requestBuilder)
        }.enqueue(callback)
    }

    /**
     * Registers a default UI event for "Login.DeviceLimit" that launches DeviceLimitActivity. It
     * then registers the title, the three tips parts and two buttons on the event held for that
     * id. The buttons forward to action. Only after that is the interface shown.
     */
    internal fun showTips(tipsParam: TipsParam, action: CommonUIManager.IConfirmAction) {
        val deviceLimitUIEvent =
            object :
                BaseActivityComboUIEvent<CommonPresenter>("Login.DeviceLimit") {
                override fun getLifecyclePresenter(): CommonPresenter {
                    return CommonPresenter(interfaceId)
                }

                override fun show() {
                    val activity = SDKConfig.getInstance().activity
                    val intent =
                        Intent(activity, DeviceLimitActivity::class.java)
                    // NEW_TASK lets the start work from any Context. CLEAR_TOP brings back an
                    // instance of the activity already in the task and finishes those above it,
                    // instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(activity, intent)
                }

                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }
            }
        ReplaceableUIManager.registerDefaultInterfaceImpl(deviceLimitUIEvent)
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(
            "Login.DeviceLimit"
        )
        interfaceEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                // back press is ignored while the tips are shown
            }
        })
        // The title is always visible, while each tips part below is visible only when its text is
        // non-empty.
        interfaceEvent.elementsManager()
            .registerElement(ComboElementFactory.baseElement(
                "Login.DeviceLimit.Title",
                { _, _ -> },
                tipsParam.title,
                true,
                null
            ))
        interfaceEvent.elementsManager()
            .registerElement(ComboElementFactory.baseElement(
                "Login.DeviceLimit.TipsPart1",
                { _, _ -> },
                tipsParam.tipsPart1,
                tipsParam.tipsPart1.isNotEmpty(),
                null
            ))
        interfaceEvent.elementsManager()
            .registerElement(ComboElementFactory.baseElement(
                "Login.DeviceLimit.TipsPart2",
                { _, _ -> },
                tipsParam.tipsPart2,
                tipsParam.tipsPart2.isNotEmpty(),
                null
            ))
        interfaceEvent.elementsManager()
            .registerElement(ComboElementFactory.baseElement(
                "Login.DeviceLimit.TipsPart3",
                { _, _ -> },
                tipsParam.tipsPart3,
                tipsParam.tipsPart3.isNotEmpty(),
                null
            ))
        // The reject button forwards to action's left-button handler together with the element's
        // params and callback.
        interfaceEvent.elementsManager()
            .registerElement(ComboElementFactory.baseElement(
                "Login.DeviceLimit.RejectButton",
                { params, callback ->
                    action.onLeftButtonClick(params, callback)
                },
                PlatformTools.getString("refuse"),
                true,
                null
            ))
        // The agree button forwards to action's right-button handler, which in checkDeviceLimit
        // leads to the confirm dialog.
        interfaceEvent.elementsManager()
            .registerElement(ComboElementFactory.baseElement(
                "Login.DeviceLimit.ConfirmButton",
                { params, callback ->
                    action.onRightButtonClick(params, callback)
                },
                PlatformTools.getString("agree"),
                true,
                null
            ))
        ReplaceableUIManager.showUserInterface("Login.DeviceLimit")
    }

    /**
     * Runs 100 ms later on the main looper. With no current Activity, or one finishing or
     * destroyed, no dialog is shown and onClick never runs.
     */
    internal fun showLimitAlert(onClick: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({
            val activity = ComboApplication.getCurrentActivity()
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val title = PlatformTools.getString("bind_device_title")
                val content = PlatformTools.getString("bind_device_limit")
                val btn = PlatformTools.getString("combo_platform_ensure")
                // Declared as a nullable var first so the click listener can dismiss the dialog it
                // belongs to.
                var oneButtonTitleDialog: OneButtonTitleDialog? = null
                oneButtonTitleDialog = OneButtonTitleDialog(
                    activity,
                    title, content, btn,
                    object : OneButtonTitleDialogLayout.OnClickListener {
                        override fun onClick() {
                            oneButtonTitleDialog?.dismiss()
                            onClick.invoke()
                        }
                    })
                // Touching outside or pressing back cannot close the dialog, so the button, and
                // with it onClick, is the only way out.
                oneButtonTitleDialog.setCanceledOnTouchOutside(false)
                oneButtonTitleDialog.setCancelable(false)
                oneButtonTitleDialog.show()
            }
        }, 100)
    }

    /**
     * Runs 300 ms later on the main looper and replaces any open confirm dialog. Left closes the
     * dialog, then calls onCancel. Right only calls onConfirm and leaves the dialog open for the
     * bind result to close through closeConfirm.
     */
    internal fun showConfirm(
        onCancel: () -> Unit,
        onConfirm: () -> Unit
    ) {
        Handler(Looper.getMainLooper()).postDelayed({
            closeConfirm()
            val activity = ComboApplication.getCurrentActivity()
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val onClickListener = object : TwoButtonCustomDialogLayout.OnClickListener {
                    override fun onLeftButtonClick() {
                        closeConfirm()
                        onCancel()
                    }

                    override fun onRightButtonClick() {
                        onConfirm()
                    }
                }
                val title = PlatformTools.getString("bind_device_title")
                val prompt = PlatformTools.getString("bind_device_confirm_title")
                val cancelStr = PlatformTools.getString("combo_platform_cancel")
                val confirmStr = PlatformTools.getString("bind_device_confirm")
                confirmDialog = TwoButtonCustomDialog(
                    activity, onClickListener,
                    title, prompt,
                    cancelStr, confirmStr
                )
                confirmDialog?.setCanceledOnTouchOutside(false)
                confirmDialog?.setCancelable(false)
                confirmDialog?.show()
            }
        }, 300)
    }

    /**
     * runCatching swallows any exception thrown by dismiss; in that case the assignment is skipped
     * and the field keeps the old dialog.
     */
    fun closeConfirm() {
        runCatching {
            confirmDialog?.dismiss()
            confirmDialog = null
        }
    }
}
