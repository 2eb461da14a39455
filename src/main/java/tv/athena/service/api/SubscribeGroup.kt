package tv.athena.service.api

/**
 * A broadcast group: its type and id.
 */
data class SubscribeGroup(val groupType: Long, val groupId: Long)
