package tv.athena.live.api

/**
 * Where the live platform writes its log.
 */
interface ILogDelegate {
    fun info(tag: String, message: String)
    fun warn(tag: String, message: String)
    fun error(tag: String, message: String, error: Throwable?)
}
