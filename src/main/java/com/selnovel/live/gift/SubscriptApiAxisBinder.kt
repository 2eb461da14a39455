package com.selnovel.live.gift

import com.selnovel.live.gift.impl.SubscriptApiImpl
import tv.athena.core.axis.AxisProvider

/**
 * Supplies SubscriptApi by creating a new SubscriptApiImpl on every buildAxisPoint call, ignoring
 * clazz.
 */
class `SubscriptApi$$AxisBinder` : AxisProvider<SubscriptApi> {

    override fun buildAxisPoint(clazz: Class<SubscriptApi>): SubscriptApi {
        return SubscriptApiImpl()
    }
}
