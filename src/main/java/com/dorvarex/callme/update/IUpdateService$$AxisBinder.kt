/*
 * Axis gets a new UpdateService from this binder whenever it builds IUpdateService.
 */
package com.dorvarex.callme.update

import tv.athena.core.axis.AxisProvider

class `IUpdateService$$AxisBinder` : AxisProvider<IUpdateService> {

    override fun buildAxisPoint(clazz: Class<IUpdateService>): IUpdateService? {
        return UpdateService()
    }
}
