package com.dorvarex.callme.commonresource.entity

/**
 * 用户信息更新事件
 */
data class UserInfoUpdateEvent(
        val userInfo: UserInfo
)
