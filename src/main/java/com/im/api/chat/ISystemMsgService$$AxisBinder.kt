/*
 * Answers Axis requests for ISystemMsgService with a new SystemMsgSender on every call.
 */
package com.im.api.chat

import com.im.hide.systemchat.SystemMsgSender
import tv.athena.core.axis.AxisProvider

class `ISystemMsgService$$AxisBinder` : AxisProvider<ISystemMsgService> {

    override fun buildAxisPoint(clazz: Class<ISystemMsgService>): ISystemMsgService {
        return SystemMsgSender()
    }
}
