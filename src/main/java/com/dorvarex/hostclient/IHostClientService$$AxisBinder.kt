/*
 * Builds a new HostClientServiceImpl on each buildAxisPoint call, so an Axis lookup of
 * IHostClientService gets that implementation.
 */
package com.dorvarex.hostclient

import tv.athena.core.axis.AxisProvider

class `IHostClientService$$AxisBinder` : AxisProvider<IHostClientService> {
    override fun buildAxisPoint(clazz: Class<IHostClientService>): IHostClientService {
        return HostClientServiceImpl()
    }
}
