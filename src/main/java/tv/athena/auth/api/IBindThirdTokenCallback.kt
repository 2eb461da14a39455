package tv.athena.auth.api

/**
 * Hears whether a third-party token was bound to the logged-in account.
 */
interface IBindThirdTokenCallback {
    fun onBindSuccess()

    fun onBindFailed(result: AuthFailResult)
}
