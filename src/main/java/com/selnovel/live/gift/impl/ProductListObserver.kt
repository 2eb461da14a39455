/*
 * Starts a room charge once a channel's product list arrives. Each delivered list is searched for
 * the first product whose id matches the charge parameter, and that product, the listener and the
 * channel id go to the activity's RechargeViewModel.
 */
package com.selnovel.live.gift.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.bean.ChargeParam
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.revenue.api.pay.IMiddlePayService

internal class ProductListObserver(
    private val activity: FragmentActivity,
    private val param: ChargeParam,
    private val listener: CoinsChargeListener?
) : Observer<ArrayList<ProductInfo>> {

    override fun onChanged(productList: ArrayList<ProductInfo>) {
        handleProducts(productList)
    }

    fun handleProducts(productList: ArrayList<ProductInfo>){
        val productInfo = productList.firstOrNull { product ->
            product.productId == param.productId
        }
        val viewModel = ViewModelProviders.of(activity).get(RechargeViewModel::class.java)
        // A list without the wanted product ends here without starting a charge, and the listener
        // is not called.
        productInfo ?: return
        //渠道拉取完产品充值列表后开始充值
        viewModel.startCharge(
            activity,
            productInfo,
            IMiddlePayService.ChargeSource.ROOM_CHARGE,
            listener,
            param.channelId
        )
    }
}
