package com.im.hide.customcontent

import com.google.gson.Gson
import com.hummer.im.model.chat.Content
import com.im.hide.model.UserInfoCardInfo

/**
 * A business card of a user, carried as UserInfoCardInfo JSON.
 */
class UserInfoCardContent(val json: String) : Content() {

    constructor(info: UserInfoCardInfo) : this(Gson().toJson(info))

    val info: UserInfoCardInfo? by lazy { runCatching { Gson().fromJson(json, UserInfoCardInfo::class.java) }.getOrNull() }

    companion object {
        fun register() {
            registerCodec(UserInfoCardContentCodec())
        }
    }
}
