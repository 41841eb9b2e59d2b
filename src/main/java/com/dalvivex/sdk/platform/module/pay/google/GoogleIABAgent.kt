/*
 * Keeps a single Google Play BillingClient for the SDK and runs every billing operation through
 * it: purchase launch, purchase and product queries, acknowledge/consume and in-app messages. Each
 * operation goes through serviceCheck, which recreates the client when it is missing or closed and
 * then hands it to GoogleStartConnect.connect with the operation as callback. After the first
 * connection from init, the user's billing country is looked up once and mapped through
 * PaymentFlowConfig to a billing program flag. If that flag differs from the active one, the
 * client is rebuilt with it. Callers can also switch explicitly between the external-offer and
 * standard clients, and both paths update the shared billingClient, activeBillingProgram and
 * resolvedProgram fields.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleLaunchBillingFlow
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleStartConnect
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.ExternalOfferException
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig

import rx.Observable

/**
 * The constructor is private, so the only instance is the one created by GoogleIABAgentHolder and
 * exposed as INSTANCE.
 */
class GoogleIABAgent private constructor() {
    private var billingClient: BillingClient? = null
    /**
     * Holds the program flag the current client was built with, or null for a standard client;
     * eager resolution compares against it to decide whether to rebuild.
     */
    private var activeBillingProgram: Int? = null
    private val googleServiceConnect: GoogleStartConnect = GoogleStartConnect()
    val launchBillingFlow: GoogleLaunchBillingFlow = GoogleLaunchBillingFlow()
    /**
     * Null means standard billing; it is set by eager country resolution and by the two explicit
     * rebuild methods.
     */
    var resolvedProgram: AlternativeBillingProgram? = null
        private set
    /**
     * Limits the eager country lookup to one run per agent, even though init runs again whenever
     * the client is found closed.
     */
    private var eagerResolutionFired = false

    /**
     * Every client gets launchBillingFlow as its purchases listener, so purchase updates from a
     * rebuilt client still reach the same object; the program flag is applied only when non-null.
     */
    private fun buildClient(billingProgram: Int? = null): BillingClient {
        val builder = BillingClient.newBuilder(ComboApplication.getContext())
            .setListener(launchBillingFlow)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .enableAutoServiceReconnection()
        if (billingProgram != null) {
            builder.enableBillingProgram(billingProgram)
        }
        return builder.build()
    }

    /**
     * Always returns true, so serviceCheck goes on to connect right after a client is re-created.
     */
    private fun init(): Boolean {
        LogUtils.d(TAG + ": billingClient ON_CREATE (basic, no alternative billing program)")
        billingClient = buildClient()
        activeBillingProgram = null
        googleServiceConnect.connect(billingClient!!) { client ->
            resolveCountryEagerly(client)
        }
        return true
    }

