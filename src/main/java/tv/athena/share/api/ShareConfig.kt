package tv.athena.share.api

/**
 * Settings of the share service, handed to it by [apply].
 */
class ShareConfig(private val onApply: (ShareConfig) -> Unit) {
    fun apply() = onApply(this)
}
