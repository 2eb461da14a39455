package com.im.hide.event

/**
 * Posted on RxBus when the chat screen could not load its chat.
 */
class ChatInitFailedEvent
