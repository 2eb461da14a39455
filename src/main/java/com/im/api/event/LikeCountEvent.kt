package com.im.api.event

/**
 * Posted on RxBus with the count the chat tabs show.
 */
class LikeCountEvent(val count: Int)
