/*
 * Axis gets a new EventReporter from this binder whenever it builds IEventReporter.
 */
package com.dorvarex.callme.statistic

import tv.athena.core.axis.AxisProvider

class `IEventReporter$$AxisBinder` : AxisProvider<IEventReporter> {

    override fun buildAxisPoint(clazz: Class<IEventReporter>): IEventReporter? {
        return EventReporter()
    }
}
