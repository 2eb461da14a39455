package com.im.hide.event

/**
 * Posted on RxBus when an avatar in the message list is tapped, with its user's uid.
 */
class ListAvatarClickEvent(val uid: Long)
