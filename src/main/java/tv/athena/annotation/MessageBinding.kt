package tv.athena.annotation

/**
 * Marks a Sly message handler; the class's `$$SlyBinder` routes each message of the parameter's
 * type to it. scheduler 0 delivers on the main thread.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class MessageBinding(val scheduler: Int = 0)
