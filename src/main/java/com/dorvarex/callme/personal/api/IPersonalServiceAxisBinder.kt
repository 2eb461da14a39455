/*
 * Supplies IPersonalService to the axis lookup, and each buildAxisPoint call constructs a new
 * PersonalServiceImpl; the class argument is not used.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.PersonalServiceImpl

import tv.athena.core.axis.AxisProvider

/**
 * 导出service层
 */
class `IPersonalService$$AxisBinder` : AxisProvider<IPersonalService> {

    override fun buildAxisPoint(clz: Class<IPersonalService>): IPersonalService {
        return PersonalServiceImpl()
    }
}
