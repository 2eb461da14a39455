/*
 * Mutable holder for one fan user's profile fields, with numeric fields defaulting to 0 and
 * strings to null. @Keep stops code shrinking from removing or renaming the class.
 */
package com.dorvarex.callme.personal.model

import androidx.annotation.Keep

@Keep
class FansUserBean {
    var uid: Long = 0
    var type: Int = 0
    var vip: Int = 0
    var avatar: String? = null
    var nickname: String? = null
    var sex: Int = 0
    var balance: Int = 0
    var age: Int = 0
    var region: String? = null
    var regionIcon: String? = null
    var onlineState: Int = 0
    var onlineTime: Long = 0
    var signature: String? = null
}
