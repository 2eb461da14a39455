/*
 * Supplies IInUserListService to the axis lookup, and each buildAxisPoint call constructs a new
 * InUserListService.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.InUserListService

import tv.athena.core.axis.AxisProvider

class `IInUserListService$$AxisBinder` : AxisProvider<IInUserListService> {

    override fun buildAxisPoint(clz: Class<IInUserListService>): IInUserListService {
        return InUserListService()
    }
}