    /**
     * The response code is only logged, not checked, so the emitted country is whatever the config
     * carries, possibly null; connection failures from ensureConnected arrive as onError.
     */
    fun queryBillingCountry(): Observable<String> {
        return ensureConnected().flatMap { client ->
            Observable.create<String> { subscriber ->
                LogUtils.d(TAG + ": Querying BillingClient.getBillingConfigAsync for user country...")
                client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { result, config ->
                    val countryCode = config?.countryCode
                    LogUtils.d(TAG + ": BillingConfig response: code=" + result.responseCode +
                            ", country=" + countryCode)
                    // Skips emitting if the subscriber left while the asynchronous config call was
                    // pending.
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onNext(countryCode)
                        subscriber.onCompleted()
                    }
                }
            }
        }
    }

    /**
     * The old connection is ended before the new client replaces it, and the flag is recorded so
     * the eager check sees this program as already active.
     */
    private fun rebuildWithProgram(billingProgram: Int, onConnected: (BillingClient) -> Unit) {
        destroy()
        LogUtils.d(TAG + ": billingClient REBUILD (program flag=" + billingProgram + ")")
        billingClient = buildClient(billingProgram)
        activeBillingProgram = billingProgram
        googleServiceConnect.connect(billingClient!!) { client ->
            onConnected(client)
        }
    }

    /**
     * resolvedProgram is set before rebuilding, so readers see EXTERNAL_OFFER even before the new
     * client connects.
     */
    fun rebuildForExternalOffer(onConnected: (BillingClient) -> Unit) {
        resolvedProgram = AlternativeBillingProgram.EXTERNAL_OFFER
        rebuildWithProgram(AlternativeBillingProgram.EXTERNAL_OFFER.billingProgram, onConnected)
    }

    /**
     * Same sequence as rebuildWithProgram but without a program flag, and it clears
     * resolvedProgram.
     */
    fun rebuildForStandardGpb(onConnected: (BillingClient) -> Unit) {
        resolvedProgram = null
        destroy()
        LogUtils.d(TAG + ": billingClient REBUILD (standard GPB, no program flag)")
        billingClient = buildClient()
        activeBillingProgram = null
        googleServiceConnect.connect(billingClient!!) { client ->
            onConnected(client)
        }
    }

    fun launchGoogleIAB(activity: Activity, productDetailCompat: ProductDetailCompat) {
        serviceCheck { client ->
            launchBillingFlow.launchGoogleIAB(activity, client, productDetailCompat)
        }
    }

    internal fun queryPurchasesOffline(googleQueryPurchase: GoogleQueryPurchase) {
        serviceCheck { client ->
            googleQueryPurchase.queryPurchases(client)
        }
    }

    fun queryProductDetails(detail: GoogleQueryProductDetail) {
        serviceCheck { client ->
            detail.queryProductDetails(client)
        }
    }

    internal fun ackConsume(googleAcknowledge: GoogleAcknowledge) {
        serviceCheck { client ->
            googleAcknowledge.ackConsume(client)
        }
    }

    internal fun showInAppMessages(activity: Activity, inAppMessages: GoogleShowInAppMessage) {
        serviceCheck { client ->
            inAppMessages.showInAppMessages(activity, client)
        }
    }

    /**
     * Emits the client only if it reports CONNECTED when the callback runs; any other state
     * becomes an ExternalOfferException naming that state.
     */
    fun ensureConnected(): Observable<BillingClient> {
        return Observable.create { subscriber ->
            serviceCheck { client ->
                if (subscriber.isUnsubscribed) return@serviceCheck
                if (client.connectionState == BillingClient.ConnectionState.CONNECTED) {
                    subscriber.onNext(client)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(ExternalOfferException("BillingClient not connected (state=" + client.connectionState + ")"))
                }
            }
        }
    }

    /**
     * The connection is ended only when the client is ready, and the reference is kept, so a later
     * billingClientCheck judges it by its connection state.
     */
    fun destroy() {
        if (billingClient != null && billingClient!!.isReady) {
            billingClient!!.endConnection()
        }
    }

    /**
     * If the client was just re-created, connect is called twice: once from init with the
     * eager-resolution callback and once here with the caller's callback.
     */
    private fun serviceCheck(connectedCallback: (BillingClient) -> Unit) {
        if (billingClientCheck()) {
            billingClient?.let { googleServiceConnect.connect(it, connectedCallback) }
        }
    }

    /**
     * The flag is set before the asynchronous call, so a failed lookup is not retried here.
     */
    private fun resolveCountryEagerly(client: BillingClient) {
        if (eagerResolutionFired) return
        eagerResolutionFired = true
        LogUtils.d(TAG + ": Eager country resolution triggered...")
        h5Log("Eager country resolution: getBillingConfigAsync starting")
        client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { result, config ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                LogUtils.w(TAG + ": Eager getBillingConfigAsync failed (code=" + result.responseCode +
                        "): " + result.debugMessage + ". Skipping eager resolution — payment-time will retry.")
                h5Log("Eager getBillingConfigAsync failed (code=" + result.responseCode + "): " + result.debugMessage)
                return@getBillingConfigAsync
            }
            val countryCode = config?.countryCode
            val rule = PaymentFlowConfig.resolve(countryCode)
            val billingProgram = rule.billingProgram
            // The flag is mapped back to an enum entry: for example, 3 gives EXTERNAL_OFFER, while
            // a flag with no matching entry leaves resolvedProgram null but still triggers the
            // rebuild below.
            val program = billingProgram?.let { flag ->
                AlternativeBillingProgram.values().firstOrNull { it.billingProgram == flag }
            }
            resolvedProgram = program
            LogUtils.d(TAG + ": Eager BillingConfig: code=" + result.responseCode +
                    ", country=" + countryCode + ", flow=" + rule.flow +
                    ", billingProgram=" + billingProgram + ", resolvedProgram=" + resolvedProgram)
            h5Log("Eager getBillingConfigAsync success: country=" + countryCode + ", resolvedProgram=" + resolvedProgram)
            // Rebuild the client up front when the country needs a billing program that isn't active yet
            if (billingProgram != null && billingProgram != activeBillingProgram) {
                LogUtils.d(TAG + ": Proactive rebuild for billingProgram=" + billingProgram)
                h5Log("Proactive BillingClient rebuild for billingProgram=" + billingProgram)
                // For example, flag 3 with no active program triggers a rebuild, which records 3
                // as active so that a matching flag later would not rebuild again.
                rebuildWithProgram(billingProgram) {
                    LogUtils.d(TAG + ": Proactive rebuild completed")
                    h5Log("Proactive BillingClient rebuild completed")
                }
            }
        }
    }

    // A missing or closed client is recreated; any other state is reused
    private fun billingClientCheck(): Boolean {
        return if (billingClient != null) {
            // Any state other than CLOSED counts as usable here, including a connection still in
            // progress; connect is left to handle it.
            if (BillingClient.ConnectionState.CLOSED != billingClient!!.connectionState) {
                true
            } else {
                init()
            }
        } else init()
    }

    /**
     * Each message is sent as its own report tagged with the scene "GetBillingConfig".
     */
    fun h5Log(message: String) {
        val logs = KibanaDataReportUtils.create()
        logs["scene"] = "GetBillingConfig"
        KibanaDataReportUtils.handleMessage(logs, message)
    }

    /**
     * billingProgram is the integer passed to enableBillingProgram when building the client and
     * matched against PaymentFlowConfig results.
     */
    enum class AlternativeBillingProgram(val billingProgram: Int) {
        EXTERNAL_OFFER(3);
    }

    object GoogleIABAgentHolder {
        /**
         * The instance is created when the holder object is first accessed.
         */
        val holder: GoogleIABAgent = GoogleIABAgent()
    }

    companion object {
        const val TAG = "GoogleIABAgent"

        val INSTANCE: GoogleIABAgent = GoogleIABAgentHolder.holder
    }
}
