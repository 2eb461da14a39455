package tv.athena.auth.api.event

/**
 * The account [uid] was logged out by the server, for example because it logged in elsewhere.
 */
class KickOutMessage(val uid: Long, val reason: String) : AuthEvent() {
    override fun toString(): String = "KickOutMessage(uid=$uid, reason=$reason)"
}
