package com.yy.mobile.framework.revenuesdk.gift.bean

/**
 * A gift of the gift list: its id, name, description, icon and type.
 */
class GiftInfo {
    var propsId: Int = 0
    var name: String? = null
    var desc: String? = null
    var type: Int = 0
    var staticIcon: String? = null
    var urlPrefix: String? = null
}
