/*
 * Lets AxisHub resolve ILoginService, returning a new LoginServiceImpl each time buildAxisPoint is
 * called.
 */
package com.dorvarex.callme.login

import com.dorvarex.callme.login.model.LoginServiceImpl
import tv.athena.core.axis.AxisProvider

class `ILoginService$$AxisBinder` : AxisProvider<ILoginService> {

    override fun buildAxisPoint(clazz: Class<ILoginService>): ILoginService {
        return LoginServiceImpl()
    }
}
