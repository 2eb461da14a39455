package tv.athena.auth.api

/**
 * Answer of a verification-code request.
 */
interface ISmsCallback {
    fun onSuccess()

    fun onFail(result: AuthFailResult)

    fun onNextVerify(info: VerifyInfo)
}
