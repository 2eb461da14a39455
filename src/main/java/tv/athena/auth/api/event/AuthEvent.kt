package tv.athena.auth.api.event

/**
 * Base of the login events, so a subscriber can take all of them at once.
 */
open class AuthEvent
