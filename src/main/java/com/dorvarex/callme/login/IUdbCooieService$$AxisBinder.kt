/*
 * Lets AxisHub resolve IUdbCooieService, returning a new UdbCookieServiceImpl each time
 * buildAxisPoint is called.
 */
package com.dorvarex.callme.login

import com.dorvarex.callme.login.model.UdbCookieServiceImpl
import tv.athena.core.axis.AxisProvider

class `IUdbCooieService$$AxisBinder` : AxisProvider<IUdbCooieService> {

    override fun buildAxisPoint(clazz: Class<IUdbCooieService>): IUdbCooieService {
       return UdbCookieServiceImpl()
    }
}
