package com.dorvarex.callme.hiido.api

import com.dorvarex.callme.hiido.impl.HiidoService
import tv.athena.core.axis.AxisProvider

class `IHiido$$AxisBinder` : AxisProvider<IHiido> {

    /**
     * The statistics service is one per process.
     */
    override fun buildAxisPoint(clazz: Class<IHiido>): IHiido? {
        return HiidoService
    }
}
