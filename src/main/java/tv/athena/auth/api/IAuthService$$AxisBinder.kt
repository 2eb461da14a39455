package tv.athena.auth.api

import tv.athena.auth.impl.AuthImpl
import tv.athena.core.axis.AxisProvider

class `IAuthService$$AxisBinder` : AxisProvider<IAuthService> {

    /**
     * The login service is one per process, so every lookup gets the same instance.
     */
    override fun buildAxisPoint(clazz: Class<IAuthService>): IAuthService? {
        return AuthImpl
    }
}
