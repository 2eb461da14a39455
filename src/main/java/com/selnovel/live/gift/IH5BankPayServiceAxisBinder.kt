package com.selnovel.live.gift

import com.selnovel.live.gift.impl.H5BankPayServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * Supplies IH5BankPayService by building a new H5BankPayServiceImpl on every buildAxisPoint call;
 * clazz is not read.
 */
class `IH5BankPayService$$AxisBinder` : AxisProvider<IH5BankPayService> {
    override fun buildAxisPoint(clazz: Class<IH5BankPayService>): IH5BankPayService {
        return H5BankPayServiceImpl()
    }
}
