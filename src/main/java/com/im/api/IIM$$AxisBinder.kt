/*
 * Builds a new IMImpl as the IIM service on every call.
 */
package com.im.api

import com.im.hide.IMImpl
import tv.athena.core.axis.AxisProvider

class `IIM$$AxisBinder` : AxisProvider<IIM> {

    override fun buildAxisPoint(clazz: Class<IIM>): IIM {
        return IMImpl()
    }
}
