package com.dorvarex.guestclient.bean

/**
 * The room assigned to an outgoing invite: its sid, its business (room) type and the server code.
 */
data class OtherPartSidBean(val sid: Long, val businessType: Int, val code: Int)
