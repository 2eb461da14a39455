package com.im.api

import tv.athena.core.axis.AxisProvider
import com.im.hide.IMImpl

class `IIM$$AxisBinder` : AxisProvider<IIM> {

    override fun buildAxisPoint(clazz: Class<IIM>): IIM? {
        return IMImpl()
    }
}
