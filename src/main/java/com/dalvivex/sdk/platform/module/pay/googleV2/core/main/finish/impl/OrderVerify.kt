/*
 * Verifies a Google purchase receipt through an external component and turns its callback into an
 * Observable<Boolean>. execute stores the order and silent flag, reports the start and checks that
 * the order has enough data. If it does, execute builds signed request parameters. On
 * subscription, which happens on the main thread, it keeps the subscriber, shows loading unless
 * silent, and calls onVerifyReceipt with itself as the callback. onSuccess and onError then settle
 * the stream: a single matching txid emits true, a specific-risk API error updates the risk flow
 * and also emits true, and other failures emit an error. The subscriber, order and params are
 * instance state set by execute, so execute must run before any callback arrives.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl

import android.text.TextUtils

import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractLoadingAndErrorTips
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class OrderVerify(
    private val externalVerifyReceipt: IVerifyReceiptComponent,
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val riskFlow: AbstractRiskFlow,
    private val isCloudExtShop: Boolean = false,
    private val productId: String? = null
) : AbstractLoadingAndErrorTips(),
    IVerifyReceiptComponent.ICallback {
    private val googleDao: GoogleOrderDao = GoogleOrderDaoImpl()
    /**
     * The Pay scene gives "PayVerify"; any other scene gives "PayRetryVerify".
     */
    private val reportScene = if (sceneContext == Scene.Pay) "PayVerify" else "PayRetryVerify"
    /**
     * Assigned only when the Observable is subscribed; the callbacks write their result to it.
     */
    private lateinit var subscriber: Subscriber<in Boolean>
    private lateinit var googleOrder: GoogleOrder
    private var isSilent: Boolean = false
    /**
     * Assigned in execute only when the order passes isEnoughToVerify; both callbacks log it via
     * toString.
     */
    lateinit var verifyParams: MutableMap<String, Any>


    override fun onSuccess(entity: PayVerifyEntity) {
        val requestLog = this.verifyParams.toString()
        this.onVerifySuccess(
            requestLog,
            entity,
            this.googleOrder,
            reportScene
        )

        if (!isSilent) {
            this.dismissLoading()
        }
    }

    override fun onError(t: Throwable) {
        val isAPIException = t is APIException
        // A specific-risk API error does not fail the stream; it goes to onVerifyRisky, which
        // emits true.
        if (t is APIException && t.isSpecificRisk) {
            this.onVerifyRisky(
                t as APIException,
                this.googleOrder,
                verifyParams.toString(),
                reportScene
            )
        } else {
            this.onVerifyFailure(
                t,
                this.googleOrder,
                verifyParams.toString(),
                reportScene
            )
        }

        // UI feedback runs only in non-silent mode. It dismisses loading and enables interruption
        // for token-invalid or specific-risk API errors. It also shows the error tips when
        // PayToastUtils allows it for this shop and product.
        if (!isSilent) {
            this.dismissLoading()
            if (isAPIException) {
                val apiException = t as APIException
                if (apiException.isTokenInvalidWhenPay || apiException.isSpecificRisk) {
                    this.setInterruptEnabled(true)
                }
            }
            if (PayToastUtils.shouldShowPayFailedToast(isCloudExtShop, productId)) {
                this.showErrorTips(t)
            }
        }
    }


    fun execute(order: GoogleOrder, silent: Boolean): Observable<Boolean> {
        LogUtils.d("verify start")

        this.googleOrder = order
        this.isSilent = silent
        this.dataReportClient.reportStarting(reportScene, "verify start")
        // An order without enough data never reaches the external component; the stream emits
        // false at once, after a failure report.
        return if (GoogleOrderUtils.isEnoughToVerify(order)) {
            verifyParams = this.getVerifyParams(order) as MutableMap<String, Any>
            // Lazy: nothing is sent until subscription, and subscribeOn makes the loading UI and
            // the external call start on the main thread.
            Observable.create<Boolean>(
                Observable.OnSubscribe {
                    this.subscriber = it

                    if (!isSilent) {
                        this.showLoading()
                    }
                    this.externalVerifyReceipt.onVerifyReceipt(verifyParams, this)
                }
            ).subscribeOn(AndroidSchedulers.mainThread())
        } else {
            this.dataReportClient.reportFailure(
                reportScene,
                null,
                "Verifying failed | parameter not enough"
            )
            Observable.just(false)
        }
    }

    private fun getVerifyParams(googleOrder: GoogleOrder): HashMap<String, Any> {
        // txid is an empty array when googleOrderNo is null and a one-element array otherwise;
        // order_no is always wrapped in a one-element array.
        val map = hashMapOf<String, Any?>(
            "txid" to if (googleOrder.googleOrderNo == null) arrayOf<String>() else arrayOf<String>(googleOrder.googleOrderNo),
            "order_no" to arrayOf<String>(googleOrder.orderNo),
            "receipt" to googleOrder.originJson,
            "game" to SdkConfig.getInstance().getGameConfig().getGameKey(),
            "client_type" to SDKInfo.getClientType(),
            "device" to SdkConfig.getInstance().getGameConfig().getDeviceId(),
            "receipt_sign" to googleOrder.signature
        )
        // The sign is computed over the seven entries above, before sign itself is put in the map.
        map["sign"] = HttpCompleteUtils.generateSign(map)
        // Account fields are added after signing and are not part of the signature
        val mutableMap: MutableMap<String, Any?> = map
        val accountEntity: AccountEntity? = AccountUtils.getAccountInfo4Pay()
        // With no account, both account_id and game_token are stored as null entries rather than
        // left out.
        val uid: Int? = accountEntity?.uid?.toInt()
        mutableMap["account_id"] = uid
        mutableMap["game_token"] = accountEntity?.token

        return mutableMap as HashMap<String, Any>
    }

    private fun onVerifySuccess(
        requestLog: String,
        entity: PayVerifyEntity,
        googleOrder: GoogleOrder,
        reportScene: String
    ) {
        // Success needs exactly one returned txid equal to the order's Google order number. For
        // example, txids [A] with googleOrderNo A emits true, while [] or [A, B] errors with "txid
        // error".
        if (entity.txids.size == 1 && TextUtils.equals(entity.txids[0], googleOrder.googleOrderNo)) {
            this.dataReportClient.reportSuccess(
                reportScene,
                "Verifying succeed",
                entity.toString(),
                requestLog
            )
            this.subscriber.onNext(true)
        } else {
            val exception = OSException("Verifying failed | txid error")
            this.dataReportClient.reportFailure(reportScene, exception, "", requestLog)
            this.subscriber.onError(exception)
        }
    }

    private fun onVerifyFailure(
        t: Throwable,
        googleOrder: GoogleOrder,
        requestLog: String,
        reportScene: String
    ) {
        // A purchase-cancel API error also deletes the locally stored order by its Google order id
        // before the failure is reported.
        if (t is APIException && (t as APIException).isPurchaseCancel) {
            this.googleDao.deleteOrderByGoodleOrderId(googleOrder.googleOrderNo)
        }

        this.dataReportClient.reportFailure(reportScene, t, "Verifying failed | ", requestLog)
        this.subscriber.onError(t)
    }

    private fun onVerifyRisky(
        t: APIException,
        googleOrder: GoogleOrder,
        requestLog: String,
        reportScene: String
    ) {
        // Records the risk on the shared AbstractRiskFlow and then emits true, so the chain still
        // moves on to acknowledgement after the failure report.
        this.riskFlow.updateRisk(t)
        dataReportClient.reportFailure(reportScene, t, "Verifying risky | ", params = requestLog)
        this.subscriber.onNext(true)
    }
}
