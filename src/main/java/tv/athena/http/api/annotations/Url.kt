package tv.athena.http.api.annotations

/**
 * The argument is the request's URL.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Url
