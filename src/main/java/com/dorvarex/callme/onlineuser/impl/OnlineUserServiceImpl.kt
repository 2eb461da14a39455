/*
 * Registered through @ServiceRegister as the IOnlineUserService. A refresh request is passed to
 * OnlineUserTool.refresh, which does nothing while no refresh listener is set.
 */
package com.dorvarex.callme.onlineuser.impl

import com.dorvarex.callme.onlineuser.OnlineUserTool
import com.dorvarex.callme.onlineuser.api.IOnlineUserService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IOnlineUserService::class)
class OnlineUserServiceImpl : IOnlineUserService {
    override fun refreshOnlineUserList() = OnlineUserTool.refresh()
}
