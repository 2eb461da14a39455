/*
 * Groups a flat product list by pay channel and then picks one group's products for the current
 * platform. groupProducts builds the groups that getProductsByPlatform later filters. When
 * AppConfig2.isReady is true it selects the Paytm channel and method, and otherwise Google Play.
 * Each product's channel and method come from its expand JSON through the ProductPayKt extensions.
 */
package com.selnovel.live.gift.webpay

import com.selnovel.live.gift.bean.PayProducInfo
import com.dorvarex.callme.framework.util.AppConfig2
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult

/**
 * 渠道商品列表分组器
 */
object PayProductGrouper {

    fun groupProducts(result: ProductListResult?): ArrayList<PayProducInfo> {
        // A null result yields a new empty list rather than null.
        if (result == null) {
            return ArrayList()
        }
        var topRateList = ArrayList<PayProducInfo>()

        // Groups keep the order in which each channel first appears; for example, products on
        // channels A, B, A give groups A with two products and B with one.
        for (product in result.productInfoList) {
            var info: PayProducInfo? = null
            var i = 0
            var size = topRateList.size
            while (i < size) {
                if (product.payChannel == topRateList[i].payChannel) {
                    info = topRateList[i]
                    break
                }
                i++
            }

            if (info == null) {
                // Matching uses the channel only, so the group records the first product's
                // payMethod, and a later product with the same channel but another method still
                // joins it.
                info = PayProducInfo(ArrayList(), product.payChannel, product.payMethod, "")
                topRateList.add(info)
            }
            info.list.add(product)
        }

        return topRateList
    }

    /**
     * 仅取paytm渠道的商品
     */
    private fun filterPaytmProducts(list: ArrayList<PayProducInfo>?): ArrayList<ProductInfo> {
        if (list.isNullOrEmpty()) {
            return ArrayList()
        }

        val payProducInfos = ArrayList<PayProducInfo>()
        var i = 0
        var size = list.size
        while (i < size) {
            val info = list[i]

            // A group must match both channel and method, so a channel group whose recorded method
            // differs is skipped.
            if ((info.payChannel == PayType.PAYTM_PAY.channel)
                && (info.payMethod == PayType.PAYTM_PAY.method)
            ) {
                payProducInfos.add(info)
            }
            i++
        }
        // Only the first matching group's list is returned; with no match, the result is a new
        // empty list.
        return if (payProducInfos.isNotEmpty()) payProducInfos[0].list else ArrayList()
    }

    private fun filterGooglePlayProducts(list: ArrayList<PayProducInfo>?): ArrayList<ProductInfo> {
        if (list.isNullOrEmpty()) {
            return ArrayList()
        }

        val payProducInfos = ArrayList<PayProducInfo>()
        var i = 0
        var size = list.size
        while (i < size) {
            val info = list[i]

            if ((info.payChannel == PayType.GOOGLE_PLAY.channel)
                && (info.payMethod == PayType.GOOGLE_PLAY.method)
            ) {
                payProducInfos.add(info)
            }
            i++
        }
        return if (payProducInfos.isNotEmpty()) payProducInfos[0].list else ArrayList()
    }

    fun getProductsByPlatform(list: ArrayList<PayProducInfo>?): ArrayList<ProductInfo> {
        return if (AppConfig2.isReady) {
            filterPaytmProducts(list)
        } else {
            filterGooglePlayProducts(list)
        }
    }

}
