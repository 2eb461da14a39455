/*
 * Converts revenue SDK ProductInfo records into the app's ProductItem and VipProductItem beans.
 * Each conversion parses the product's expand JSON with Gson into an extension bean, then combines
 * its fields with price fields read directly from ProductInfo. When parsing fails, the fields
 * taken from the extension come out null or fall back to defaults, and the conversion still
 * completes.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.bean.ProductExpandBean
import com.selnovel.live.gift.bean.ProductItem
import com.selnovel.live.gift.bean.VipExpandBean
import com.selnovel.live.gift.bean.VipProductItem
import com.dorvarex.callme.framework.log.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

object RevenueFactory {
    /**
     * Description: 数据源转化
     */
    fun toProductBean(it: ProductInfo): ProductItem {
        //1.解析返回的json
        val expandBean = parseProductExpand(it.expand)
        //2.对计算好的金额
        val price = it.destAmount
        //3.原始的金额
        val originPrice = it.srcAmount.toDouble()
        //4.原始的当前货币
        val currency = it.srcCurrencySymbol
        //5.折扣
        val discount = expandBean?.discount
        //6.图片
        val imgUrl = expandBean?.imgUrl
        //7.首充
        val isFirstCharge = expandBean?.firstCharge ?: false
        //8.产品信息
        val productClass = it
        //9.原始的货币类型
        val srcCurrencyCode = it.currencyCode
        //网页支付desc
        val desc = expandBean?.desc
        // The literals false, "", false and false fill ProductItem fields this conversion does not
        // derive. Their positions must match the ProductItem constructor order.
        return ProductItem(price, originPrice, currency, discount, imgUrl, productClass, isFirstCharge, false, "", false, srcCurrencyCode,desc,false)
    }


    private fun parseProductExpand(resultJson: String?): ProductExpandBean? {
        val type = object : TypeToken<ProductExpandBean>() {
        }.type

        return try {
            // fromJson returns null for a null string, and the non-null cast then throws. Catching
            // Throwable turns that case, bad JSON and a wrong type alike into null.
            Gson().fromJson<Any?>(resultJson, type) as ProductExpandBean
        } catch (e: Throwable) {
            Logger.error("RevenueFactory", " resultJson to gson error, resultJson = $resultJson")
            e.printStackTrace()
            null
        }
    }

    /**
     * Description: vip 数据源转化
     */
    fun toVipBean(it: ProductInfo): VipProductItem {
        val expandBean = parseVipExpand(it.expand)
        // The same period text serves as the item id and, through periodToCode, as its numeric
        // code.
        val id = expandBean?.period

        val desc = expandBean?.desc
        val freeDays = expandBean?.freeDays
        // For example, symbol "$", otherPrice 4.99 and timeUnit "month" give "$4.99/month".
        val priceDesc = "${it.srcCurrencySymbol}${it.otherPrice}/${expandBean?.timeUnit}"

        val periodCode = periodToCode(expandBean?.period)
        // This is plain string concatenation with no number formatting, so the amount appears in
        // srcAmount's own string form.
        val price = it.srcCurrencySymbol+it.srcAmount
        return VipProductItem(id, desc, it, freeDays, priceDesc,periodCode,price)
    }

    /**
     * Maps "1 Week" to 1, "3 Months" to 2 and "1 Year" to 3. Matching is exact and case-sensitive,
     * and null or any other text falls back to 1.
     */
    private fun periodToCode(period: String?): Int {
        return when (period) {
            "1 Week" -> {
                1
            }
            "3 Months" -> {
                2
            }
            "1 Year" -> {
                3
            }
            else -> {
                1
            }
        }
    }

    /**
     * Handles null and failed parses the same way as parseProductExpand, but for VipExpandBean.
     */
    private fun parseVipExpand(resultJson: String?): VipExpandBean? {
        val type = object : TypeToken<VipExpandBean>() {
        }.type
        return try {
            Gson().fromJson<Any?>(resultJson, type) as VipExpandBean
        } catch (e: Throwable) {
            Logger.error("RevenueFactory", " resultJson to gson error, resultJson = $resultJson")
            e.printStackTrace()
            null
        }
    }
}
