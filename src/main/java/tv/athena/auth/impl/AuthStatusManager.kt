/*
 * Acts as the single auth listener for the process: the login core's callbacks arrive here and are
 * passed to the registered listeners in the order they were added. The update methods write status
 * and account into AuthState. Listeners live in a copy-on-write list, so a listener may add or
 * remove itself during a callback without breaking the loop that is running.
 */
package tv.athena.auth.impl

import android.net.Uri
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.IAuthListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps [AuthState] up to date and passes each login result on to every listener.
 */
internal object AuthStatusManager : IAuthListener {

    private val listeners = CopyOnWriteArrayList<IAuthListener>()

    fun addListener(listener: IAuthListener) {
        // addIfAbsent stops a listener from being registered twice, so no listener receives the
        // same event twice.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: IAuthListener) {
        listeners.remove(listener)
    }

    fun updateLoginStatus(status: Int) {
        AuthState.updateStatus(status)
    }

    fun updateAccount(status: Int, account: AuthAccount) {
        AuthState.update(status, account)
    }

    /** A profile change of the logged-in account. */
    fun updateUser(uid: Long, nickName: String, headerUrl: String) {
        val account = AuthState.getAccount()
        // A profile for any other uid is ignored, so it never overwrites the logged-in account.
        if (account.uid != uid) return
        val builder = AuthAccount.Builder(account).setNickName(nickName)
        // An empty headerUrl skips setHeaderUrl, so only the nickname is set on the builder.
        if (headerUrl.isNotEmpty()) {
            builder.setHeaderUrl(Uri.parse(headerUrl))
        }
        // The current status is read back and written unchanged, so only the account changes.
        AuthState.update(AuthState.getStatus(), builder.build())
    }

    override fun onLoginSuccess(info: AuthAccount) {
        listeners.forEach { it.onLoginSuccess(info) }
    }

    override fun onLoginFailed(result: AuthFailResult) {
        listeners.forEach { it.onLoginFailed(result) }
    }

    override fun onLoginCancel() {
        listeners.forEach { it.onLoginCancel() }
    }

    override fun onRequestVerificationCodeRes(result: AuthFailResult) {
        listeners.forEach { it.onRequestVerificationCodeRes(result) }
    }

    override fun onLoginInterceptor(account: AuthAccount) {
        listeners.forEach { it.onLoginInterceptor(account) }
    }
}
