package com.selnovel.live.gift

import com.selnovel.live.gift.impl.IncomeApiImpl
import tv.athena.core.axis.AxisProvider

/**
 * Supplies IncomeApi by returning a new IncomeApiImpl each call; the clazz argument is ignored.
 */
class `IncomeApi$$AxisBinder` : AxisProvider<IncomeApi> {

    override fun buildAxisPoint(clazz: Class<IncomeApi>): IncomeApi {
        return IncomeApiImpl()
    }
}
