/*
 * Holds one anchor's profile parsed from JSON, where SerializedName maps the keys "avatar",
 * "video" and "privilegeVo" onto differently named properties.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.dorvarex.callme.commonresource.entity.Privilege
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming these fields, which Gson matches to JSON keys by name.
 */
@Keep
data class AnchorBean(
        var uid: Long,
        var nickname: String?,
        @SerializedName("avatar")
        var avatarUrl: String?,
        @SerializedName("video")
        var smallVideoUrl: String?,
        var sid: Long,
        var age: Int = 0,
        var signature: String?,
        var region: String?,
        var languages: String?,
        var price: Long = 0,
        var status: Int = 0,
        var skills: String? = "",
        @SerializedName("privilegeVo")
        var privilege: Privilege? = null
)
