/*
 * Axis provider for IUserInfoService: buildAxisPoint ignores its class argument and returns a new
 * UserInfoService on each call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.UserInfoService

import tv.athena.core.axis.AxisProvider

class `IUserInfoService$$AxisBinder` : AxisProvider<IUserInfoService> {

    override fun buildAxisPoint(clz: Class<IUserInfoService>): IUserInfoService {
        return UserInfoService()
    }
}
