package tv.athena.http.api.annotations

/**
 * The argument is a query parameter of a GET, a form field of a POST.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Param(val key: String)
