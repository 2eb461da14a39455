/*
 * Per-message extra flags (payment, album, language, translation, reply, played), all defaulted so
 * any may be omitted; marked to be kept by ProGuard.
 */
package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ChatMsgExtraBean(
    var needPay: String? = "", // 本条消息是否需要付费
    var isPrivateAlbum: Int = 0,
    var sendSysLanguage: String = "", // 发送此消息时系统语言
    var translateText: String? = "", // 翻译文本
    var reply5Min: Int = 0, // 5分钟内是否回复
    var normalOrder: Boolean? = null,
    var hasPlayed: Boolean = false,
)
