/*
 * Drives a Google Play external-offer purchase as one RxJava chain, then opens the resulting web
 * page in an external browser. execute first makes sure the shared GoogleIABAgent billing client
 * is connected and built for EXTERNAL_OFFER. It then checks availability, fetches an external
 * transaction token, shows the disclosure dialog and posts the token to the backend for an
 * intention_id. Finally it emits a ReadyToLaunchExternalOffer that carries a Top-Up Center URL and
 * the token. Every stage reports start, success or failure through host.reportClient and leaves
 * its error in the stream, so a failure skips all later stages and reaches the subscriber.
 * launchInBrowser takes such a URL, tries to turn it into a cross-login link through the passport
 * platform and fires an ACTION_VIEW intent, while the companion helpers sort an
 * ExternalOfferException by response code.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.BillingClient
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.SubmitTokenReply
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.dalvivex.sdk.platform.module.pay.google.core.util.TopUpCenterUrlBuilder
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * External-offer purchase flow (Disclosure → SubmitToken → external Browser).
 *
 * Covers:
 *  - ensureExternalOfferEnabled / rebuildBillingClient
 *  - checkAvailability → getExternalTransactionToken → launchExternalLink (disclosure)
 *  - submitExternalTransactionToken
 *  - launchInBrowser + openInExternalBrowser
 *  - shouldFallbackToGpb / isServiceDisconnected (triage helpers)
 */
class ExternalOfferFlow(private val host: GooglePayClient) {

