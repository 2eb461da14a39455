/*
 * Builds the IVideoBeautyService for Axis lookup: each call returns a new VideoBeautyServiceImpl,
 * ignoring clazz.
 */
package com.dorvarex.callme.videobeauty

import tv.athena.core.axis.AxisProvider

class `IVideoBeautyService$$AxisBinder` : AxisProvider<IVideoBeautyService> {

    override fun buildAxisPoint(clazz: Class<IVideoBeautyService>): IVideoBeautyService {
        return VideoBeautyServiceImpl()
    }
}
