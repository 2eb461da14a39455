/*
 * Holds one adjustable beauty effect; only its slider value is mutable.
 */
package com.dorvarex.callme.videobeauty

data class BeautyEffectBean(
        val type: BeautyEffectType,
        val name: String,
        val resId: Int,
        var value: Int
)
