/*
 * The login core is created only in start(), which runs when AuthConfig.apply() is called. Each
 * core result passes through setAccountInternal, which either holds the account in LOGINING for
 * the app's confirmation or goes on to updateAccount. Failures and logout replace the account with
 * the blank uid-0 one.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.ILog
import com.yy.platform.loginlite.IThirdLoginCallback
import com.yy.platform.loginlite.LoginContext
import com.yy.platform.loginlite.ThirdLoginResult
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthConfig
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.sly.Sly
import tv.athena.klog.api.LogWrapper
import tv.athena.util.AppContext

private const val TAG = "AuthImpl"

/**
 * The login service: starts the login core when its config is applied, then applies each login
 * result to [AuthState] and tells the listeners through [AuthStatusManager].
 */
internal object AuthImpl : AbsAuth() {

    /**
     * The config's apply callback is start, so settings must be set on config() before apply() is
     * called; each apply() call runs start again.
     */
    private val authConfig = AuthConfig { start(it) }

    init {
        listener = AuthStatusManager
    }

    override fun config(): AuthConfig = authConfig

    private fun start(config: AuthConfig) {
        val core = com.yy.platform.loginlite.AuthCore.getInstance(AppContext.getContext(), config.appId, "", LoginLog)
        init(config.appId, core, config.smsLength, config.smsLength, 0, false)
    }

    override fun setAccountInternal(accountInfo: AuthAccount) {
        job?.cancel()
        account = accountInfo
        // A login waits for the app's confirmation only when verification is configured (init's verifyFlag).
        if (needVerify && verifyFlag) {
            // accountInfo goes on without setLoggedIn(true), unlike the else branch, so the login
            // completes only through a later updateAccount call.
            loginPending = true
            AuthStatusManager.updateAccount(AuthState.LOGINING, accountInfo)
            listener?.onLoginInterceptor(accountInfo)
        } else {
            updateAccount(AuthAccount.Builder(accountInfo).setLoggedIn(true).build())
        }
    }

    override fun updateAccount(accountInfo: AuthAccount) {
        job?.cancel()
        loginPending = false
        account = accountInfo
        // The status manager gets LOGIN before the listener is told of the success.
        AuthStatusManager.updateAccount(AuthState.LOGIN, accountInfo)
        listener?.onLoginSuccess(accountInfo)
    }

    override fun onLoginResultFailed(result: AuthFailResult) {
        job?.cancel()
        loginPending = false
        // The blank uid-0 account replaces the one being logged in and is what the status manager
        // receives with LOGOUT.
        account = AuthAccount.Builder().build()
        AuthStatusManager.updateAccount(AuthState.LOGOUT, account)
        listener?.onLoginFailed(result)
    }

    override fun autoLogin() {
        val uid = LoginContext.getUid()
        // Runs only when LoginContext holds a non-zero uid that has a non-empty credit; otherwise
        // nothing changes.
        if (uid != 0L && LoginContext.getCreditByUid(uid).isNotEmpty()) {
            AuthStatusManager.updateAccount(AuthState.LOGINING, AuthAccount.Builder().uid(uid).setAutoLogin(true).build())
            autoLoginWithUid(uid)
        }
    }

    override fun loginByThirdParty(channel: String, account: String, kind: Int, oid: String, token: String, ext: String) {
        LogWrapper.info(TAG, "loginByThirdParty channel: $channel")
        AuthStatusManager.updateLoginStatus(AuthState.LOGINING)
        getAuthCore()?.thirdLogin(channel, account, kind, oid, token, ext, thirdLoginCallback)
    }

    override fun logout() {
        // Read before the reset below, so LogoutEvent carries the uid that logged out rather than
        // 0.
        val uid = AuthState.getUid()
        job?.cancel()
        loginPending = false
        super.logout()
        account = AuthAccount.Builder().build()
        AuthStatusManager.updateAccount(AuthState.LOGOUT, account)
        Sly.postMessage(LogoutEvent(uid))
    }

    private val thirdLoginCallback = object : IThirdLoginCallback {
        override fun onSuccess(reqId: Int, result: ThirdLoginResult) {
            // The account carries the result's uid and new-user flag, with its channel as
            // thirdPartyKey.
            applyAccount(AuthAccount.Builder().uid(result.uid).newUser(result.isNewUser)
                    .setThirdPartyKey(result.channel).build(), verifyFlag = false)
        }

        override fun onFail(reqId: Int, errType: Int, errCode: Int, desc: String?) {
            onLoginResultFailed(AuthFailResult(AuthFailResult.typeOf(errType), errCode, desc ?: ""))
        }
    }

    private object LoginLog : ILog {
        /**
         * Forwards the core's info logs to LogWrapper under the core's own tag.
         */
        override fun i(tag: String?, message: String?) {
            LogWrapper.info(tag, message)
        }
    }
}
