/*
 * Answers IAppFlyerService lookups by building a new AppsFlyerServiceImpl on every request.
 */
package com.dorvarex.callme

import tv.athena.core.axis.AxisProvider

class `IAppFlyerService$$AxisBinder` : AxisProvider<IAppFlyerService> {

    override fun buildAxisPoint(clazz: Class<IAppFlyerService>): IAppFlyerService {
        return AppsFlyerServiceImpl()
    }
}
