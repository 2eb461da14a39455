// Binds ISvcService to SvcService, the stand-in of the athena service SDK (see ServiceClient).
package tv.athena.service.api

import tv.athena.core.axis.AxisProvider

class `ISvcService$$AxisBinder` : AxisProvider<ISvcService> {

    override fun buildAxisPoint(clazz: Class<ISvcService>): ISvcService {
        return SvcService()
    }
}
