package com.selnovel.live.publicscreen

import tv.athena.live.api.chatroom.ChatRoomApi

/** Implemented by the activity that shows the public screen: the chat room the screen shows. */
interface IPublicScreenChatRoomApi {
    fun getChatRoomApi(): ChatRoomApi?
}
