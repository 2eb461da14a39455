package tv.athena.annotation

import kotlin.reflect.KClass

/**
 * Marks the implementation of a service interface. AxisHub builds it through the interface's
 * `$$AxisBinder`.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ServiceRegister(val serviceInterface: KClass<*> = Any::class)
