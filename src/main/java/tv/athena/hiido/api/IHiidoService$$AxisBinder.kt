/*
 * Returns the HiidoService object itself rather than a new instance, so lookups of IHiidoService
 * reach that one service.
 */
package tv.athena.hiido.api

import com.dorvarex.callme.hiido.impl.HiidoService
import tv.athena.core.axis.AxisProvider

class `IHiidoService$$AxisBinder` : AxisProvider<IHiidoService> {

    /**
     * The same service as IHiido's.
     */
    override fun buildAxisPoint(clazz: Class<IHiidoService>): IHiidoService? {
        return HiidoService
    }
}
