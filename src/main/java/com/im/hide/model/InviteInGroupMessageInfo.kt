package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * An invitation into a group call: the group, who invites, and the order flag.
 */
@ProguardKeepClass
data class InviteInGroupMessageInfo(var title: String = "", var nickname: String = "", var avatar: String = "", var groupId: Long = 0, var uid: Long = 0, var normalOrder: Boolean? = null)
