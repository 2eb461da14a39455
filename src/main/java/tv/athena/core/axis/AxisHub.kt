package tv.athena.core.axis

import java.util.concurrent.ConcurrentHashMap

/**
 * The service locator. The service of an interface is the @ServiceRegister class that the
 * interface's `$$AxisBinder` builds; it is built on the first request and then kept, one instance
 * per process.
 */
object AxisHub {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        services[clazz]?.let { return it as T }
        synchronized(this) {
            @Suppress("UNCHECKED_CAST")
            services[clazz]?.let { return it as T }
            val binder = try {
                Class.forName(clazz.name + "\$\$AxisBinder", true, clazz.classLoader)
            } catch (e: ClassNotFoundException) {
                return null
            }
            val constructor = binder.getDeclaredConstructor().apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            val service = (constructor.newInstance() as AxisProvider<T>).buildAxisPoint(clazz) ?: return null
            services[clazz] = service
            return service
        }
    }

    // The other forms the code reaches the locator by.
    val INSTANCE: AxisHub get() = this
    @JvmField val instance = this
    @JvmField val AxisServiceHolder = this
    @JvmField val serviceHolder = this
    @JvmField val service = this
    @JvmField val holder = this
    @JvmField val Holder = this
    @JvmStatic operator fun <T> get(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> findApi(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> getApi(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> getAxis(clazz: Class<T>): T? = getService(clazz)
}

/** The locator under the names part of the code uses; each hands on to AxisHub. */
object Axis {
    @JvmStatic fun <T> getService(clazz: Class<T>): T? = AxisHub.getService(clazz)
}

object AxisService {
    @JvmStatic fun <T> get(clazz: Class<T>): T? = AxisHub.getService(clazz)
}
