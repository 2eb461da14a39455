/*
 * Gson wrapper holding the Promotion entries found under the list key, nullable.
 */
package com.dorvarex.callme.framework.bean

import com.google.gson.annotations.SerializedName

data class PromotionData(
    @SerializedName("list") val list: List<Promotion>? = null
)
