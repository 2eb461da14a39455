package tv.athena.live.api.link_mic

import tv.athena.core.axis.AxisProvider
import tv.athena.live.component.business.link_mic.LinkMicServiceImpl

class `ILinkMicService$$AxisBinder` : AxisProvider<ILinkMicService> {

    /** One link-mic service per process: it hears the link-mic unicasts of the user. */
    override fun buildAxisPoint(clazz: Class<ILinkMicService>): ILinkMicService? {
        return LinkMicServiceImpl()
    }
}
