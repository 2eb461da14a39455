package com.im.hide.event

/**
 * Posted on RxBus when a message could not be sent, with the IM's error code.
 */
class MsgSendFailedEvent(val code: Int)
