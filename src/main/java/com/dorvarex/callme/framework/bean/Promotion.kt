/*
 * Gson model of one promotion entry, mapping the id, position, link and picUrl keys to fields.
 */
package com.dorvarex.callme.framework.bean

import com.google.gson.annotations.SerializedName

data class Promotion(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("position") val position: String = "",
    @SerializedName("link") val link: String = "",
    @SerializedName("picUrl") val picUrl: String = ""
)
