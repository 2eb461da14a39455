/*
 * Supplies the IPublicScreenUIService implementation: every buildAxisPoint call ignores the
 * requested class and returns a new PublicScreenServiceImpl.
 */
package com.selnovel.live.publicscreen

import tv.athena.core.axis.AxisProvider
import tv.athena.live.publicscreen.PublicScreenServiceImpl

class `IPublicScreenUIService$$AxisBinder` : AxisProvider<IPublicScreenUIService> {

    override fun buildAxisPoint(clazz: Class<IPublicScreenUIService>): IPublicScreenUIService? {
        return PublicScreenServiceImpl()
    }
}
