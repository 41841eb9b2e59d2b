/*
 * Stores Google purchase orders in a local SQLite table through the inherited mDBUtils, keeping
 * the order's sensitive fields encrypted in storage. Writes encrypt a clone of the order before
 * saving it. Lookups by a field first encrypt the search value with AESUtils and the application
 * context so it can be compared with the stored text, then decrypt the rows they find. Every
 * method locks on the GoogleOrderDaoImpl class object, so all instances share one lock and
 * database access is serialized. When mDBUtils is null, nothing happens: writes do nothing and
 * reads return null.
 */
package com.dalvivex.sdk.platform.common.db.daoImpl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.db.sqlite.WhereBuilder
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.entity.GoogleOrder

/**
 * [特 性]：
 * 1.	谷歌订单的各种Dao实现接口
 * 2.	将订单中的敏感信息进行加密保存，在用到时再进行解密
 */
class GoogleOrderDaoImpl : BaseDao(), GoogleOrderDao {

    /**
     * Rewrites an existing row with an encrypted clone of the order. Any failure, whether in
     * encryption or in the update, is logged and dropped, so the caller cannot tell whether the
     * row changed.
     */
    override fun updateOrder(order: GoogleOrder) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    val encryptedGoogleOrder = order.clone().encrypt()
                    dbUtils.update(encryptedGoogleOrder)
                } catch (e: Exception) {
//catch all type of exception and ignore to write DB
                    LogUtils.d("updateOrder fail  because encrypt  maybe fail, and order is $order", e)
                }
            }
        }
    }

    /**
     * Returns null for null or empty input, but returns an empty list when every row fails to
     * decrypt. For example, 3 rows where one fails to decrypt give a list of 2. Callers must
     * therefore handle both null and empty results. This helper takes no lock itself and is only
     * called from methods that already hold the class lock.
     */
    private fun getDecryptedList(encryptedList: List<GoogleOrder>?): List<GoogleOrder>? {
        if (encryptedList == null || encryptedList.isEmpty()) return null
        val decryptedList: MutableList<GoogleOrder> = ArrayList()
//ignore that cannot be decryted objects
        for (encryptedGoogleOrder in encryptedList) {
            try {
                val decryptedGoogleOrder = encryptedGoogleOrder.decrypt()
                decryptedList.add(decryptedGoogleOrder)
            } catch (e: Exception) {
//catch all type of exception and ignore decrypted fail object
                LogUtils.d("getDecryptedList ignore  encryptedGoogleOrder  that decrypt fail,and it is $encryptedGoogleOrder ", e)
            }
        }
        LogUtils.d("getDecryptedList decryptedList is $decryptedList")
        return decryptedList
    }

    /**
     * Deletes rows whose encrypted product_id matches and whose google_order_no equals the literal
     * passed below. That second value is compared as written and is not run through AESUtils,
     * unlike product_id.
     */
    override fun deleteOriginOrdersByProductId(productId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    dbUtils.delete(GoogleOrder::class.java, WhereBuilder.b("product_id", "=", AESUtils.encrypt(ComboApplication.getContext(), productId!!))
                        .and("google_order_no", "=", ""))
                } catch (e: Exception) {
//catch all type of exception and ignore to write DB
                    LogUtils.d("deleteOriginOrdersByProductId fail because encrypting fail,and productId is $productId", e)
                }
            }
        }
    }

    /**
     * The expr call appends raw SQL with its own leading "and", and the parentheses keep the OR
     * between the two states. The resulting filter is product_id = X and acknowledged = "true" and
     * (verify_state = "true" or reissue_state = "true"). Flags are compared as the string "true",
     * not as booleans.
     */
    override fun deleteSuccessfulOrderByProductId(productId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    dbUtils.delete(GoogleOrder::class.java, WhereBuilder.b("product_id", "=", AESUtils.encrypt(ComboApplication.getContext(), productId!!))
                        .and("acknowledged", "=", "true")
                        .expr(" and (verify_state=\"true\" or reissue_state=\"true\")"))
                } catch (e: Exception) {
//catch all type of exception and ignore to write DB
                    LogUtils.d("deleteSuccessfulOrderByProductId fail because encrypting fail,and productId is $productId", e)
                }
            }
        }
    }

    /**
     * Removes every row for the product, whatever its acknowledged, verify or reissue state.
     */
    override fun deleteOrderByProductId(productId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    dbUtils.delete(GoogleOrder::class.java,
                        WhereBuilder.b("product_id", "=", AESUtils.encrypt(ComboApplication.getContext(), productId!!)))
                } catch (e: Exception) {
//catch all type of exception and ignore to write DB
                    LogUtils.d("deleteOrderByProductId fail because encrypting fail,and productId is $productId", e)
                }
            }
        }
    }

    /**
     * Matches on the encrypted google_order_no. A failure to encrypt is logged, and then nothing
     * is deleted.
     */
    override fun deleteOrderByGoodleOrderId(googleOrderId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                //catch all type of exception and ignore to write DB
                try {
                    dbUtils.delete(GoogleOrder::class.java, WhereBuilder.b("google_order_no", "=", AESUtils.encrypt(ComboApplication.getContext(), googleOrderId!!)))
                } catch (e: Exception) {
//catch all type of exception and ignore to write DB
                    LogUtils.d("deleteOrderByGoodleOrderId fail because encrypting fail,and googleOrderId is $googleOrderId", e)
                }
            }
        }
    }

    /**
     * Each order is handled in its own try block, so one order that fails is skipped and the rest
     * are still written. This method only saves or updates rows and issues no delete, so rows
     * missing from orderList are left in place.
     */
    override fun replaceAllOrder(orderList: List<GoogleOrder>) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            val dbUtils = mDBUtils
            if (dbUtils != null) {
//ignore to write order fail because encrypt  maybe fail
                for (googleOrder in orderList) {
                    try {
                        val encryptedGoogleOrder = googleOrder.clone().encrypt()
                        dbUtils.saveOrUpdate(encryptedGoogleOrder)
                    } catch (e: Exception) {
//catch all type of exception and ignore to write DB
                        LogUtils.d("replaceAllOrder ignore order with $googleOrder because encrypt  maybe fail", e)
                    }
                }
            }
        }
    }

    /**
     * Inserts an encrypted clone through saveBindingId. Failures are logged and dropped.
     */
    override fun createOrder(order: GoogleOrder) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    val encryptedGoogleOrder = order.clone().encrypt()
                    dbUtils.saveBindingId(encryptedGoogleOrder)
                } catch (e: Exception) {
//catch all type of exception and ignore to write DB
                    LogUtils.d("createOrder fail because encrypting  maybe fail,and order is $order", e)
                }
            }
        }
    }

    /**
     * Has no try block, so an exception from findAll reaches the caller. Rows that fail to decrypt
     * are dropped by getDecryptedList rather than thrown.
     */
    override fun getAllOrderByTime(): List<GoogleOrder>? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            var orders: List<GoogleOrder>? = null
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                orders = dbUtils.findAll(Selector.from(GoogleOrder::class.java)
                    .orderBy("os_purchase_time", true)) as List<GoogleOrder>?
                orders = getDecryptedList(orders)
            }
            return orders
        }
    }

    /**
     * productType is passed to the query without encryption, unlike the other lookups. Rows match
     * only if product_type is stored in that same plain form.
     */
    override fun getAllOrderByProductType(productType: String?): List<GoogleOrder>? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            var orders: List<GoogleOrder>? = null
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                orders = dbUtils.findAll(Selector.from(GoogleOrder::class.java)
                    .where("product_type", "=", productType)) as List<GoogleOrder>?
                orders = getDecryptedList(orders)
            }
            return orders
        }
    }

    /**
     * The plaintext productId is encrypted before the query so it can be compared with the stored
     * product_id. An encryption failure is logged and returns null, just like finding no rows.
     */
    override fun getAllOrderByProductId(productId: String): List<GoogleOrder>? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            var orders: List<GoogleOrder>? = null
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    val encryptedProductId = AESUtils.encrypt(ComboApplication.getContext(), productId)
                    LogUtils.d("getAllOrderByProductId encryptedProductId $encryptedProductId")
                    orders = dbUtils.findAll(Selector.from(GoogleOrder::class.java).where("product_id", "=", encryptedProductId)) as List<GoogleOrder>?
                    orders = getDecryptedList(orders)
                } catch (e: Exception) {
                    LogUtils.d("getAllOrderByProductId fail because encrypting fail,and productId is $productId", e)
                }
            }
            return orders
        }
    }

    /**
     * Returns the first row whose stored purchase_token equals the encrypted token, decrypted. It
     * returns null when no row matches, and also when encrypting or decrypting fails, so the two
     * cases look the same to the caller.
     */
    override fun getOrderByToken(token: String?): GoogleOrder? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            var order: GoogleOrder? = null
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    val encryptedToken = AESUtils.encrypt(ComboApplication.getContext(), token!!)
                    LogUtils.d("getOrderByToken encryptedToken is $encryptedToken")
                    val encryptedGoogleOrder = dbUtils.findFirst(Selector.from(GoogleOrder::class.java)
                        .where("purchase_token", "=", encryptedToken)) as GoogleOrder?
                    order = encryptedGoogleOrder?.decrypt()
                } catch (e: Exception) {
                    LogUtils.d("getOrderByToken fail because encrypting token or decrypting GoogleOrder maybe fail,and token is $token", e)
                }
            }
            return order
        }
    }

    /**
     * Works the same way as getOrderByToken but matches the encrypted google_order_no. Null means
     * either no match or a failure.
     */
    override fun getOrderByGoogleOrderNo(googleOrderNo: String?): GoogleOrder? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            var order: GoogleOrder? = null
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    val encryptedGoogleOrderNo = AESUtils.encrypt(ComboApplication.getContext(), googleOrderNo!!)
                    LogUtils.d("getOrderByGoogleOrderNo encryptedGoogleOrderNo is $encryptedGoogleOrderNo")
                    val encryptedGoogleOrder = dbUtils.findFirst(Selector.from(GoogleOrder::class.java)
                        .where("google_order_no", "=", encryptedGoogleOrderNo)) as GoogleOrder?
                    order = encryptedGoogleOrder?.decrypt()
                } catch (e: Exception) {
                    LogUtils.d("getOrderByGoogleOrderNo fail because encrypting googleOrderNo or decrypting GoogleOrder maybe fail,and googleOrderNo is $googleOrderNo", e)
                }
            }
            return order
        }
    }

    /**
     * An id of 0 sends the order to createOrder; any other id, for example 42, sends it to
     * updateOrder. The outer lock and the lock inside those methods are on the same class object,
     * and JVM monitors are reentrant, so taking the inner lock does not deadlock.
     */
    override fun replaceOrder(order: GoogleOrder) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            if (order.id == 0) {
                createOrder(order)
            } else {
                updateOrder(order)
            }
        }
    }

    /**
     * Looks the order up by its order_no column, which is compared after encrypting mdkOrder. No
     * match and any failure both give null.
     */
    override fun getOrderByMDKOrder(mdkOrder: String?): GoogleOrder? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            var order: GoogleOrder? = null
            val dbUtils = mDBUtils
            if (dbUtils != null) {
                try {
                    val encryptedOrderNo = AESUtils.encrypt(ComboApplication.getContext(), mdkOrder!!)
                    LogUtils.d("getOrderByMDKOrder encryptedOrderNo is $encryptedOrderNo")
                    val encryptedGoogleOrder = dbUtils.findFirst(Selector.from(GoogleOrder::class.java)
                        .where("order_no", "=", encryptedOrderNo)) as GoogleOrder?
                    order = encryptedGoogleOrder?.decrypt()
                } catch (e: Exception) {
                    LogUtils.d("getOrderByMDKOrder fail because encrypting mdkOrder or decrypting GoogleOrder maybe fail,and mdkOrder is $mdkOrder", e)
                }
            }
            return order
        }
    }
}
