/*
 * An AxisProvider for IVideoEffectService whose buildAxisPoint returns a new
 * VideoEffectServiceImpl on each call.
 */
package tv.athena.live.component.videoeffect

import tv.athena.core.axis.AxisProvider

class `IVideoEffectService$$AxisBinder` : AxisProvider<IVideoEffectService> {

    override fun buildAxisPoint(clazz: Class<IVideoEffectService>): IVideoEffectService {
        return VideoEffectServiceImpl()
    }
}
