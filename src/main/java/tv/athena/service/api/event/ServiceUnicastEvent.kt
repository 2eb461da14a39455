package tv.athena.service.api.event

/**
 * The unicast event under the name some subscribers use.
 */
typealias ServiceUnicastEvent = UnicastMessage
