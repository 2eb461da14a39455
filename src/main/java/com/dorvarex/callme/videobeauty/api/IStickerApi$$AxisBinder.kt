/*
 * Axis gets a new StickerApiImpl from this binder as the implementation whenever it builds
 * IStickerApi.
 */
package com.dorvarex.callme.videobeauty.api

import com.dorvarex.callme.videobeauty.StickerApiImpl
import tv.athena.core.axis.AxisProvider

class `IStickerApi$$AxisBinder` : AxisProvider<IStickerApi> {

    override fun buildAxisPoint(clazz: Class<IStickerApi>): IStickerApi {
        return StickerApiImpl()
    }
}