    /**
     * Stages are chained with flatMap, so each one starts only after the previous one emits. The
     * doOnError hooks only log, report and track; they never swallow the error. The subscriber
     * therefore sees either one ReadyToLaunchExternalOffer or the first stage's error, for example
     * ExternalOfferUserCanceledException from the disclosure or ExternalOfferException from
     * SubmitToken.
     */
    fun execute(activity: Activity, state: PayFlowState): Observable<PayFlowOutcome> {
        // Base fields shared by every MDKOSTracker event. Each event gets its own HashMap copy, so
        // a key added for one event, such as intention_id, does not end up in this shared map. A
        // null product, currency or country becomes an empty string.
        val tracker = hashMapOf<String, Any>(
            "goods_id" to (host.productId ?: ""),
            "currency" to (host.currency ?: ""),
            "amount" to host.amount.toString(),
            "billing_option" to PayPlat.GoogleExternalOffers.displayName,
            "store_country" to (state.storeCountry ?: "")
        )

        ComboLog.d("$TAG: === EXTERNAL OFFER FLOW START === goods_id=${host.productId}, storeCountry=${state.storeCountry}")

        return ensureExternalOfferEnabled(activity)
            // Step 2: Check external offer availability
            .flatMap { client ->
                ComboLog.d("$TAG: Step 2: isExternalOfferAvailableAsync → checking availability...")
                host.reportClient.reportStarting("ExternalOfferCheckAvailability", "Checking external offer availability")
                // The availability result is only a gate: map passes the same client on unchanged,
                // and an error here ends the flow before any token is requested.
                ExternalOfferManager.checkAvailability(client)
                    .doOnNext {
                        ComboLog.d("$TAG: Step 2 OK: External offer IS available")
                        host.reportClient.reportSuccess("ExternalOfferCheckAvailability", "External offer is available")
                    }
                    .doOnError { e ->
                        ComboLog.w("$TAG: Step 2 FAILED: availability check error: ${e.message}")
                        host.reportClient.reportFailure("ExternalOfferCheckAvailability", e, "isBillingProgramAvailableAsync failed: ")
                        // Every tracker event passes 1 as the first argument. The second argument
                        // marks the point reached: 1 availability failed, 2 token failed, 4
                        // disclosure about to show, 5 disclosure cancelled, 3 other disclosure
                        // error, 6 token submitted.
                        MDKOSTracker.trackExternalOffer(1, 1, HashMap(tracker))
                    }
                    .map { client }
            }
            // Step 3: Get external transaction token
            .flatMap { client ->
                ComboLog.d("$TAG: Step 3: createExternalOfferReportingToken → requesting token...")
                host.reportClient.reportStarting("ExternalOfferGetToken", "Requesting external transaction token")
                // The token is paired with the client because the disclosure stage needs both; the
                // pair is destructured in the next flatMap.
                ExternalOfferManager.getExternalTransactionToken(client)
                    .doOnNext { token ->
                        ComboLog.d("$TAG: Step 3 OK: got external transaction token (len=${token.length})")
                        host.reportClient.reportSuccess("ExternalOfferGetToken", "External transaction token obtained")
                    }
                    .doOnError { e ->
                        ComboLog.w("$TAG: Step 3 FAILED: token error: ${e.message}")
                        host.reportClient.reportFailure("ExternalOfferGetToken", e, "createExternalOfferReportingToken failed: ")
                        MDKOSTracker.trackExternalOffer(1, 2, HashMap(tracker))
                    }
                    .map { token -> client to token }
            }
            .observeOn(AndroidSchedulers.mainThread())
            // Step 4: Show external offer information dialog (Google disclosure)
            .flatMap { (client, token) ->
                ComboLog.d("$TAG: Step 4: showExternalOfferInformationDialog → launching Google disclosure...")
                // The observeOn just before this stage moves it to the main thread, since
                // launchExternalLink works with the Activity.
                host.reportClient.reportStarting("ExternalOfferLaunchDisclosure", "Launching Google disclosure dialog")
                MDKOSTracker.trackExternalOffer(1, 4, HashMap(tracker))
                // This URL is built without the token or intention_id; the URL carrying both is
                // built separately in step 6, after SubmitToken.
                val displayUrl = TopUpCenterUrlBuilder.buildDisplayUrl()
                ComboLog.d("$TAG: Step 4: displayUrl=$displayUrl")
                ExternalOfferManager.launchExternalLink(activity, client, displayUrl)
                    .doOnNext {
                        ComboLog.d("$TAG: Step 4 OK: user clicked CONTINUE on disclosure dialog")
                        host.reportClient.reportSuccess("ExternalOfferLaunchDisclosure", "User accepted disclosure dialog")
                    }
                    .doOnError { e ->
                        ComboLog.w("$TAG: Step 4 FAILED: disclosure error: ${e.javaClass.simpleName}: ${e.message}")
                        host.reportClient.reportFailure("ExternalOfferLaunchDisclosure", e, "showExternalOfferInformationDialog failed: ")
                        // Cancel is told apart from other disclosure errors only for tracking.
                        // Both cases still propagate as errors and stop the flow.
                        if (e is ExternalOfferUserCanceledException) {
                            ComboLog.w("$TAG: Step 4: user clicked CANCEL")
                            MDKOSTracker.trackExternalOffer(1, 5, HashMap(tracker))
                        } else {
                            MDKOSTracker.trackExternalOffer(1, 3, HashMap(tracker))
                        }
                    }
                    .map { token } // pass token downstream
            }
            .observeOn(AndroidSchedulers.mainThread())
            // Step 5: Submit token to backend
            .flatMap { token ->
                val loadingMsg = OSTools.getString("loading")
                // The loading toast is shown on the main thread and closed on both the emission
                // path and the error path of the request.
                ReplaceableUIManager.showToastWithLoading(loadingMsg)
                // The timeout comes from PaymentFlowConfig in seconds and becomes the callTimeout
                // of the SubmitToken request.
                submitExternalTransactionToken(token, state, PaymentFlowConfig.getTimeoutSeconds().toLong())
                    .doOnNext { ReplaceableUIManager.closeToastWithLoading() }
                    .doOnError { ReplaceableUIManager.closeToastWithLoading() }
                    .map { intentionId -> token to intentionId }
            }
            .doOnNext { (_, intentionId) ->
                val t = HashMap(tracker); t["intention_id"] = intentionId
                // Runs only after SubmitToken produced a non-empty intention_id, so event 6 always
                // carries one.
                MDKOSTracker.trackExternalOffer(1, 6, t)
            }
            // Step 6: Build Top-Up Center URL with intention_id
            .map { (token, intentionId) ->
                ComboLog.d("$TAG: Step 6: Building Top-Up Center URL...")
                // Currency comes from the Play product details, not from host.currency used for
                // tracking. With no skuDetails, an empty code is passed to buildUrl.
                val currencyCode = state.skuDetails?.priceCurrencyCode ?: ""
                // Query params fall back to `false` when listAppPayPlatReply is null.
                val showOrderList = state.listAppPayPlatReply?.showOrderList ?: false
                val showNotice = state.listAppPayPlatReply?.showNotice ?: false
                val topUpCenterUrl = TopUpCenterUrlBuilder.buildUrl(token, intentionId, host.productId, currencyCode, showOrderList, showNotice)
                ComboLog.d("$TAG: Step 6 OK: Top-Up Center URL built (len=${topUpCenterUrl.length}), intention_id=$intentionId")
                // The token travels in the outcome alongside the URL because launchInBrowser takes
                // both.
                PayFlowOutcome.ReadyToLaunchExternalOffer(topUpCenterUrl, token)
            }
    }

