package com.selnovel.live.gift

import com.selnovel.live.gift.impl.WalletApiImpl
import tv.athena.core.axis.AxisProvider

/**
 * Supplies WalletApi by building a new WalletApiImpl on each call; clazz is not read.
 */
class `WalletApi$$AxisBinder` : AxisProvider<WalletApi> {

    override fun buildAxisPoint(clazz: Class<WalletApi>): WalletApi {
        return WalletApiImpl()
    }
}
