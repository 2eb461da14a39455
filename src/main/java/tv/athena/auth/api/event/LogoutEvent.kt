package tv.athena.auth.api.event

/**
 * The account [uid] has logged out.
 */
class LogoutEvent(val uid: Long) : AuthEvent() {
    override fun toString(): String = "LogoutEvent(uid=$uid)"
}
