package tv.athena.core.axis

/**
 * The locator under the name the web view code uses; it hands on to AxisHub.
 */
object AxisServiceHolder {
    fun <T> getService(clazz: Class<T>): T? = AxisHub.getService(clazz)
}
