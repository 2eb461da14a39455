/*
 * Axis gets a new PhotoPickService from this binder each time it builds IPhotoPickService.
 */
package com.dorvarex.callme.photopick

import tv.athena.core.axis.AxisProvider

class `IPhotoPickService$$AxisBinder` : AxisProvider<IPhotoPickService> {

    override fun buildAxisPoint(clz: Class<IPhotoPickService>): IPhotoPickService {
        return PhotoPickService()
    }
}
