package com.dorvarex.callme.laboratory

import tv.athena.core.axis.AxisProvider

class `ILaboratoryService$$AxisBinder` : AxisProvider<ILaboratoryService> {

    override fun buildAxisPoint(clazz: Class<ILaboratoryService>): ILaboratoryService? {
        return LaboratoryServiceImpl()
    }
}
