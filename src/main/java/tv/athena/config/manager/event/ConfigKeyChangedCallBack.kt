package tv.athena.config.manager.event

/**
 * Told the value of a remote config key when it is known and each time it changes.
 */
interface ConfigKeyChangedCallBack {
    fun keyChanged(value: String)
}
