package tv.athena.auth.api

/**
 * Questions about the current login, answered from [AuthState].
 */
object AuthManager {
    fun isLoggedIn(): Boolean = AuthState.isLogin()

    fun currentUid(): Long = AuthState.getUid()

    fun currentAccount(): AuthAccount = AuthState.getAccount()
}
