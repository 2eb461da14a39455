package com.im.hide.model

/** The state of the user on the other side of a chat, as the dating banner knows it. */
class OppositeStatus
