/*
 * Supplies IApplyAnchorService to the axis lookup, and each buildAxisPoint call constructs a new
 * ApplyAnchorService.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.ApplyAnchorService

import tv.athena.core.axis.AxisProvider

class `IApplyAnchorService$$AxisBinder` : AxisProvider<IApplyAnchorService> {

    override fun buildAxisPoint(clz: Class<IApplyAnchorService>): IApplyAnchorService {
        return ApplyAnchorService()
    }
}
