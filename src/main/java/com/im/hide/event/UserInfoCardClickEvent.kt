package com.im.hide.event

/** A tap on a user's card in the chat. */
class UserInfoCardClickEvent
