package tv.athena.klog.api

/**
 * Configures the app's log (KLog).
 */
interface ILogService {

    fun config(): ILogConfig?

    interface ILogConfig {
        /** Lines below this android.util.Log priority are dropped once applied. */
        fun logLevel(level: Int): ILogConfig?
        fun apply()
    }
}
