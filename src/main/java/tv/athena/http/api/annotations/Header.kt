package tv.athena.http.api.annotations

/**
 * The argument is the value of this header.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Header(val key: String)
