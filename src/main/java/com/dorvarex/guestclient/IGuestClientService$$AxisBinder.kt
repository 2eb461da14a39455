/*
 * An axis provider that answers each request for IGuestClientService with a new
 * GuestClientServiceImpl.
 */
package com.dorvarex.guestclient

import tv.athena.core.axis.AxisProvider

class `IGuestClientService$$AxisBinder` : AxisProvider<IGuestClientService> {

    override fun buildAxisPoint(clazz: Class<IGuestClientService>): IGuestClientService {
        return GuestClientServiceImpl()
    }
}
