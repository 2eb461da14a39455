/*
 * Supplies Axis lookups of IRevenueConstantHelper, returning a new RevenueConstantHelperImpl on
 * every call and ignoring the requested class.
 */
package com.selnovel.live.gift.bean

import com.selnovel.live.gift.impl.RevenueConstantHelperImpl
import tv.athena.core.axis.AxisProvider

class `IRevenueConstantHelper$$AxisBinder` : AxisProvider<IRevenueConstantHelper> {

    override fun buildAxisPoint(clazz: Class<IRevenueConstantHelper>): IRevenueConstantHelper? {
        return RevenueConstantHelperImpl()
    }
}
