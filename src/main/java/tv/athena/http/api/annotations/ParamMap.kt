package tv.athena.http.api.annotations

/**
 * The argument is a map of parameters, as @Param.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ParamMap
