/*
 * Answers AxisHub lookups of ILiveGlobalService with a new LiveGlobalServiceImpl on each
 * buildAxisPoint call.
 */
package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveGlobalServiceImpl
import tv.athena.core.axis.AxisProvider

class `ILiveGlobalService$$AxisBinder` : AxisProvider<ILiveGlobalService> {

    override fun buildAxisPoint(clazz: Class<ILiveGlobalService>): ILiveGlobalService {
        return LiveGlobalServiceImpl()
    }
}
