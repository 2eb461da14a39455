package com.im.hide.model

/**
 * A chat home tab: its title and the unread count its badge shows.
 */
class ConversationTabItem(var unreadCount: Int, val title: String)
