package com.im.api.event

/**
 * Posted on RxBus with the count the chat tabs show.
 */
class UnreadChangedEvent(val count: Int)
