package tv.athena.util.log

/**
 * Where the framework's UI pieces log: the delegate the app sets, nowhere before that.
 */
object UILogManager {

    interface ILogDelegate {
        fun info(tag: String, message: String)
        fun error(tag: String, message: String, error: Throwable?)
    }

    @Volatile private var delegate: ILogDelegate? = null

    @JvmStatic
    fun setDelegate(delegate: ILogDelegate?) {
        this.delegate = delegate
    }

    @JvmStatic fun info(tag: String, message: String) = delegate?.info(tag, message)

    @JvmStatic fun error(tag: String, message: String, error: Throwable? = null) = delegate?.error(tag, message, error)
}
