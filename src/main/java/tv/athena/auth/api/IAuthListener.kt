package tv.athena.auth.api

/**
 * Receives the results of login attempts and verification-code requests.
 */
interface IAuthListener {
    fun onLoginSuccess(info: AuthAccount)
    fun onLoginFailed(result: AuthFailResult)
    fun onLoginCancel()
    fun onRequestVerificationCodeRes(result: AuthFailResult)
    /** A login that the server accepted but the app's business login must still confirm. */
    fun onLoginInterceptor(account: AuthAccount)
}
