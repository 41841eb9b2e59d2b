/*
 * Holds either one product id or a list of ids, plus a product type, and passes them with
 * skuWithSkuDetails to QueryProductDetail. Subscribers therefore receive whatever
 * QueryProductDetail publishes. Subscribe before calling queryProductDetails, because a
 * PublishSubject does not replay earlier events.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.compat.QueryProductDetail
import rx.subjects.PublishSubject

class GoogleQueryProductDetail(private val productType: String?) {

  var productId: String? = null
  private var productList: List<String>? = null
  val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>> = PublishSubject.create()

  /**
   * Each secondary constructor sets only its own input, and the other stays null.
   */
  constructor(productId: String?, productType: String?) : this(productType) {
    this.productId = productId
  }

  constructor(productList: List<String>?, productType: String?) : this(productType) {
    this.productList = productList
  }

  fun queryProductDetails(billingClient: BillingClient) {
    QueryProductDetail(productType, productId, productList, skuWithSkuDetails = skuWithSkuDetails)
      .queryProductDetails(billingClient)
  }

}
