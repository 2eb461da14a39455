package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * A user's business card.
 */
@ProguardKeepClass
data class UserInfoCardInfo(var uid: Long = 0, var nickname: String? = "", var avatar: String? = "", var age: Int = 0, var sex: Int = 0, var country: String? = "", var region: String? = "", var regionIcon: String? = "")
