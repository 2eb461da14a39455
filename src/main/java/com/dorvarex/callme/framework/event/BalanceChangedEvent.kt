package com.dorvarex.callme.framework.event

/**
 * The user's coin balance changed; screens that show it query it again.
 */
class BalanceChangedEvent
