package tv.athena.auth.api

/**
 * Answer of a request that either succeeds or fails.
 */
interface IAuthCallBack {
    fun onSuccess()

    fun onFail(result: AuthFailResult)
}
