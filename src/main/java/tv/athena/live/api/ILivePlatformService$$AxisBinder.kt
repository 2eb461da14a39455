/*
 * Answers the ILivePlatformService lookup with LivePlatformSdk.getInstance(), so it hands out what
 * that call returns rather than building a new object.
 */
package tv.athena.live.api

import tv.athena.core.axis.AxisProvider
import tv.athena.live.basesdk.liveroom.LivePlatformSdk

class `ILivePlatformService$$AxisBinder` : AxisProvider<ILivePlatformService> {

    /** The platform is one per process. */
    override fun buildAxisPoint(clazz: Class<ILivePlatformService>): ILivePlatformService? {
        return LivePlatformSdk.getInstance()
    }
}
