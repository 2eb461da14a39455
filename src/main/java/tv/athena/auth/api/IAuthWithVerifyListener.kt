package tv.athena.auth.api

/**
 * A login listener that can also take a further verification step the server asks for.
 */
interface IAuthWithVerifyListener : IAuthListener {
    fun onLoginNextVerify(info: VerifyInfo)
}
