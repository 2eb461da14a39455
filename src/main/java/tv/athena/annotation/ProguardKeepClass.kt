package tv.athena.annotation

/**
 * Keeps the class and its members from being renamed or removed when the app is shrunk.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ProguardKeepClass
