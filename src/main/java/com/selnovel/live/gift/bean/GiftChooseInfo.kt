package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * A gift picked in the panel: the panel page it was picked on, the gift, and whether the user
 * tapped it (false when it was selected for them).
 */
class GiftChooseInfo(val position: Int, val giftInfo: GiftInfo?, val isClick: Boolean)
