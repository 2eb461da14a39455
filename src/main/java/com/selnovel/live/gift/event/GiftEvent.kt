package com.selnovel.live.gift.event

/**
 * A gift was sent; screens that unlock with a gift listen for it.
 */
class GiftEvent
