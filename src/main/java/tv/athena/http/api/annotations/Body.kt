package tv.athena.http.api.annotations

/**
 * The argument is the body: a String as it is, anything else as JSON.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Body
