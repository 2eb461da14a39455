package tv.athena.auth.api

/**
 * The login state of this process: the current account and whether it is logged out, logging in
 * or logged in.
 */
object AuthState {
    const val LOGOUT = 0
    const val LOGINING = 1
    const val LOGIN = 2

    @Volatile
    private var status = LOGOUT

    @Volatile
    private var account: AuthAccount = AuthAccount.Builder().build()

    @JvmStatic
    fun getAccount(): AuthAccount = account

    @JvmStatic
    fun getUid(): Long = account.uid

    @JvmStatic
    fun getStatus(): Int = status

    @JvmStatic
    fun isLogin(): Boolean = status == LOGIN && account.isLoggedIn

    @JvmStatic
    fun isLoggedIn(): Boolean = isLogin()

    internal fun update(status: Int, account: AuthAccount) {
        this.account = account
        this.status = status
    }

    internal fun updateStatus(status: Int) {
        this.status = status
    }
}
