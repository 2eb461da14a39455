package tv.athena.service.api.broadcast

/**
 * The broadcast event under the name some subscribers use.
 */
typealias BroadcastMessage = tv.athena.service.api.event.BroadcastMessage
