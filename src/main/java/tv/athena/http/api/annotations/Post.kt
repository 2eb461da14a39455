package tv.athena.http.api.annotations

/**
 * A POST request to url (or to the @Url argument).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Post(val url: String = "")
