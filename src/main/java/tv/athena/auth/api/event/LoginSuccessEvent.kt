package tv.athena.auth.api.event

/**
 * The account [uid] has logged in.
 */
class LoginSuccessEvent(val uid: Long) : AuthEvent() {
    override fun toString(): String = "LoginSuccessEvent(uid=$uid)"
}