    /**
     * Stateless helpers that callers can apply to an ExternalOfferException coming out of execute.
     */
    companion object {
        const val TAG = "ExternalOfferFlow"

        /**
         * External-offer response codes for which the caller should fall back
         * to GPB so the user can still purchase in-app.
         */
        private val FALLBACK_TO_GPB_CODES: Set<Int> = setOf(6, -2, 3, 5)

        /**
         * Returns true if the external-offer exception carries a response code
         * for which the caller should fall back to GPB.
         */
        fun shouldFallbackToGpb(exception: ExternalOfferException): Boolean =
            exception.responseCode in FALLBACK_TO_GPB_CODES

        /**
         * Returns true for any ExternalOfferException carrying
         * SERVICE_DISCONNECTED (-1).
         */
        fun isServiceDisconnected(exception: ExternalOfferException): Boolean =
            exception.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
    }

    /**
     * Ensure BillingClient has EXTERNAL_OFFER enabled, rebuilding if necessary.
     */
    private fun ensureExternalOfferEnabled(activity: Activity): Observable<BillingClient> {
        // Works on the shared GoogleIABAgent.INSTANCE; resolvedProgram is read on that agent only
        // after ensureConnected has emitted a client.
        val payAgent = GoogleIABAgent.INSTANCE
        host.reportClient.reportStarting("EnsureExternalOfferEnabled", "Ensuring BillingClient has EXTERNAL_OFFER")
        ComboLog.d("$TAG: Step 1: ensureExternalOfferEnabled → resolvedProgram=${payAgent.resolvedProgram}")

        // EXTERNAL_OFFER reuses the connected client as is. Any other resolvedProgram value goes
        // through rebuildBillingClient, which reports a second start event for this stage and no
        // separate success for it.
        return payAgent.ensureConnected().flatMap { client ->
            if (payAgent.resolvedProgram == GoogleIABAgent.AlternativeBillingProgram.EXTERNAL_OFFER) {
                // BillingClient already built with EXTERNAL_OFFER — reuse, no rebuild
                ComboLog.d("$TAG: Step 1 OK: BillingClient already has EXTERNAL_OFFER, no rebuild needed")
                host.reportClient.reportSuccess("EnsureExternalOfferEnabled", "BillingClient already has EXTERNAL_OFFER")
                Observable.just(client)
            } else {
                // BillingClient was built with another program — rebuild with EXTERNAL_OFFER
                ComboLog.d("$TAG: Step 1: BillingClient needs rebuild → current program=${payAgent.resolvedProgram}")
                ComboLog.d("$TAG: BillingClient not built with EXTERNAL_OFFER, rebuilding...")
                host.reportClient.reportStarting("EnsureExternalOfferEnabled", "BillingClient needs rebuild for EXTERNAL_OFFER, current=${payAgent.resolvedProgram}")
                rebuildBillingClient(activity, payAgent)
            }
        }
    }

