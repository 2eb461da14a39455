package com.yy.mobile.framework.revenuesdk.gift.callbackresult

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * The gift list.
 */
class LoadAllGiftResult(val giftInfoList: List<GiftInfo> = emptyList())
