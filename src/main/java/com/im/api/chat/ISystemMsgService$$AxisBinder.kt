package com.im.api.chat

import tv.athena.core.axis.AxisProvider
import com.im.hide.systemchat.SystemMsgSender

class `ISystemMsgService$$AxisBinder` : AxisProvider<ISystemMsgService> {

    override fun buildAxisPoint(clazz: Class<ISystemMsgService>): ISystemMsgService? {
        return SystemMsgSender()
    }
}
