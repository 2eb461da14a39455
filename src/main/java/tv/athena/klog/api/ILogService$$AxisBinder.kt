/*
 * Each call of buildAxisPoint builds a new LogService for the ILogService interface.
 */
package tv.athena.klog.api

import tv.athena.core.axis.AxisProvider
import tv.athena.klog.LogService

class `ILogService$$AxisBinder` : AxisProvider<ILogService> {

    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService {
        return LogService()
    }
}
