/*
 * Supplies IMyPersonService to the axis lookup, and each buildAxisPoint call builds a new
 * MyPersonService.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.MyPersonService

import tv.athena.core.axis.AxisProvider

class `IMyPersonService$$AxisBinder` : AxisProvider<IMyPersonService> {

    override fun buildAxisPoint(clz: Class<IMyPersonService>): IMyPersonService {
        return MyPersonService()
    }
}
