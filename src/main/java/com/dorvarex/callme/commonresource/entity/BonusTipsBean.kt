package com.dorvarex.callme.commonresource.entity

/** The bonus a chat with a user earns, as callme_anchor/getUserBonus sends it. */
class BonusTipsBean {
    var isBonusShow: Boolean = false
    var isCoinShow: Boolean = false
    var isTipsShow: Boolean = false
    var coin: Long = 0
    var tip: String? = null
}
