package com.landaren.combo.account.os

/**
 * What an overseas channel adds to the channel module: the store's products and prices, the
 * goods platform's list, and the store's promotional message.
 */
interface IOSChannelModule {

    interface IProductListCallback {
        fun onSuccess(values: List<Map<String?, Any?>>)

        fun onFailure(msg: String?)
    }

    interface IGoodsListCallback {
        fun onSuccess(values: List<Map<String?, Any?>>)

        fun onFailure(msg: String?)
    }

    interface IPromotionalMessageCallback {
        fun onSuccess(msg: String?)

        fun onFailure(msg: String?)
    }

    fun getProductList(currency: String?, data: String?, callback: IProductListCallback)

    fun getProductListFromGoodsPlat(data: String?, callback: IGoodsListCallback)

    fun setProducts(data: String?, callback: IProductListCallback)

    fun showPromotionalMessage(callback: IPromotionalMessageCallback)
}
