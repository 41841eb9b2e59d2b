/*
 * Builds purchase-flow parameters from a ProductDetailCompat and launches the Google Play purchase
 * screen. Results come back through onPurchasesUpdated, which sends them to the PublishSubject
 * made by createSubject. Call createSubject before launchGoogleIAB, because every emit uses a safe
 * call and results are dropped while no subject exists. In RxJava 1, a PublishSubject that has
 * received onError ignores later events, so each purchase attempt needs a fresh subject.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

class GoogleLaunchBillingFlow : PurchasesUpdatedListener {

  /**
   * Null until createSubject runs.
   */
  private var purchases: PublishSubject<List<Purchase>>? = null
  internal val accountDao = AccountEntityDaoImpl()

  /**
   * Each call replaces the subject this listener holds, so subscribers of an earlier subject get
   * nothing more.
   */
  fun createSubject(): PublishSubject<List<Purchase>> {
    return PublishSubject.create<List<Purchase>>().also {
      this.purchases = it
    }
  }

  fun launchGoogleIAB(activity: Activity, billingClient: BillingClient, productDetailCompat: ProductDetailCompat) {
    val flowParams = productDetailCompat.setupFlowParamsBuilder().let {
      // The config entry must be present and equal to Boolean true; a value of any other type or
      // value leaves the account and profile ids unset.
      if (ConfigCenter.prodConfig().config.containsKey("enable_bind_google_pay_aid_uid") &&
        ConfigCenter.prodConfig().config["enable_bind_google_pay_aid_uid"] == true
      ) {
        // 支付帳號uid
        val account = AccountUtils.getAccountInfo4Pay()
        if (account != null && !TextUtils.isEmpty(account.uid)
        ) {
          it.setObfuscatedAccountId(account.uid)
        }

        // 角色ID
        val roleId = SdkConfig.getInstance().gameConfig?.roleId
        if (!roleId.isNullOrEmpty()
        ) {
          it.setObfuscatedProfileId(roleId)
        }
      }
      it
    }.build()
    // Readiness is checked only after the parameters are built; when the client is not ready, the
    // subject gets an error and no flow starts.
    if (!billingClient.isReady) {
      LogUtils.i("launchBillingFlow: billingClient is not ready")
      purchases?.onError(OSException("Launching billing failed | ${OSTools.getString("google service unavailable")}"))
      return
    }
    // This result is only logged, so a failing launch code is not reported to the subject.
    val responseCode = billingClient.launchBillingFlow(activity, flowParams)
    LogUtils.d("launchBillingFlow: BillingResponse ${responseCode.responseCode} ${responseCode.debugMessage}")
  }

  override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
    val responseCode = billingResult.responseCode
    val debugMessage = billingResult.debugMessage
    val subCode = billingResult.onPurchasesUpdatedSubResponseCode
    LogUtils.d("onPurchasesUpdated: code=$responseCode subCode=$subCode $debugMessage")

    when (responseCode) {
      BillingClient.BillingResponseCode.OK -> {
        // An OK code with no purchases is reported as an error rather than as an empty emission.
        if (list.isNullOrEmpty()) {
          LogUtils.d("onPurchasesUpdated: null purchase list")
          purchases?.onError(OSException("Launching billing failed | null or empty purchase list"))
        } else {
          LogUtils.d("processPurchases: ${list.size} purchase(s)")
          purchases?.onNext(list)
        }
      }
      BillingClient.BillingResponseCode.USER_CANCELED -> {
        // The response code is kept in the exception so subscribers can tell a cancellation apart
        // from other failures.
        purchases?.onError(OSException(responseCode, "Launching billing failed | user canceled"))
      }
      else -> {
        purchases?.onError(OSException(responseCode, "Launching billing failed | subCode=$subCode $debugMessage"))
      }
    }
  }

}
