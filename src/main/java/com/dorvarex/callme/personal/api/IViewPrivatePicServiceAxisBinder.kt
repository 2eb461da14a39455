/*
 * Supplies IViewPrivatePicService to the axis lookup, and each buildAxisPoint call constructs a
 * new ViewPrivatePicServiceImpl.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.ViewPrivatePicServiceImpl

import tv.athena.core.axis.AxisProvider

class `IViewPrivatePicService$$AxisBinder` : AxisProvider<IViewPrivatePicService> {
    override fun buildAxisPoint(clz: Class<IViewPrivatePicService>): IViewPrivatePicService {
        return ViewPrivatePicServiceImpl()
    }
}
