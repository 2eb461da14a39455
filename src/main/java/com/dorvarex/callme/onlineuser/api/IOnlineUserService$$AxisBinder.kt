/*
 * Gives Axis an IOnlineUserService: buildAxisPoint ignores its class argument and builds a new
 * OnlineUserServiceImpl on each call.
 */
package com.dorvarex.callme.onlineuser.api

import com.dorvarex.callme.onlineuser.impl.OnlineUserServiceImpl
import tv.athena.core.axis.AxisProvider

class `IOnlineUserService$$AxisBinder` : AxisProvider<IOnlineUserService> {

    override fun buildAxisPoint(clazz: Class<IOnlineUserService>): IOnlineUserService? {
        return OnlineUserServiceImpl()
    }
}
