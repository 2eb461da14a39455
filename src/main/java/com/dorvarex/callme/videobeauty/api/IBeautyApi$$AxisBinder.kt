/*
 * Axis gets a new BeautyApiImpl from this binder as the implementation whenever it builds
 * IBeautyApi.
 */
package com.dorvarex.callme.videobeauty.api

import com.dorvarex.callme.videobeauty.BeautyApiImpl
import tv.athena.core.axis.AxisProvider

class `IBeautyApi$$AxisBinder` : AxisProvider<IBeautyApi> {

    override fun buildAxisPoint(clazz: Class<IBeautyApi>): IBeautyApi {
        return BeautyApiImpl()
    }
}
