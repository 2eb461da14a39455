/*
 * Axis provider for IOperationApi; each buildAxisPoint call returns a new OperationApiImpl.
 */
package com.dorvarex.callme.operation

import tv.athena.core.axis.AxisProvider

class `IOperationApi$$AxisBinder` : AxisProvider<IOperationApi> {

    override fun buildAxisPoint(clazz: Class<IOperationApi>): IOperationApi? {
        return OperationApiImpl()
    }
}
