/*
 * Supplies IPersonalPageService to the axis lookup, and each buildAxisPoint call constructs a new
 * PersonalPageServiceImpl.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.PersonalPageServiceImpl

import tv.athena.core.axis.AxisProvider

class `IPersonalPageService$$AxisBinder` : AxisProvider<IPersonalPageService> {

    override fun buildAxisPoint(clz: Class<IPersonalPageService>): IPersonalPageService {
        return PersonalPageServiceImpl()
    }
}
