package com.dalvivex.sdk.platform.module.pay.webcheckout

import rx.Observable
import rx.Subscription

/**
 * Web Checkout 会话接口
 */
interface WebCheckoutSession {
    /**
     * 附加核心 Session ID
     */
    fun attachSessionId(sessionId: String)

    /**
     * 获取会话埋点数据
     */
    fun getTrackingData(): WebCheckoutTrackingData

    /**
     * 服务端支付成功回调
     */
    fun onWebCheckoutPaySuccess(orderId: String)

    /**
     * 用户取消支付回调
     */
    fun onWebCheckoutPayCancel(cancelDesc: String = "")

    /**
     * 触发降级到 Google Play Billing SDK 支付（RxJava）
     */
    fun fallbackToGooglePlayBilling(): Subscription

    /**
     * 重新创建订单，返回新的 JWT + orderNo
     *
     * @return Observable<JwtReloadResult> 包含新 JWT 和新订单号
     */
    fun recreateOrderForJwtReload(): Observable<JwtReloadResult>

    /**
     * 释放会话资源
     */
    fun release()
}
