/*
 * Mutable user record whose nickname and avatar URL default to empty strings.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class User(
    var uid:Long,
    var nickName: String? = "",
    var avatarUrl: String? = ""
)
