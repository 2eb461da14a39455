package tv.athena.live.annotation

/** Marks a live room component, with what it does. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ComponentRegister(val description: String = "")
