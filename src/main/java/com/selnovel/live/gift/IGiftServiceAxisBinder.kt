package com.selnovel.live.gift

import com.selnovel.live.gift.impl.GiftServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * Supplies IGiftService to the Axis provider contract by creating a new GiftServiceImpl on each
 * call.
 */
class `IGiftService$$AxisBinder` : AxisProvider<IGiftService> {

    override fun buildAxisPoint(clazz: Class<IGiftService>): IGiftService {
        return GiftServiceImpl()
    }
}
