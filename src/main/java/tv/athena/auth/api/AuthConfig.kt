package tv.athena.auth.api

/**
 * Settings of the login service; [apply] hands them to the service, which starts the login core.
 */
class AuthConfig(private val onApply: (AuthConfig) -> Unit) {
    var language: String = ""
        private set
    var appId: String = ""
        private set
    var smsLength: String = "6"
        private set

    fun setLanguage(language: String) = apply { this.language = language }

    fun setAppId(appId: String) = apply { this.appId = appId }

    fun setSmsLength(smsLength: String) = apply { this.smsLength = smsLength }

    fun apply() = onApply(this)
}
