package com.selnovel.live.gift.event

/**
 * Every private resource the user sees is unlocked at once.
 */
class UnlockAllResEvent
