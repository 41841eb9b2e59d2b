/*
 * Wraps three asynchronous Google Play Billing calls for external offers as RxJava 1 Observables:
 * an availability check, a request for an external transaction token, and a launch of the external
 * link dialog. Each method builds its parameters and listener inside Observable.create, so nothing
 * reaches the BillingClient until someone subscribes, and every new subscription sends a fresh
 * request. Each listener maps the billing response code to either one onNext followed by
 * onCompleted on OK, or a single onError carrying an ExternalOfferException or one of its
 * subclasses. The object keeps no state beyond its log tag and does not enforce any order between
 * the three calls; callers supply the client each time.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.net.Uri

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingProgramAvailabilityListener
import com.android.billingclient.api.BillingProgramReportingDetailsListener
import com.android.billingclient.api.BillingProgramReportingDetailsParams
import com.android.billingclient.api.LaunchExternalLinkParams
import com.android.billingclient.api.LaunchExternalLinkResponseListener
import com.landaRen.support.utils.LogUtils

import rx.Observable

/**
 * Manager for Google Play External Offers.
 *
 * This class streamlines external offer integration by handling:
 * - Availability checks via [checkAvailability]
 * - External transaction token generation via [getExternalTransactionToken]
 * - Launching external link dialogs via [launchExternalLink]
 */
object ExternalOfferManager {

    /**
     * Prefix used in every log line the three methods write, so their output can be filtered
     * together.
     */
    const val TAG = "ExternalOfferManager"

    /**
     * Checks if external offers are available for the current
     * user and device.
     *
     * @param client The active billing client instance
     * @return Observable emitting true if available, error
     *         otherwise
     */
    fun checkAvailability(
        client: BillingClient
    ): Observable<Boolean> {
        // This observable never emits false: an unavailable result always arrives as an error, so
        // subscribers must handle onError to learn the answer.
        return Observable.create { subscriber ->
            LogUtils.d("$TAG: Checking external offer availability...")

            // The details argument is ignored here; only the response code decides whether offers
            // count as available.
            val listener = BillingProgramAvailabilityListener {
                billingResult, details ->
                if (subscriber.isUnsubscribed) return@BillingProgramAvailabilityListener

                val responseCode = billingResult.responseCode
                LogUtils.d("$TAG: Availability check result: code=$responseCode")

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    subscriber.onNext(true)
                    subscriber.onCompleted()
                } else {
                    // Every non-OK code ends up here, and the exception keeps that code in
                    // responseCode, so callers can still tell different failure causes apart after
                    // the mapping.
                    subscriber.onError(
                        ExternalOfferUnavailableException(responseCode)
                    )
                }
            }

            // Billing program 3: external offers
            client.isBillingProgramAvailableAsync(
                3,
                listener
            )
        }
    }

    /**
     * Fetches an external transaction token.
     *
     * @param client The active billing client instance
     * @return Observable emitting the External Transaction Token string
     */
    fun getExternalTransactionToken(
        client: BillingClient
    ): Observable<String> {
        // Building the parameters inside create means a retry or resubscription requests a new
        // token rather than replaying an earlier one.
        return Observable.create { subscriber ->
            // Create parameters for External Offer transaction token
            val params =
                BillingProgramReportingDetailsParams.newBuilder()
                    .setBillingProgram(
                        3
                    )
                    .build()

            LogUtils.d(
                "$TAG: Requesting external transaction token..."
            )

            val listener = BillingProgramReportingDetailsListener {
                billingResult, details ->
                if (subscriber.isUnsubscribed) return@BillingProgramReportingDetailsListener

                // Both checks are needed because an OK result with null details would otherwise
                // dereference null. That case falls into the error branch, and the exception then
                // carries the OK code together with the debug message.
                if (
                    billingResult.responseCode ==
                        BillingClient.BillingResponseCode.OK
                    && details != null
                ) {
                    val token = details.externalTransactionToken
                    LogUtils.d(
                        "$TAG: External transaction token obtained"
                    )
                    subscriber.onNext(token)
                    subscriber.onCompleted()
                } else {
                    val code = billingResult.responseCode
                    val msg = billingResult.debugMessage
                    LogUtils.e(
                        "$TAG: Token request failed: $code - $msg"
                    )
                    // Unlike the availability check, failure here uses the base exception, with
                    // the code and debug message joined into the text, e.g. "Failed to get token:
                    // 6 - msg", and the code also kept in responseCode.
                    subscriber.onError(
                        ExternalOfferException(
                            "Failed to get token: $code - $msg",
                            code
                        )
                    )
                }
            }

            client
                .createBillingProgramReportingDetailsAsync(
                    params,
                    listener
                )
        }
    }

    /**
     * Launches the external purchase link dialog.
     *
     * @param activity The current activity
     * @param client The active billing client instance
     * @param linkUri The link to open
     * @return Observable emitting true if user proceeds,
     *     or error if canceled or failed
     */
    fun launchExternalLink(
        activity: Activity,
        client: BillingClient,
        linkUri: String
    ): Observable<Boolean> {
        // The link string is parsed into a Uri only at subscription time, so no parsing happens
        // when the method is merely called.
        return Observable.create { subscriber ->
            // Billing program 3 with link type 1
            val paramsBuilder =
                LaunchExternalLinkParams.newBuilder()
                    .setBillingProgram(
                        3
                    )
                    .setLinkType(
                        1
                    )

            val params =
                paramsBuilder
                    .setLinkUri(
                        Uri.parse(linkUri)
                    )
                    .setLaunchMode(
                        2
                    )
                    .build()

            LogUtils.d(
                "$TAG: Launching external link dialog..."
            )

            // The listener separates three outcomes: the user proceeding, the user cancelling, and
            // any other failure. This lets callers treat cancellation differently from a real
            // error.
            val listener =
                LaunchExternalLinkResponseListener {
                    result ->
                    if (subscriber.isUnsubscribed) {
                        return@LaunchExternalLinkResponseListener
                    }

                    if (result.responseCode ==
                        BillingClient.BillingResponseCode.OK
                    ) {
                        LogUtils.d(
                            "$TAG: External link dialog " +
                                "completed, user proceeded"
                        )
                        subscriber.onNext(true)
                        subscriber.onCompleted()
                    } else {
                        val code = result.responseCode
                        // Cancellation is reported as an error rather than as false.
                        // ExternalOfferUserCanceledException fixes responseCode to USER_CANCELED,
                        // so callers can recognise it either by type or by code.
                        if (code ==
                            BillingClient.BillingResponseCode
                                .USER_CANCELED
                        ) {
                            LogUtils.d(
                                "$TAG: External link dialog: " +
                                    "user canceled"
                            )
                            subscriber.onError(
                                ExternalOfferUserCanceledException()
                            )
                        } else {
                            val msg = result.debugMessage
                            // Other failures are logged at warning level, while a failed token
                            // request in getExternalTransactionToken logs at error level.
                            LogUtils.w(
                                "$TAG: External link launch " +
                                    "failed: $code - $msg"
                            )
                            subscriber.onError(
                                ExternalOfferException(
                                    "Launch failed: $code - $msg",
                                    code
                                )
                            )
                        }
                    }
                }

            // The activity is handed to the billing library along with the parameters and
            // listener. The outcome comes back only through the listener above, which emits at
            // most one terminal event.
            client.launchExternalLink(
                activity,
                params,
                listener
            )
        }
    }
}
