/*
 * Answers AxisHub lookups of ILiveService with a new LiveServiceImpl on each buildAxisPoint call.
 */
package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveServiceImpl
import tv.athena.core.axis.AxisProvider

class `ILiveService$$AxisBinder` : AxisProvider<ILiveService> {

    override fun buildAxisPoint(clazz: Class<ILiveService>): ILiveService {
        return LiveServiceImpl()
    }
}
