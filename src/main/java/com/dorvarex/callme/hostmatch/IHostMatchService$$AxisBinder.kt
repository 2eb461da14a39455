/*
 * Gives the axis lookup a new HostMatchServiceImpl each time buildAxisPoint is called.
 */
package com.dorvarex.callme.hostmatch

import tv.athena.core.axis.AxisProvider

class `IHostMatchService$$AxisBinder` : AxisProvider<IHostMatchService> {

    override fun buildAxisPoint(clazz: Class<IHostMatchService>): IHostMatchService {
        return HostMatchServiceImpl()
    }
}
