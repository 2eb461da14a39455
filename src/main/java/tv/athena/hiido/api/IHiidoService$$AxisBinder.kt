package tv.athena.hiido.api

import tv.athena.core.axis.AxisProvider
import tv.athena.hiido.HiidoService

class `IHiidoService$$AxisBinder` : AxisProvider<IHiidoService> {

    override fun buildAxisPoint(clazz: Class<IHiidoService>): IHiidoService {
        return HiidoService()
    }
}
