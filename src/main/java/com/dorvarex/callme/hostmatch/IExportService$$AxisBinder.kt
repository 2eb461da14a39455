/*
 * Gives the axis lookup a new VideoExportService on every buildAxisPoint call.
 */
package com.dorvarex.callme.hostmatch

import tv.athena.core.axis.AxisProvider

class `IExportService$$AxisBinder` : AxisProvider<IExportService> {
    override fun buildAxisPoint(clazz: Class<IExportService>): IExportService = VideoExportService()
}
