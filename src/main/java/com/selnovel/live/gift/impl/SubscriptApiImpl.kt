/*
 * Forwards VIP status queries to a SubscriptViewModel that is created on the first query and then
 * reused for every later query on this instance.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.SubscriptApi
import com.selnovel.live.gift.viewmodel.SubscriptViewModel
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = SubscriptApi::class)
class SubscriptApiImpl : SubscriptApi {
    private var viewModel:SubscriptViewModel? = null

    /**
     * The callback may be null and is passed to the view model as it is.
     */
    override fun queryVipStatus(callbackQuery:QueryVipCallback?){
        initViewModel()
        viewModel?.queryVipStatus(callbackQuery)

    }

    private fun initViewModel() {
        if (viewModel == null){
            viewModel = SubscriptViewModel()
        }
    }

}
