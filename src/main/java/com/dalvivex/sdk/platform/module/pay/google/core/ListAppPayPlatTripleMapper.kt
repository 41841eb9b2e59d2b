/*
 * Success mapper for listAppPayPlat. It logs the returned pay channels and display flags and
 * reports success. It then packs the reply, together with the store country and product details
 * captured earlier, into the Triple that DispatchOnPayPlatsStep consumes.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

// 记录 listAppPayPlat 成功结果，并组装 (商店国家, 商品详情, 返回结果)
class ListAppPayPlatTripleMapper(
    private val client: GooglePayClient,
    private val storeCountry: String,
    private val details: ProductDetailCompat
) : (ListAppPayPlatReply) -> Triple<String, ProductDetailCompat, ListAppPayPlatReply> {
    override fun invoke(reply: ListAppPayPlatReply): Triple<String, ProductDetailCompat, ListAppPayPlatReply> {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this,
                    reply
                ) as Triple<String, ProductDetailCompat, ListAppPayPlatReply>
            }
        }
        // Channel names are joined by commas: channels named A and B give "A,B", and an empty list
        // gives "", so the log shows pay_plats=[].
        val payPlats = reply.payPlats.joinToString(",") { item -> item.name }
        ComboLog.d(
            "[ExternalPayFlow] Step 3 OK: listAppPayPlat returned pay_plats=[$payPlats], " +
                "cluster=${reply.cluster}, displayMode=${reply.displayMode}, " +
                "showNotice=${reply.showNotice}, showOrderList=${reply.showOrderList}"
        )
        client.dataReportClient.reportSuccess(
            "ListAppPayPlat",
            "listAppPayPlat success",
            "pay_plats=[$payPlats], cluster=${reply.cluster}"
        )
        // The order matters, because DispatchOnPayPlatsStep destructures the triple as
        // (storeCountry, details, reply).
        return Triple(storeCountry, details, reply)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
