package tv.athena.auth.api

/**
 * The outcome of a login step that did not log in: where it failed ([type]), the code and the
 * server's or the client's description.
 */
class AuthFailResult(val type: FailType, val code: Int, val description: String) {

    enum class FailType {
        SUCCESS,
        /** The transport SDK could not deliver the request. */
        SDK,
        /** The service gateway refused the request. */
        SERVICE,
        /** The login server answered with an error code. */
        SERVER,
        /** The login client itself (unreadable answer, timeout, bad account, missing step). */
        AUTH_ARCH,
        /** The app's own business login after the server login. */
        BUSINESS
    }

    override fun toString(): String = "AuthFailResult(type=$type, code=$code, description=$description)"

    companion object {
        /**
         * Maps the error kind of the login core's onFail (0 transport, 1 gateway, 3 unreadable
         * answer, 4 and 5 login server) to a [FailType].
         */
        fun typeOf(errType: Int): FailType = when (errType) {
            0 -> FailType.SDK
            1 -> FailType.SERVICE
            4, 5 -> FailType.SERVER
            else -> FailType.AUTH_ARCH
        }
    }
}
