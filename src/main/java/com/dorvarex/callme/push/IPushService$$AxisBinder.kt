/*
 * Axis gets a new PushService from this binder whenever it builds IPushService.
 */
package com.dorvarex.callme.push

import tv.athena.core.axis.AxisProvider

class `IPushService$$AxisBinder` : AxisProvider<IPushService> {

    override fun buildAxisPoint(clazz: Class<IPushService>): IPushService? {
        return PushService()
    }
}
