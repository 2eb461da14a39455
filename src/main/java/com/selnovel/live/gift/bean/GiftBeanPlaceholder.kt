package com.selnovel.live.gift.bean

/**
 * desc: Gift data placeholder
 *
 */
class GiftBeanPlaceholder
