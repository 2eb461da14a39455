package com.im.hide.event

/**
 * Posted on Sly after a group send went out: its kind (2) and the group sends left today.
 */
class GroupSendEvent(val type: Int, val remainTimes: Long)