    /**
     * Rebuild BillingClient with EXTERNAL_OFFER and emit the rebuilt client.
     */
    private fun rebuildBillingClient(activity: Activity, payAgent: GoogleIABAgent): Observable<BillingClient> {
        ComboLog.d("$TAG: BillingClient REBUILD START → target=EXTERNAL_OFFER")
        host.reportClient.reportStarting("BillingClientRebuild", "Rebuilding BillingClient for EXTERNAL_OFFER")
        // Bridges the callback API to an Observable that emits the rebuilt client once and then
        // completes. If the subscriber has already unsubscribed when the callback fires, the
        // client is dropped without logging or reporting.
        return Observable.create { subscriber ->
            payAgent.rebuildForExternalOffer { newClient ->
                if (!subscriber.isUnsubscribed) {
                    ComboLog.d("$TAG: BillingClient REBUILD OK → EXTERNAL_OFFER ready (state=${newClient.connectionState})")
                    host.reportClient.reportSuccess("BillingClientRebuild", "BillingClient rebuilt with EXTERNAL_OFFER")
                    subscriber.onNext(newClient)
                    subscriber.onCompleted()
                }
            }
        }
    }

    /**
     * Submit external transaction token to backend.
     * POST /submitToken → returns intention_id.
     */
    private fun submitExternalTransactionToken(
        externalTransactionToken: String,
        state: PayFlowState,
        timeoutSeconds: Long
    ): Observable<String> {
        // Account uid and game token come from the pay account, while role id and region come from
        // the game config. Any null becomes an empty string in the POST body.
        val accountInfo = AccountUtils.getAccountInfo4Pay()
        val gameConfig = SdkConfig.getInstance().gameConfig
        val params = hashMapOf<String, Any>(
            "game" to SDKInfo.gameBiz(),
            "account" to (accountInfo?.uid ?: ""),
            "uid" to (gameConfig.roleId ?: ""),
            "raw_token" to externalTransactionToken,
            "billing_option" to PayPlat.GoogleExternalOffers.displayName,
            "goods_id" to (host.productId ?: ""),
            "store_currency" to (state.skuDetails?.priceCurrencyCode ?: ""),
            "store_country" to (state.storeCountry ?: ""),
            "region" to (gameConfig.region ?: ""),
            "game_token" to (accountInfo?.token ?: ""),
            "package_name" to ComboApplication.getContext().packageName
        )

        ComboLog.d("$TAG: Step 5: submitToken → game=${params["game"]}, uid=${params["uid"]}, account=${params["account"]}, billing_option=${params["billing_option"]}, goods_id=${params["goods_id"]}, store_currency=${params["store_currency"]}, store_country=${params["store_country"]}, region=${params["region"]}, package_name=${params["package_name"]}")
        host.reportClient.reportStarting("ExternalOfferSubmitToken", "Calling SubmitToken API")
        // The request is addressed by the url id submitToken. The params map is posted with the
        // full common header set, and the reply is parsed into SubmitTokenReply.
        return RxJavaObservableAdapter.adapt(
            ComboNetClient.default()
                .requestWithUrlId("submitToken")
                .withClientConfig {
                    callTimeout(timeoutSeconds, TimeUnit.SECONDS)
                }
                .withRequestConfig { builder ->
                    builder.post(params)
                    ComboNetClient.fullCommonHeader(builder)
                }
                .newCall(SubmitTokenReply::class.java)
        ).flatMap { result ->
            // An empty intention_id is treated as a failure.
            val intentionId = result.intentionId
            // The empty-id error is raised inside the chain, so it also reaches onErrorResumeNext
            // below. There it is reported a second time and rewrapped, ending as "SubmitToken
            // failed: SubmitToken returned empty intention_id".
            if (intentionId.isEmpty()) {
                ComboLog.w("$TAG: Step 5 FAILED: submitToken returned empty intention_id")
                host.reportClient.reportFailure("ExternalOfferSubmitToken", null, "/submitToken returned empty intention_id")
                Observable.error(ExternalOfferException("SubmitToken returned empty intention_id"))
            } else {
                ComboLog.d("$TAG: Step 5 OK: submitToken succeeded, intention_id=$intentionId")
                host.reportClient.reportSuccess("ExternalOfferSubmitToken", "SubmitToken succeeded", "intention_id=$intentionId")
                Observable.just(intentionId)
            }
        }
        .onErrorResumeNext { throwable ->
            ComboLog.w("$TAG: Step 5 FAILED: submitToken error: ${throwable.message}")
            // Every error from the request or from the empty-id check leaves as a new
            // ExternalOfferException that keeps only the message text, so the original exception
            // type does not reach the subscriber.
            host.reportClient.reportFailure("ExternalOfferSubmitToken", throwable, "/submitToken failed: ")
            Observable.error(ExternalOfferException("SubmitToken failed: ${throwable.message}"))
        }
    }

