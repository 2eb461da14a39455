package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/**
 * @Description 因邀请主播上麦失败返回错误而授予的权限
 */
@Keep
data class InviteLiveErrorBean(var access: Boolean, var code: Int, var inviteId: Long)
