/*
 * Answers Axis requests for IChatActivity with a new ChatActivityServiceImpl on every call.
 */
package com.im.api

import com.im.hide.ChatActivityServiceImpl
import tv.athena.core.axis.AxisProvider

class `IChatActivity$$AxisBinder` : AxisProvider<IChatActivity> {

    override fun buildAxisPoint(clazz: Class<IChatActivity>): IChatActivity {
        return ChatActivityServiceImpl()
    }
}
