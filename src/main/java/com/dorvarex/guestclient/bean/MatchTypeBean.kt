/*
 * Holds a match type's id, name, price and icon string.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class MatchTypeBean(var id: Int, var name: String, var price: Int, var icon: String) {

}
