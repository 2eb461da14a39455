/*
 * Holds the gift list, which is empty by default. toString appends the list to the class name, so
 * an empty result prints as LoadAllGiftResult[].
 */
package com.yy.mobile.framework.revenuesdk.gift.callbackresult

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * The gift list.
 */
class LoadAllGiftResult(val giftList: List<GiftInfo> = emptyList()) {
    override fun toString(): String = "LoadAllGiftResult$giftList"
}
