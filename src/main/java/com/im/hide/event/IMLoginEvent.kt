package com.im.hide.event

/**
 * Posted on RxBus when the IM has opened for the logged-in user, or has failed to.
 */
data class IMLoginEvent(val loginSuccess: Boolean)
