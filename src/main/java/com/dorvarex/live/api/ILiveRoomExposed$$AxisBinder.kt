/*
 * Answers AxisHub lookups of ILiveRoomExposed with a new LiveRoomExposedDelegate on each
 * buildAxisPoint call.
 */
package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveRoomExposedDelegate
import tv.athena.core.axis.AxisProvider

class `ILiveRoomExposed$$AxisBinder` : AxisProvider<ILiveRoomExposed> {

    override fun buildAxisPoint(clazz: Class<ILiveRoomExposed>): ILiveRoomExposed {
        return LiveRoomExposedDelegate()
    }
}
