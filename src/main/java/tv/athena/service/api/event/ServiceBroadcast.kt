package tv.athena.service.api.event

/**
 * The broadcast event under the name some subscribers use.
 */
typealias ServiceBroadcast = BroadcastMessage