    /**
     * Request cross-login URL from passport and launch external browser.
     */
    fun launchInBrowser(activity: Activity, topUpCenterUrl: String, externalTransactionToken: String, onLaunched: () -> Unit, onFailed: (Throwable) -> Unit) {
        ComboLog.d("$TAG: Step 7: requesting cross-login for Top-Up Center URL (len=${topUpCenterUrl.length})...")
        host.reportClient.reportStarting("ExternalOfferLaunchBrowser", "Resolving cross-login for Top-Up Center")
        // Without a passport platform the plain Top-Up Center URL is opened, and this stage is
        // still reported as a success.
        val passport = PassportOSHelper.passportPlatform()
        if (passport == null) {
            ComboLog.w("$TAG: passport not available, opening Top-Up Center URL directly")
            host.reportClient.reportSuccess("ExternalOfferLaunchBrowser", "Passport unavailable, opening URL directly")
            openInExternalBrowser(activity, topUpCenterUrl, onLaunched, onFailed)
            return
        }
        // The success callback may still hand back a null or empty URL. In that case the plain URL
        // is opened, usedCrossLogin logs false, and the stage is reported as resolved.
        passport.getCrossTokenUrlBySToken(
            topUpCenterUrl,
            { url ->
                val finalUrl = if (url.isNullOrEmpty()) topUpCenterUrl else url
                ComboLog.d("$TAG: Step 7 OK: cross-login resolved, opening browser (usedCrossLogin=${!url.isNullOrEmpty()})")
                host.reportClient.reportSuccess("ExternalOfferLaunchBrowser", "Cross-login resolved, launching browser")
                openInExternalBrowser(activity, finalUrl, onLaunched, onFailed)
            },
            { errorCode, errorMsg ->
                ComboLog.w("$TAG: cross-login failed ($errorCode: $errorMsg), opening Top-Up Center URL directly")
                host.reportClient.reportFailure("ExternalOfferLaunchBrowser", null, "Cross-login failed (code=$errorCode: $errorMsg), opening URL directly without login")
                // A cross-login failure does not stop the purchase: the URL is opened without
                // login, and onFailed is not called for this failure. Only a failure to start the
                // browser reaches onFailed.
                openInExternalBrowser(activity, topUpCenterUrl, onLaunched, onFailed)
            }
        )
    }

    /**
     * onLaunched fires as soon as startActivity returns, so it signals that the intent was
     * dispatched, not that a page loaded.
     */
    private fun openInExternalBrowser(activity: Activity, url: String, onLaunched: () -> Unit, onFailed: (Throwable) -> Unit) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            onLaunched()
        } catch (e: Throwable) {
            // Any Throwable is caught here, for example ActivityNotFoundException when no app can
            // handle the URL. It is reported and handed to onFailed instead of being thrown to the
            // caller.
            ComboLog.e("$TAG: failed to open browser: ${e.message}")
            host.reportClient.reportFailure("ExternalOfferLaunchBrowser", e, "Failed to open external browser: ")
            onFailed(e)
        }
    }
}
