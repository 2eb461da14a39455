package tv.athena.http.api.annotations

/**
 * A GET request to url (or to the @Url argument).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Get(val url: String = "")
