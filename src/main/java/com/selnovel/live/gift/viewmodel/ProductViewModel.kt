/*
 * Queries the pay service for purchasable products and publishes the results through LiveData. The
 * pay service is resolved lazily from AxisHub before each query and cached once found. Both
 * queries send the current uid, a token, app id 2001 and currency type 2001 and differ only in the
 * channel. queryProductList uses GiftEnvConfig.appId and groups the results through
 * PayProductGrouper into products, while queryProductListByChannel copies the raw list into
 * channelProducts. Failures and null responses from either query go to one shared error LiveData.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.PayProducInfo
import com.selnovel.live.gift.webpay.PayProductGrouper
import com.selnovel.live.gift.webpay.toLogStr
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.Logger2
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import tv.athena.auth.api.AuthTokenProvider
import tv.athena.auth.api.AuthUserProvider
import tv.athena.core.axis.AxisHub
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService

/**
 * @description 商品列表的处理
 */
class ProductViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private val TAG = ProductViewModel::class.java.simpleName
    }

    /**
     * Null until initPayService finds the service; while it is null, queries do nothing and no
     * LiveData changes.
     */
    private var payService: IMiddlePayService? = null
    /**
     * Keeps the grouped list internally; only the list from getProductsByPlatform is exposed.
     */
    private val payProducts = MutableLiveData<ArrayList<PayProducInfo>>()
    val products = MutableLiveData<ArrayList<ProductInfo>>()

    private val error = MutableLiveData<DlThrowable>()
    /**
     * Returns the same MutableLiveData instance as error, so observers and both query callbacks
     * share it.
     */
    val errorLiveData: MutableLiveData<DlThrowable>
        get() = error
    /**
     * Filled only by queryProductListByChannel and never touched by queryProductList.
     */
    val channelProducts = MutableLiveData<ArrayList<ProductInfo>>()

    private fun initPayService() {
        // Resolution is retried on every call until a service is found, then the cached one is
        // reused.
        if (payService == null) {
            val revenueService = AxisHub.getApi(IRevenueService::class.java)
            payService = revenueService?.middleRevenue?.middlePayService
        }
    }

    fun queryProductList() {
        initPayService()

        val params = QueryCurrencyReqParams()
        params.setUid(AuthUserProvider.getUid())

        params.setToken(AuthTokenProvider.getToken(""))
        params.setAppId(2001)
        params.setUsedChannel(GiftEnvConfig.appId)
        params.setCurrencyType(2001)

        payService?.queryProductList( params, object : IResult<ProductListResult> {
            override fun onSuccess(result: ProductListResult?) {
                Logger2.debug(TAG, "getProductInfoList onSuccess params = ${params.toLogStr()}, result = ${result}")
                // A null result is reported as code -110110 with a fixed message, and the product
                // LiveData keep their previous values.
                if (result == null) {
                    errorLiveData.value = DlThrowable(-110110, "unknown error, response is null")
                } else {
                    handleProductList(result)
                }
            }

            override fun onFail(errorCode: Int, errorMessage: String?) {
                Logger2.debug(TAG, "getProductInfoList onFail params = ${params.toLogStr()},  code = $errorCode,failReason = $errorMessage")
                // A null message becomes an empty string.
                errorLiveData.value = DlThrowable(errorCode,errorMessage ?: "")
            }

        })
    }

    /**
     * 查询指定渠道的钻石列表
     */
    fun queryProductListByChannel(channelId: Int) {
        initPayService()

        val params = QueryCurrencyReqParams()
        params.setUid(AuthUserProvider.getUid())
        params.setToken(AuthTokenProvider.getToken(""))
        params.setAppId(2001)
        // The caller-supplied channel is the only parameter that differs from queryProductList.
        params.setUsedChannel(channelId)
        params.setCurrencyType(2001)

        payService?.queryProductList(params, object : IResult<ProductListResult> {
            override fun onSuccess(result: ProductListResult?) {
                Logger2.debug(TAG, "getProductInfoListByChannerId onSuccess params = ${params.toLogStr()}, result = ${result}")
                if (result == null) {
                    errorLiveData.value = DlThrowable(-110110, "unknown error, response is null")
                } else {
                    // A null productInfoList yields an empty list, and the ArrayList copy keeps
                    // the posted list separate from the SDK result's list.
                    channelProducts.value = ArrayList(result.productInfoList ?: arrayListOf())
                }
            }

            override fun onFail(errorCode: Int, errorMessage: String?) {
                Logger2.debug(TAG, "getProductInfoListByChannerId onFail params = ${params.toLogStr()},  code = $errorCode,failReason = $errorMessage")
                errorLiveData.value = DlThrowable(errorCode,errorMessage ?: "")
            }
        })
    }

    private fun handleProductList(result: ProductListResult) {
        // Grouping runs first and products is derived from the grouped list, so payProducts is set
        // before products and both reflect the same response.
        val list = PayProductGrouper.groupProducts(result)
        payProducts.value = list
        products.value = PayProductGrouper.getProductsByPlatform(list)
    }
}
