package tv.athena.core.axis

/**
 * Implemented by each `I…$$AxisBinder`: builds the service registered for the interface.
 */
interface AxisProvider<T> {
    fun buildAxisPoint(clazz: Class<T>): T?
}
