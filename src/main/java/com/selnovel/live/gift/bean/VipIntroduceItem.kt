package com.selnovel.live.gift.bean

/**
 * One page of the VIP introduction: the entry it belongs to (vipKey), its title, text and picture.
 */
class VipIntroduceItem(val vipKey: String = "", val title: String = "", val desc: String = "", val pic: String = "")

/** The answer of getVipIntroduce. */
class VipIntroduceData(val items: ArrayList<VipIntroduceItem>? = null)

/** The answer of propInRegister: the product ids the user subscribes to. */
class VipOrderData(val items: ArrayList<String>? = null)
