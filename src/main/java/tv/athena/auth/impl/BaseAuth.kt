package tv.athena.auth.impl

import com.yy.platform.loginlite.IAuthCore
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthService

/**
 * Holds the login core while the service runs, and the steps every login flow ends in.
 */
internal abstract class BaseAuth : IAuthService {

    private var authCore: IAuthCore? = null
    private var released = true

    /** Whether the login being applied asks the app's own login to confirm it (AuthImpl waits only when verification is configured). */
    protected var needVerify = false
        private set

    fun setReleased(released: Boolean) {
        this.released = released
    }

    fun setAuthCore(core: IAuthCore?) {
        authCore = core
    }

    fun getAuthCore(): IAuthCore? = if (released) null else authCore

    fun getHiidoScode(): Int = HIIDO_SCODE

    protected fun applyVerifyFlag(verifyFlag: Boolean) {
        needVerify = verifyFlag
    }

    /** A login the server accepted: keep it, confirmed or waiting for the app's own login. */
    protected abstract fun setAccountInternal(accountInfo: AuthAccount)

    protected abstract fun onLoginResultFailed(result: AuthFailResult)

    /** Logs the saved account in again, when there is one. */
    protected abstract fun autoLogin()

    override fun logout() {
        getAuthCore()?.logout(true)
    }

    companion object {
        const val HIIDO_SCODE = 50401
    }
}
