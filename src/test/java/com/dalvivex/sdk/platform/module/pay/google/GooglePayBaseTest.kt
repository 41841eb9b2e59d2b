/*
 * The pay layers that run without the login closure: product details and their prices from the
 * billing stand-in (priced from the game-server stand-in's catalogue), acknowledging and consuming
 * a purchase, the owned-purchases query, the order store, and the choice of payment flow. The pay
 * flow itself (GoogleLaunchBillingFlow and what calls it) is not built yet, so the one paid
 * purchase here is bought by test code on the stand-in, with the code's own flow parameters.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleStartConnect
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.config.ConfigCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class GooglePayBaseTest {
    /**
     * Purchases that the client's listener hands back after a billing flow. The paid-purchase test
     * reads its single token from here.
     */
    private val bought = mutableListOf<Purchase>()
    private lateinit var client: BillingClient

    @Before
    fun setUp() {
        // The listener adds purchases only when the list is non-null.
        client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { _, purchases -> purchases?.let { bought.addAll(it) } }
            .build()
        var connected: BillingClient? = null
        // The connected client comes back through the callback. Idling the main looper runs what
        // is pending before the state is checked.
        GoogleStartConnect().connect(client) { connected = it }
        idle()
        assertEquals(BillingClient.ConnectionState.CONNECTED, connected?.connectionState)
    }

    @After
    fun tearDown() {
        // paid is static on BillingClient, so it is reset after each test to keep a paid state out
        // of the next one.
        BillingClient.paid = false
    }

    /**
     * Runs every task queued on the main looper. Each helper idles before reading its result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Subscribes before starting the query so its answer is caught. Returns a success holding the
     * map from product id to details, or the failure. The !! fails the test if nothing was emitted
     * by then.
     */
    private fun details(productType: String, vararg ids: String): Result<Map<String, ProductDetailCompat>> {
        var result: Result<Map<String, ProductDetailCompat>>? = null
        val query = GoogleQueryProductDetail(ids.toList(), productType)
        query.skuWithSkuDetails.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        query.queryProductDetails(client)
        idle()
        return result!!
    }

    /**
     * The same pattern for any observable: subscribe, run start, idle, then return the last value
     * or error it gave.
     */
    private fun <T> emitted(observable: Observable<T>, start: () -> Unit): Result<T> {
        var result: Result<T>? = null
        observable.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        start()
        idle()
        return result!!
    }

    @Test
    fun productDetailsCarryTheCataloguePricesAndLeaveUnknownProductsOut() {
        // One known and one unknown id: the unknown id is left out of the map, and the query does
        // not fail. realAmount is derived from the price, so $4.99 comes out as 499.
        val map = details("1", "security_crystal_330", "no_such_goods").getOrThrow()
        assertEquals(setOf("security_crystal_330"), map.keys)
        val crystals = map.getValue("security_crystal_330")
        assertEquals("$4.99", crystals.price)
        assertEquals("USD", crystals.priceCurrencyCode)
        assertEquals(499L, crystals.realAmount)
        assertEquals("$", crystals.currencySymbol)
        assertTrue(crystals.isValidPrice())

        // With only unknown ids, the query fails with an OSException instead of giving an empty
        // map.
        val unknown = details("1", "no_such_goods").exceptionOrNull()
        assertTrue(unknown is OSException && unknown.message!!.contains("empty productDetails list"))
        // A subscription has no one-time offer, so it has no valid price.
        assertFalse(details("2", "security_season_pass").getOrThrow().getValue("security_season_pass").isValidPrice())
    }

    @Test
    fun aPaidPurchaseIsOwnedUntilConsumedAndASecondConsumeIsRefusedAsNotOwned() {
        // Before any purchase, the owned query fails with a null-purchases-list message instead of
        // emitting an empty list.
        val noneOwned = GoogleQueryPurchase(BillingClient.ProductType.INAPP)
        assertTrue(emitted(noneOwned.purchases) { noneOwned.queryPurchases(client) }
            .exceptionOrNull()!!.message!!.contains("null purchasesList"))

        val crystals = details("1", "security_crystal_60").getOrThrow().getValue("security_crystal_60")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With paid false, the flow yields no purchase. With paid true, the same parameters yield
        // exactly one purchase, and single() fails otherwise.
        client.launchBillingFlow(activity, crystals.setupFlowParamsBuilder().build())
        idle()
        assertTrue(bought.isEmpty())
        BillingClient.paid = true
        client.launchBillingFlow(activity, crystals.setupFlowParamsBuilder().build())
        idle()
        val token = bought.single().purchaseToken

        val owned = GoogleQueryPurchase(BillingClient.ProductType.INAPP)
        assertEquals(listOf(token), emitted(owned.purchases) { owned.queryPurchases(client) }
            .getOrThrow().map { it.purchaseToken })
        // Consuming emits the consumed token. A second consume of that token fails with
        // ITEM_NOT_OWNED, so the first consume ended the ownership.
        val consume = GoogleAcknowledge("1", token)
        assertEquals(token, emitted(consume.ackConsumeResponse) { consume.ackConsume(client) }.getOrThrow())
        val again = GoogleAcknowledge("1", token)
        val refused = emitted(again.ackConsumeResponse) { again.ackConsume(client) }.exceptionOrNull()
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, (refused as OSException).code)
    }

    @Test
    fun theOrderStoreKeepsOrdersEncryptedAndFindsThemByTheirKeys() {
        val dao = GoogleOrderDaoImpl()
        val order = GoogleOrder().apply {
            orderNo = "1001"
            productType = "1"
            productId = "security_crystal_60"
            purchaseToken = "token-a"
        }
        dao.replaceOrder(order)
        val stored = BaseDao.mDBUtils!!.findFirst(Selector.from(GoogleOrder::class.java)) as GoogleOrder
        // The stored productId differs from the plain value, so the column is kept encrypted. The
        // lookup by token still returns the order.
        assertNotEquals("security_crystal_60", stored.productId)
        assertEquals("1001", dao.getOrderByToken("token-a")!!.orderNo)

        // Found again and replaced, the row is updated rather than doubled.
        val found = dao.getOrderByMDKOrder("1001")!!.apply { googleOrderNo = "GPA.1" }
        dao.replaceOrder(found)
        assertEquals(1, dao.getAllOrderByProductType("1")!!.size)
        // The Google order number set on the found copy is stored and can be searched for after
        // the replace.
        assertEquals("1001", dao.getOrderByGoogleOrderNo("GPA.1")!!.orderNo)
        // A product type with no orders gives null, not an empty list.
        assertNull(dao.getAllOrderByProductType("2"))

        // Deleting by a null product id removes nothing. Deleting by the Google order number
        // removes the row, after which the product-id query gives null.
        dao.deleteOrderByProductId(null)
        assertEquals(1, dao.getAllOrderByProductId("security_crystal_60")!!.size)
        dao.deleteOrderByGoodleOrderId("GPA.1")
        assertNull(dao.getAllOrderByProductId("security_crystal_60"))
    }

    @Test
    fun theCountryRuleChoosesThePaymentFlowAndWebCheckoutTakesPrecedence() {
        val prodConfig = ConfigCenter.prodConfig()
        // Two rules name KR in different case. KR resolves to the first rule, so matching ignores
        // case and the first matching rule wins. jp matches the second rule through JP. US matches
        // no rule and gets gpb with null.
        val programs = """"enable_billing_programs":[{"countries":["kr"],"flow":"external_offers"},{"countries":["KR","JP"],"flow":"gpb"}]"""
        prodConfig.config = GsonUtils.toMaps("{$programs}")
        assertEquals(PaymentFlowConfig.FlowRule("external_offers", 3), PaymentFlowConfig.resolve("KR"))
        assertEquals(PaymentFlowConfig.FlowRule("gpb", null), PaymentFlowConfig.resolve("jp"))
        assertEquals(PaymentFlowConfig.FlowRule("gpb", null), PaymentFlowConfig.resolve("US"))

        // With web checkout enabled, KR resolves to web_checkout, keeping the 3 of its rule.
        // timeout_seconds 8 is what getTimeoutSeconds returns.
        prodConfig.config = GsonUtils.toMaps("""{$programs,"enable_web_checkout":{"enabled":true,"timeout_seconds":8}}""")
        assertEquals(PaymentFlowConfig.FlowRule("web_checkout", 3), PaymentFlowConfig.resolve("KR"))
        assertEquals(8, PaymentFlowConfig.getTimeoutSeconds())
        // Clearing the shared config keeps these rules out of other tests.
        prodConfig.config = mutableMapOf()
    }
}
