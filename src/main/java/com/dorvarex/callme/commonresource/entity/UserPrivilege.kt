/*
 * Holds one privilege granted to a user as an immutable data class whose equals and hashCode
 * compare all eleven fields. endDate, url, tip and expand may be null; the other fields are
 * required.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

/**
 * 特权实体
 */
@ProguardKeepClass
data class UserPrivilege(
        val uid: Long,
        val privilegeId: Int,
        val startDate: Long,
        val endDate: Long?,
        val name: String,
        val type: String,
        val category: String,
        val url: String?,
        val senderUid: Long,
        val tip: String?,
        val expand: String?
){
    /**
     * Values expected in the type and category fields. Case differs: TYPE_RANK is lowercase while
     * every other value starts with a capital letter, so any exact string comparison must keep
     * that case.
     */
    companion object {
        // 用户
        const val TYPE_USER = "User"
        // 主播
        const val TYPE_HOST = "Host"
        // 房间
        const val TYPE_ROOM = "Room"
        // Guest
        const val TYPE_GUEST = "Guest"
        // rank分类
        const val TYPE_RANK = "rank"

        // 勋章
        const val CATEGORY_MEDAL = "Medal"
        // 佩戴特效
        const val CATEGORY_HEADEFFECT = "HeadEffective"
        // 室内布置
        const val CATEGORY_ROOM_SKIN = "RoomSkin"
        // 房间背景
        const val CATEGORY_ROOM_COVER = "RoomCover"
        // 进房特效
        const val CATEGORY_ENTER_ROOM_EFFECT = "EnterRoomEffect"
        // 聊天气泡
        const val CATEGORY_CHAT_BUBBLE = "ChatBubble"
        // 称号
        const val CATEGORY_TITLE = "Title"
    }
}
