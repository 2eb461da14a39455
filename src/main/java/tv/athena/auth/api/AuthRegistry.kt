package tv.athena.auth.api

/**
 * Holds the login service once it has started, for the login calls of [AuthCore].
 */
object AuthRegistry {
    @Volatile
    var auth: IAuthService? = null
        private set

    fun register(auth: IAuthService) {
        this.auth = auth
    }
}
